/*
 * Every field starts null, and the three rank getters fall back to the ordinal whenever no rank of
 * their own was set.
 */
package cora.model;

import java.io.Serializable;

/**
 * One organic result as the search engine listed it: link, title text, summary and its place in
 * the list. Until a composite of several searches sets them, the ordinal rank is the ordinal's
 * integer and the average and weighted average ranks are the ordinal (one search's average).
 */
public class GoogleResult implements Serializable {

	private String url = null;
	private String text = null;
	private String description = null;
	private Double ordinal = null;
	private Integer ordinalRank = null;
	private Double averageRank = null;
	private Double weightedAverageRank = null;

	public String getUrl() {
		return url;
	}

	public void setUrl(String input) {
		url = input;
	}

	public String getText() {
		return text;
	}

	public void setText(String input) {
		text = input;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String input) {
		description = input;
	}

	public Double getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(Double input) {
		ordinal = input;
	}

	public Integer getOrdinalRank() {
		// Falls back to the ordinal truncated by intValue, so an ordinal of 3.0 reads as 3 and 2.5
		// as 2. When both values are null the result is null.
		if (ordinalRank == null && ordinal != null) {
			return ordinal.intValue();
		}
		return ordinalRank;
	}

	public void setOrdinalRank(Integer input) {
		ordinalRank = input;
	}

	public Double getAverageRank() {
		// Returns the ordinal until an average is set, so a result from one search reports its
		// ordinal, e.g. 4.0, as its average. The weighted getter below falls back in the same way.
		return averageRank == null ? ordinal : averageRank;
	}

	public void setAverageRank(Double input) {
		averageRank = input;
	}

	public Double getWeightedAverageRank() {
		return weightedAverageRank == null ? ordinal : weightedAverageRank;
	}

	public void setWeightedAverageRank(Double input) {
		weightedAverageRank = input;
	}
}
