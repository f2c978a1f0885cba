package cora.util;

import cora.CoraContext;
import cora.CoraData;
import cora.model.SerpCell;

import java.util.ArrayList;
import java.util.List;

public class TrackedDomainUtil {
	
	/**
	 * Returns the 1-based position of the tracked result in the table.
	 * @return 0 for none, index for found, or size of search results when a forced search result exists.
	 */
	public static Integer getTrackedDomainIndex() {
		// The first tracked row wins. A forced search result replaces it with the table size, even
		// when no row is tracked.
		Integer rank = 0;
		Integer result = 0;
		for(SerpCell sc: CoraContext.searchResultTable.getItems()) {
			rank++;
			if (sc.trackProperty().getValue()) {
				result = rank;
				break;
			}
		}
		if (CoraData.forcedSR != null) result = CoraContext.searchResultTable.getItems().size(); 
		return result;
	}

	
	/**
	 * Return the current rank.
	 * @return null for none, rank for found
	 */
	public static Double getTrackedDomainRank() {
		Double rank = null;
		// There is no break, so with several tracked rows the last one's rank is returned.
		// getTrackedURL returns the first.
		for(SerpCell sc: CoraContext.searchResultTable.getItems()) {
			if (sc.trackProperty().getValue()) {
				rank = sc.rankProperty().getValue();
			}
		}
		return rank;
	}
	
	
	public static String getTrackedURL() {
		String url = null;
		for(SerpCell sc: CoraContext.searchResultTable.getItems()) {
			if (sc.trackProperty().getValue()) {
				url = sc.urlProperty().getValue();
				break;
			}
		}
		return url;
	}
	
	
	public static List<String> getCompetitorURLs() {
		// Uses the same filter and table order as getCompetitorRanks, so the two lists line up
		// index by index if the table is unchanged between calls.
		List<String> urls = new ArrayList<String>();
		for(SerpCell sc: CoraContext.searchResultTable.getItems()) {
			if (sc.competitorProperty().getValue()) {
				urls.add(sc.urlProperty().getValue());
			}
		}
		return urls;
	}
	
	
	public static List<Double> getCompetitorRanks() {
		List<Double> ranks = new ArrayList<Double>();
		for(SerpCell sc: CoraContext.searchResultTable.getItems()) {
			if (sc.competitorProperty().getValue()) {
				ranks.add(sc.rankProperty().getValue());
			}
		}
		return ranks;
	}
	
	
}
