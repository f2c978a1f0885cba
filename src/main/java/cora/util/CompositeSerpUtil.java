/*
 * Merges the SERPs in CoraData.serps into one composite SERP, ranking each distinct URL by the
 * mean of its positions across them. A first pass over the google results collects positions and
 * the first-seen text and description per URL. It then computes a plain average and a 101-padded
 * average against the number of searches chosen in the UI, orders results by whichever the
 * weightTimesharing checkbox picks, and numbers them from 1. A second pass does the same for
 * search results and their metadata, publishes their plain averages to CoraData.urlAverageRanking,
 * then reorders them to follow the composite google results. Both lists are capped at 100, and
 * CoraData.urlRankingData receives each URL's rank trail across the SERPs.
 */
package cora.util;

import cora.CoraContext;
import cora.CoraData;
import cora.model.GoogleResult;
import cora.model.GoogleSERP;
import cora.model.Search;
import cora.model.SearchResult;
import cora.model.WebPage;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeSerpUtil {
	
	public static GoogleSERP composite() {

		/*

		CREATE A COMPOSITE SERP BASED ON GOOGLE RESULTS

		*/

		
		GoogleSERP compositeSerp = new GoogleSERP();
		List<GoogleResult> compositeGoogleResults = new CopyOnWriteArrayList<>();
		List<SearchResult> compositeSearchResults = new CopyOnWriteArrayList<>();
		TreeSet<String> variants = new TreeSet<>();
		Search search = null;

		// urls is a TreeSet, so later loops visit each distinct url once, in string order.
		Set<String> urls = new TreeSet<>();
		Map<String, List<Double>> urlRankings = new ConcurrentHashMap<>();
		Map<String, String> urlText = new ConcurrentHashMap<>();
		Map<String, String> urlDescription = new ConcurrentHashMap<>();
		Map<String, Double> urlAverageRank = new ConcurrentHashMap<>();
		Map<String, Double> urlWeightedAverageRank = new ConcurrentHashMap<>();

		
		for (GoogleSERP serp : CoraData.serps) {
			for (GoogleResult gr : serp.getResults()) {
				String url = gr.getUrl();
				urls.add(url);
				if (urlRankings.containsKey(url)) {
					urlRankings.get(url).add(gr.getOrdinal());
				} else {
					List<Double> list = new CopyOnWriteArrayList<Double>();
					list.add(gr.getOrdinal());
					urlRankings.put(url, list);
				}
				// Only the first result seen for a url, in serp order, supplies its text and
				// description; ConcurrentHashMap rejects null values, so a null text or
				// description throws NullPointerException here.
				if (!urlText.containsKey(url)) {
					urlText.put(url, gr.getText());
				}
				if (!urlDescription.containsKey(url)) {
					urlDescription.put(url, gr.getDescription());
				}
			}
		}

		// The number of searches chosen in the UI, which is the sample count each url is padded up
		// to; a non-numeric selection throws NumberFormatException.
		Integer maxSamples = Integer.valueOf(CoraContext.numberOfSearches.getSelectionModel().getSelectedItem().toString());

		for (String url : urlRankings.keySet()) {
			List<Double> ranks = urlRankings.get(url);
			Integer samples = ranks.size();
			Integer initialSamples = samples;
			if (samples > 0) {
				Double total = 0d;
				StringBuilder sb = new StringBuilder();
				for (Double r : ranks) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(r);
					total = total + r;
				}
				Double avg = total / samples;
				Double fAvg = Double.valueOf(CoraContext.rankf.format(avg));
				urlAverageRank.put(url, fAvg);

				// missing samples count as rank 101
				for (; samples < maxSamples; samples++) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append("101");
					total = total + 101;
				}

				// With maxSamples 5 and ranks 3 and 5, avg is 4 while Wavg is (3+5+101*3)/5 =
				// 62.2; a url seen at least maxSamples times gets no padding, so its two averages
				// match.
				Double Wavg = total / samples;
				Double fWAvg = Double.valueOf(CoraContext.rankf.format(Wavg));
				urlWeightedAverageRank.put(url, fWAvg);

				LogUtil.info("AVERAGE RANK: ( " + initialSamples + "/" + samples + " samples ) " + fAvg + " = " + sb.toString() + " for " + url);
			} else {
				urlAverageRank.put(url, 999d);
			}
		}

		ConcurrentHashMap<GoogleResult, Double> unsortedCompositeGoogleResults = new ConcurrentHashMap<>();

		for (String url : urls) {
			GoogleResult gr = new GoogleResult();
			gr.setUrl(url);
			gr.setText(urlText.get(url));
			gr.setDescription(urlDescription.get(url));
			gr.setAverageRank(urlAverageRank.get(url));
			gr.setWeightedAverageRank(urlWeightedAverageRank.get(url));
			// The checkbox only decides which average becomes the ordinal used as the sort key;
			// both averages are stored on the result either way.
			if (CoraContext.weightTimesharing.isSelected()) {
				gr.setOrdinal(urlWeightedAverageRank.get(url));
			} else {
				gr.setOrdinal(urlAverageRank.get(url));
			}

			unsortedCompositeGoogleResults.put(gr, gr.getOrdinal());
		}

		Set sorted = SortUtil.entriesSortedByValues(unsortedCompositeGoogleResults);

		// ordinalRank is the 1-based position in the order SortUtil returns, kept apart from the
		// fractional ordinal.
		Integer ordinalRank = 0;

		for (Object o : sorted) {
			ordinalRank++;
			GoogleResult gr = (GoogleResult) ((Map.Entry) o).getKey();
			gr.setOrdinalRank(ordinalRank);
			compositeGoogleResults.add(gr);
		}

		/*

		CREATE A COMPOSITE SERP BASED ON SEARCH RESULTS

		*/
		urls = new TreeSet<String>();
		// Fresh maps for the second pass over search results; from here urlRankings holds
		// search-result positions, and the rank trail below iterates its keys.
		urlRankings = new ConcurrentHashMap<String, List<Double>>();
		urlText = new ConcurrentHashMap<String, String>();
		urlDescription = new ConcurrentHashMap<String, String>();
		urlAverageRank = new ConcurrentHashMap<String, Double>();

		ConcurrentHashMap<String, Set<String>> urlMatchWords = new ConcurrentHashMap<String, Set<String>>();
		ConcurrentHashMap<String, String> urlSearch = new ConcurrentHashMap<String, String>();
		ConcurrentHashMap<String, String> urlSearchUrl = new ConcurrentHashMap<String, String>();
		ConcurrentHashMap<String, String> urlDisplayUrl = new ConcurrentHashMap<String, String>();
		ConcurrentHashMap<String, WebPage> urlWebPage = new ConcurrentHashMap<String, WebPage>();
		ConcurrentHashMap<String, Map<String, Object>> urlData = new ConcurrentHashMap<String, Map<String, Object>>();
		ConcurrentHashMap<String, String> urlRaw = new ConcurrentHashMap<String, String>();
		ConcurrentHashMap<String, Integer> urlType = new ConcurrentHashMap<String, Integer>();

		int x = 0;

		
		for (GoogleSERP serp : CoraData.serps) {
			x++;
			for (SearchResult sr : serp.getSearchResults()) {

				String url = sr.getUrl();
				urls.add(url);

				if (urlRankings.containsKey(url)) {

					urlRankings.get(url).add(sr.getOrdinal());
				} else {
					List<Double> list = new CopyOnWriteArrayList<Double>();
					list.add(sr.getOrdinal());
					urlRankings.put(url, list);
				}

				/* Set Metadata */

				if (!urlType.containsKey(url)) {
					urlType.put(url, sr.getType());
				}

				if (urlMatchWords.containsKey(url)) {
				} else {
					urlMatchWords.put(url, sr.getMatchWords());
				}

				if (urlSearch.containsKey(url)) {
				} else {
					urlSearch.put(url, sr.getSearch());
				}

				if (urlSearchUrl.containsKey(url)) {

				} else {
					urlSearchUrl.put(url, sr.getSearchUrl());
				}

				if (urlDisplayUrl.containsKey(url)) {
				} else {
					urlDisplayUrl.put(url, sr.getDisplayUrl());
				}

				if (urlWebPage.containsKey(url)) {

				} else {
					// Web page, data and raw come from the first result with a non-null value,
					// while the other fields come from the first result for the url in serp order,
					// where a null value makes ConcurrentHashMap.put throw.
					WebPage wp = sr.getWebPage();
					if (wp != null) {
						urlWebPage.put(url, wp);
					}

				}

				if (urlData.containsKey(url)) {

				} else {

					Map<String, Object> data = sr.getData();
					if (data != null) {
						urlData.put(url, data);
					}

				}

				if (urlRaw.containsKey(url)) {

				} else {
					String raw = sr.getRaw();
					if (raw != null) {
						urlRaw.put(url, raw);
					}
				}

				if (!urlText.containsKey(url)) {
					urlText.put(url, sr.getLinkText());
				}
				if (!urlDescription.containsKey(url)) {
					urlDescription.put(url, sr.getSummary());
				}
			}
		}

		for (String url : urlRankings.keySet()) {
			List<Double> ranks = urlRankings.get(url);
			Integer samples = ranks.size();
			if (samples > 0) {
				Double total = 0d;
				for (Double r : ranks) {
					total = total + r;
				}
				// The plain mean of the url's search-result positions, formatted by rankf; it
				// becomes both the composite search result's ordinal and the value published in
				// CoraData.urlAverageRanking.
				Double avg = Double.valueOf(CoraContext.rankf.format(total / samples));

				if (CoraContext.weightTimesharing.isSelected()) {
					for (; samples < maxSamples; samples++) {
						total = total + 101;
					}
				}

				urlAverageRank.put(url, avg);
			} else {
				urlAverageRank.put(url, 999d);
			}
		}

		// Publishes the map itself, replacing any map from an earlier call.
		CoraData.urlAverageRanking = urlAverageRank;

		ConcurrentHashMap<SearchResult, Double> unsortedCompositeSearchResults = new ConcurrentHashMap<>();

		for (String url : urls) {

			SearchResult sr = new SearchResult();
			sr.setUrl(url);
			sr.setLinkText(urlText.get(url));
			sr.setSummary(urlDescription.get(url));
			sr.setOrdinal(urlAverageRank.get(url));
			sr.setMatchWords(urlMatchWords.get(url));
			sr.setSearchUrl(urlSearchUrl.get(url));
			sr.setDisplayUrl(urlDisplayUrl.get(url));
			sr.setSearch(urlSearch.get(url));
			sr.setWebPage(urlWebPage.get(url));
			sr.setData(urlData.get(url));
			sr.setRaw(urlRaw.get(url));
			sr.setType(urlType.get(url));

			unsortedCompositeSearchResults.put(sr, sr.getOrdinal());
		}

		sorted = SortUtil.entriesSortedByValues(unsortedCompositeSearchResults);

		for (Object o : sorted) {

			SearchResult sr = (SearchResult) ((Map.Entry) o).getKey();

			compositeSearchResults.add(sr);
		}

		// keep only search results matching a composite google result, in google result order
		List<SearchResult> fixedSet = new CopyOnWriteArrayList<SearchResult>();
		for (GoogleResult gr : compositeGoogleResults) {

			boolean found = false;

			for (SearchResult sr : compositeSearchResults) {

				// Composite search results hold one entry per url, so each google result picks up
				// at most one; google results with no match are only logged.
				if (sr.getUrl().equals(gr.getUrl())) {
					fixedSet.add(sr);
					found = true;
				}
			}

			if (!found) {
				
				LogUtil.info("fixedSet Mismatch: no SR for GR " + gr.getOrdinal() + ". " + gr.getUrl() );
				
			}
		}

		// From here the search results follow composite google result order rather than their own
		// averages, which remain as their ordinals.
		compositeSearchResults.clear();
		compositeSearchResults.addAll(fixedSet);

		// make sure we only have 100
		while (compositeGoogleResults.size() > 100) {
			compositeGoogleResults.remove(100);
		}

		while (compositeSearchResults.size() > 100) {
			compositeSearchResults.remove(100);
		}

		/*

		create summary serp

		*/

		for (GoogleSERP serp : CoraData.serps) {

			// search comes from the first serp whose search is non-null; variants from all serps
			// merge into a sorted set without duplicates.
			if (search == null) {
				search = serp.getSearch();
			}

			variants.addAll(serp.getVariants());
		}

		// record the trail of ranks of each url across all serps

		for (String url : urlRankings.keySet()) {

			// Ranks come from each serp's google results, with "X" where the url is absent and the
			// last match winning if a url repeats in one serp; with three serps and the url
			// missing from the second, the trail reads "r1,X,r3".
			StringBuilder sb = new StringBuilder();

			for (GoogleSERP serp : CoraData.serps) {

				String rank = "X";

				// looking for that url in this serp...

				for (GoogleResult gr : serp.getResults()) {

					if (url.equals(gr.getUrl())) {

						rank = CoraContext.rankf.format(gr.getOrdinal());

					}
				}

				if (sb.length() > 0) {
					sb.append(",");
				}

				sb.append(rank);
			}

			// Overwrites any earlier trail for this url; entries for other urls are left in place.
			CoraData.urlRankingData.put(url, sb.toString());

		}
		List<String> vs = new CopyOnWriteArrayList<String>();
		vs.addAll(variants);

		compositeSerp.setSearch(search);
		compositeSerp.setVariants(vs);
		compositeSerp.setResults(compositeGoogleResults);
		compositeSerp.setSearchResults(compositeSearchResults);

		return compositeSerp;
	}

}
