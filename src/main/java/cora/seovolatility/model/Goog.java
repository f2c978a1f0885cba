/*
 * parseDesktopSamples folds a list of sampled result pages into the public maps, adding to them
 * rather than resetting them, so repeated calls accumulate. Within one sample a URL counts only
 * once, at its first position. count keeps the title and description tallies and the rank lists
 * under each URL.
 */
package cora.seovolatility.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Statistics over the sampled search pages of one keyword. Maps keep the order in which URLs are
 * first seen; ReportTask numbers its rows in that order.
 */
public class Goog {

	public String desktopSearchForKeyword = "";

	/** url to its rank in each sample it appears in (its first appearance in that sample) */
	public Map<String, List<Integer>> rankings = new LinkedHashMap<String, List<Integer>>();
	/** url to the number of samples it appears in */
	public Map<String, Integer> urlSamples = new LinkedHashMap<String, Integer>();
	/** url to title to the number of samples showing that title, and the ranks it had */
	public Map<String, Map<String, Integer>> urlTitleCounts = new LinkedHashMap<String, Map<String, Integer>>();
	public Map<String, Map<String, List<Integer>>> urlTitleRankings = new LinkedHashMap<String, Map<String, List<Integer>>>();
	/** url to description to the number of samples showing that description, and the ranks it had */
	public Map<String, Map<String, Integer>> urlDescriptionCounts = new LinkedHashMap<String, Map<String, Integer>>();
	public Map<String, Map<String, List<Integer>>> urlDescriptionRankings = new LinkedHashMap<String, Map<String, List<Integer>>>();

	public void parseDesktopSamples(List<GoogleSERP> samples) {
		for (GoogleSERP serp : samples) {
			if (serp == null) {
				continue;
			}
			// seen is per sample, so a URL repeated on one page adds one rank and one sample.
			// Example: sample 1 has A at 1, B at 2 and A at 5, and sample 2 has B at 1; rankings
			// become A=[1] and B=[2,1], and urlSamples becomes A=1 and B=2.
			Set<String> seen = new HashSet<String>();
			for (GoogleResult gr : serp.getResults()) {
				String url = gr.getUrl();
				if (!seen.add(url)) {
					continue;
				}
				rankings.computeIfAbsent(url, k -> new ArrayList<Integer>()).add(gr.getOrdinal());
				urlSamples.merge(url, 1, Integer::sum);
				count(urlTitleCounts, urlTitleRankings, url, gr.getText(), gr.getOrdinal());
				count(urlDescriptionCounts, urlDescriptionRankings, url, gr.getDescription(), gr.getOrdinal());
			}
		}
	}

	/**
	 * Identical texts under one URL share an entry, so a title unchanged over three samples counts
	 * 3 and holds its three ranks.
	 */
	private static void count(Map<String, Map<String, Integer>> counts, Map<String, Map<String, List<Integer>>> ranks,
			String url, String text, Integer ordinal) {
		counts.computeIfAbsent(url, k -> new LinkedHashMap<String, Integer>()).merge(text, 1, Integer::sum);
		ranks.computeIfAbsent(url, k -> new LinkedHashMap<String, List<Integer>>())
				.computeIfAbsent(text, k -> new ArrayList<Integer>()).add(ordinal);
	}
}
