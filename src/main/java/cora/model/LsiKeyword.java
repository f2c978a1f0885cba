/*
 * Serializable record of one keyword and its statistics: Double spearmans, pearsons, bestOfBoth
 * and avgOccurences, Integer occurrence and page counts, and a tracked domain with its ordinal and
 * occurrence count. Every field starts null, so callers must null-check a getter's result before
 * unboxing it. Each value is stored as given; bestOfBoth, for one, is never computed here from
 * spearmans or pearsons.
 */
package cora.model;

import java.io.Serializable;

public class LsiKeyword implements Serializable {

	private String keyword = null;
	private Double spearmans = null;
	private Double pearsons = null;
	private Double bestOfBoth = null;
	private Integer totalOccurences = null;
	private Integer maxOccurences = null;
	private Double avgOccurences = null;
	private Integer pages = null;

	private String trackedDomain = null;
	private Double trackedOrdinal;
	private Integer trackedOccurances = null;

	/**
	 * trackedOrdinal has no initializer, so the constructor sets it to null, matching the other
	 * fields.
	 */
	public LsiKeyword() {
		trackedOrdinal = null;
	}

	public String getTrackedDomain() {
		return trackedDomain;
	}

	/**
	 * The setter for trackedDomain is named setTrackDomain, so a search for setTrackedDomain will
	 * not find it.
	 */
	public void setTrackDomain(String input) {
		trackedDomain = input;
	}

	public Double getTrackedOrdinal() {
		return trackedOrdinal;
	}

	public void setTrackedOrdinal(Double input) {
		trackedOrdinal = input;
	}

	public Integer getTrackedOccurances() {
		return trackedOccurances;
	}

	public void setTrackedOccurances(Integer input) {
		trackedOccurances = input;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String input) {
		keyword = input;
	}

	public Double getSpearmans() {
		return spearmans;
	}

	public void setSpearmans(Double input) {
		spearmans = input;
	}

	public Double getPearsons() {
		return pearsons;
	}

	public void setPearsons(Double input) {
		pearsons = input;
	}

	public Double getBestOfBoth() {
		return bestOfBoth;
	}

	public void setBestOfBoth(Double input) {
		bestOfBoth = input;
	}

	public Integer getPages() {
		return pages;
	}

	public void setPages(Integer input) {
		pages = input;
	}

	public Double getAvgOccurences() {
		return avgOccurences;
	}

	public void setAvgOccurences(Double input) {
		avgOccurences = input;
	}

	public Integer getTotalOccurences() {
		return totalOccurences;
	}

	public void setTotalOccurences(Integer input) {
		totalOccurences = input;
	}

	public Integer getMaxOccurences() {
		return maxOccurences;
	}

	public void setMaxOccurences(Integer input) {
		maxOccurences = input;
	}
}
