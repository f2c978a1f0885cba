/*
 * Holds paid and organic estimates as plain boxed fields: counts and positions as Integers, and
 * click and value figures as Doubles. Each getter returns the stored value unchanged, so null
 * means the value was never set, not zero, and code that formats these values needs a null check.
 * Nothing here converts between daily and monthly figures or relates the URL figures to the domain
 * figures.
 */
package cora.model;

import java.io.Serializable;

/**
 * SpyFu's paid and organic estimates for one URL and its domain. Every value starts null and stays
 * null when the answer did not hold it.
 */
public class SpyFuData implements Serializable {

	/**
	 * The fields down to paidDomainRanking are Integers, so a caller with a fractional figure must
	 * round it first. The four Double fields below keep fractions.
	 */
	private Integer avgAdPosition = null;
	private Integer dailyAdwordsBudget = null;
	private Integer dailyOrganicTraffic = null;
	/**
	 * dailyAdwordsBudget and monthlyAdwordsBudget are separate fields. The monthly value is not
	 * derived from the daily one, so both must be filled for the two to agree.
	 */
	private Integer monthlyAdwordsBudget = null;
	private Integer numAdvertisers = null;
	private Integer numOrganicKeywords = null;
	private Integer numPaidKeywords = null;
	/**
	 * In the same way, organicClicksPerMonth (Integer) and organicClicks (Double) are independent
	 * fields, as are paidClicksPerMonth and ppcClicks.
	 */
	private Integer organicClicksPerMonth = null;
	private Integer organicDomainRanking = null;
	private Integer organicResults = null;
	private Integer ppcResults = null;
	private Integer paidClicksPerMonth = null;
	private Integer paidDomainRanking = null;
	/**
	 * organicValue and ppcValue are Doubles with no unit attached here; each stores whatever
	 * figure the caller passes.
	 */
	private Double organicClicks = null;
	private Double organicValue = null;
	private Double ppcClicks = null;
	private Double ppcValue = null;

	public Integer getAvgAdPosition() {
		return avgAdPosition;
	}

	public void setAvgAdPosition(Integer input) {
		avgAdPosition = input;
	}

	public Integer getDailyAdwordsBudget() {
		return dailyAdwordsBudget;
	}

	public void setDailyAdwordsBudget(Integer input) {
		dailyAdwordsBudget = input;
	}

	public Integer getDailyOrganicTraffic() {
		return dailyOrganicTraffic;
	}

	public void setDailyOrganicTraffic(Integer input) {
		dailyOrganicTraffic = input;
	}

	public Integer getMonthlyAdwordsBudget() {
		return monthlyAdwordsBudget;
	}

	public void setMonthlyAdwordsBudget(Integer input) {
		monthlyAdwordsBudget = input;
	}

	public Integer getNumAdvertisers() {
		return numAdvertisers;
	}

	public void setNumAdvertisers(Integer input) {
		numAdvertisers = input;
	}

	public Integer getNumOrganicKeywords() {
		return numOrganicKeywords;
	}

	public void setNumOrganicKeywords(Integer input) {
		numOrganicKeywords = input;
	}

	public Integer getNumPaidKeywords() {
		return numPaidKeywords;
	}

	public void setNumPaidKeywords(Integer input) {
		numPaidKeywords = input;
	}

	public Integer getOrganicClicksPerMonth() {
		return organicClicksPerMonth;
	}

	public void setOrganicClicksPerMonth(Integer input) {
		organicClicksPerMonth = input;
	}

	public Integer getOrganicDomainRanking() {
		return organicDomainRanking;
	}

	public void setOrganicDomainRanking(Integer input) {
		organicDomainRanking = input;
	}

	public Integer getOrganicResults() {
		return organicResults;
	}

	public void setOrganicResults(Integer input) {
		organicResults = input;
	}

	public Integer getPPCResults() {
		return ppcResults;
	}

	public void setPPCResults(Integer input) {
		ppcResults = input;
	}

	public Integer getPaidClicksPerMonth() {
		return paidClicksPerMonth;
	}

	public void setPaidClicksPerMonth(Integer input) {
		paidClicksPerMonth = input;
	}

	public Integer getPaidDomainRanking() {
		return paidDomainRanking;
	}

	public void setPaidDomainRanking(Integer input) {
		paidDomainRanking = input;
	}

	public Double getOrganicClicks() {
		return organicClicks;
	}

	public void setOrganicClicks(Double input) {
		organicClicks = input;
	}

	public Double getOrganicValue() {
		return organicValue;
	}

	public void setOrganicValue(Double input) {
		organicValue = input;
	}

	public Double getPPCClicks() {
		return ppcClicks;
	}

	public void setPPCClicks(Double input) {
		ppcClicks = input;
	}

	public Double getPPCValue() {
		return ppcValue;
	}

	public void setPPCValue(Double input) {
		ppcValue = input;
	}
}
