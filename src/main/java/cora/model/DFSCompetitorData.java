/*
 * Holds one set of traffic and audience figures as a serializable bean, with a no-argument
 * constructor and a getter and setter for each field. Every field starts at zero, so a fresh
 * instance reads as all zeros, not nulls, until a caller fills it in. Traffic figures come in
 * pairs for each channel, a Long count and a Double percent, and each half is set on its own. No
 * method computes one field from another or checks a range, so the values stay exactly as the
 * caller wrote them.
 */
package cora.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written out whole, and every field is a boxed Long,
 * Integer or Double, which are themselves serializable.
 */
public class DFSCompetitorData implements Serializable{

	/**
	 * Audience figures: a Long visit count, a whole-number time-on-site average, and Double
	 * averages for page views and bounce rate.
	 */
	private Long audienceVisits = (long)0;
	private Integer audienceTimeOnSiteAvg = 0;
	private Double audiencePageViewsAvg = 0.00;
	private Double audienceBounceRate = 0.00;
	/**
	 * From here the fields run in Value/Percent pairs, one pair per channel. The two halves are
	 * not linked, so setting trafficValue leaves trafficPercent unchanged, and a percent of 0.00
	 * does not mean its value is 0.
	 */
	private Long trafficValue = (long)0;
	private Double trafficPercent = 0.00;
	/**
	 * The us pair is separate; nothing here ties it to the overall traffic pair or subtracts it
	 * from that pair.
	 */
	private Long usTrafficValue = (long)0;
	private Double usTrafficPercent = 0.00;
	private Long directTrafficValue = (long)0;
	private Double directTrafficPercent = 0.00;
	private Long searchOrganicTrafficValue = (long)0;
	private Double searchOrganicTrafficPercent = 0.00;
	private Long searchAdTrafficValue = (long)0;
	private Double searchAdTrafficPercent = 0.00;
	private Long referralTrafficValue = (long)0;
	private Double referralTrafficPercent = 0.00;
	/**
	 * The social pair and the four network pairs after it (facebook, youtube, linkedin, twitter)
	 * are stored independently; no code here adds the networks up into the social figures.
	 */
	private Long socialTrafficValue = (long)0;
	private Double socialTrafficPercent = 0.00;
	private Long mailTrafficValue = (long)0;
	private Double mailTrafficPercent = 0.00;
	private Long facebookTrafficValue = (long)0;
	private Double facebookTrafficPercent = 0.00;
	private Long youtubeTrafficValue = (long)0;
	private Double youtubeTrafficPercent = 0.00;
	private Long linkedinTrafficValue = (long)0;
	private Double linkedinTrafficPercent= 0.00;
	private Long twitterTrafficValue = (long)0;
	private Double twitterTrafficPercent= 0.00;

	/**
	 * Leaves every field at its zero initializer; there is no constructor that takes values, so
	 * callers fill the object through the setters.
	 */
	public DFSCompetitorData(){}

	/**
	 * Getters return the boxed field as stored. If a setter was given null, the getter returns
	 * null, and unboxing that into a primitive throws NullPointerException.
	 */
	public Double getAudienceBounceRate() {
		return audienceBounceRate;
	}

	public Double getAudiencePageViewsAvg() {
		return audiencePageViewsAvg;
	}

	public Double getDirectTrafficPercent() {
		return directTrafficPercent;
	}

	public Double getFacebookTrafficPercent() {
		return facebookTrafficPercent;
	}

	public Double getLinkedinTrafficPercent() {
		return linkedinTrafficPercent;
	}

	public Double getMailTrafficPercent() {
		return mailTrafficPercent;
	}

	public Double getReferralTrafficPercent() {
		return referralTrafficPercent;
	}

	public Double getSearchAdTrafficPercent() {
		return searchAdTrafficPercent;
	}

	public Double getSearchOrganicTrafficPercent() {
		return searchOrganicTrafficPercent;
	}

	public Double getSocialTrafficPercent() {
		return socialTrafficPercent;
	}

	public Double getTrafficPercent() {
		return trafficPercent;
	}

	public Double getUsTrafficPercent() {
		return usTrafficPercent;
	}

	public Double getTwitterTrafficPercent() {
		return twitterTrafficPercent;
	}

	public Double getYoutubeTrafficPercent() {
		return youtubeTrafficPercent;
	}

	/**
	 * Time on site is the only Integer field; the other audience figures are Long or Double.
	 */
	public Integer getAudienceTimeOnSiteAvg() {
		return audienceTimeOnSiteAvg;
	}

	/**
	 * Counts are Long, so totals above Integer.MAX_VALUE fit without overflow.
	 */
	public Long getAudienceVisits() {
		return audienceVisits;
	}

	public Long getDirectTrafficValue() {
		return directTrafficValue;
	}

	public Long getFacebookTrafficValue() {
		return facebookTrafficValue;
	}

	public Long getMailTrafficValue() {
		return mailTrafficValue;
	}

	public Long getLinkedinTrafficValue() {
		return linkedinTrafficValue;
	}

	public Long getReferralTrafficValue() {
		return referralTrafficValue;
	}

	public Long getSearchAdTrafficValue() {
		return searchAdTrafficValue;
	}

	public Long getSearchOrganicTrafficValue() {
		return searchOrganicTrafficValue;
	}

	public Long getSocialTrafficValue() {
		return socialTrafficValue;
	}

	public Long getTrafficValue() {
		return trafficValue;
	}

	public Long getTwitterTrafficValue() {
		return twitterTrafficValue;
	}

	public Long getUsTrafficValue() {
		return usTrafficValue;
	}

	public Long getYoutubeTrafficValue() {
		return youtubeTrafficValue;
	}

	/**
	 * Setters store the argument without checking it, so null, negative values and percents
	 * outside any range are kept as given.
	 */
	public void setAudienceBounceRate(Double audienceBounceRate) {
		this.audienceBounceRate = audienceBounceRate;
	}

	public void setAudiencePageViewsAvg(Double audiencePageViewsAvg) {
		this.audiencePageViewsAvg = audiencePageViewsAvg;
	}

	public void setAudienceTimeOnSiteAvg(Integer audienceTimeOnSiteAvg) {
		this.audienceTimeOnSiteAvg = audienceTimeOnSiteAvg;
	}

	/**
	 * Replaces the zero default; passing null here makes getAudienceVisits return null from then
	 * on.
	 */
	public void setAudienceVisits(Long audienceVisits) {
		this.audienceVisits = audienceVisits;
	}

	public void setDirectTrafficPercent(Double directTrafficPercent) {
		this.directTrafficPercent = directTrafficPercent;
	}

	public void setDirectTrafficValue(Long directTrafficValue) {
		this.directTrafficValue = directTrafficValue;
	}

	public void setFacebookTrafficPercent(Double facebookTrafficPercent) {
		this.facebookTrafficPercent = facebookTrafficPercent;
	}

	public void setFacebookTrafficValue(Long facebookTrafficValue) {
		this.facebookTrafficValue = facebookTrafficValue;
	}

	public void setLinkedinTrafficPercent(Double linkedinTrafficPercent) {
		this.linkedinTrafficPercent = linkedinTrafficPercent;
	}

	public void setLinkedinTrafficValue(Long linkedinTrafficValue) {
		this.linkedinTrafficValue = linkedinTrafficValue;
	}

	public void setMailTrafficPercent(Double mailTrafficPercent) {
		this.mailTrafficPercent = mailTrafficPercent;
	}

	public void setMailTrafficValue(Long mailTrafficValue) {
		this.mailTrafficValue = mailTrafficValue;
	}

	public void setReferralTrafficPercent(Double referralTrafficPercent) {
		this.referralTrafficPercent = referralTrafficPercent;
	}

	public void setReferralTrafficValue(Long referralTrafficValue) {
		this.referralTrafficValue = referralTrafficValue;
	}

	public void setSearchAdTrafficPercent(Double searchAdTrafficPercent) {
		this.searchAdTrafficPercent = searchAdTrafficPercent;
	}

	public void setSearchAdTrafficValue(Long searchAdTrafficValue) {
		this.searchAdTrafficValue = searchAdTrafficValue;
	}

	public void setSearchOrganicTrafficPercent(Double searchOrganicTrafficPercent) {
		this.searchOrganicTrafficPercent = searchOrganicTrafficPercent;
	}

	public void setSearchOrganicTrafficValue(Long searchOrganicTrafficValue) {
		this.searchOrganicTrafficValue = searchOrganicTrafficValue;
	}

	public void setSocialTrafficPercent(Double socialTrafficPercent) {
		this.socialTrafficPercent = socialTrafficPercent;
	}

	public void setSocialTrafficValue(Long socialTrafficValue) {
		this.socialTrafficValue = socialTrafficValue;
	}

	/**
	 * Sets only the percent half of the overall pair; call setTrafficValue separately to keep the
	 * two consistent.
	 */
	public void setTrafficPercent(Double trafficPercent) {
		this.trafficPercent = trafficPercent;
	}

	public void setTrafficValue(Long trafficValue) {
		this.trafficValue = trafficValue;
	}

	public void setTwitterTrafficPercent(Double twitterTrafficPercent) {
		this.twitterTrafficPercent = twitterTrafficPercent;
	}

	public void setTwitterTrafficValue(Long twitterTrafficValue) {
		this.twitterTrafficValue = twitterTrafficValue;
	}

	public void setUsTrafficPercent(Double usTrafficPercent) {
		this.usTrafficPercent = usTrafficPercent;
	}

	public void setUsTrafficValue(Long usTrafficValue) {
		this.usTrafficValue = usTrafficValue;
	}

	public void setYoutubeTrafficPercent(Double youtubeTrafficPercent) {
		this.youtubeTrafficPercent = youtubeTrafficPercent;
	}

	public void setYoutubeTrafficValue(Long youtubeTrafficValue) {
		this.youtubeTrafficValue = youtubeTrafficValue;
	}
}
