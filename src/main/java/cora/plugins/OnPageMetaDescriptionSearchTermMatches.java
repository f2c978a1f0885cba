/*
 * Counts the places where the whole search phrase appears in each search result's meta description
 * and stores the count under this plugin's key. process builds the pattern string once from the
 * search text through quoteSearchTerm. For each result it then parses the description from the
 * head without scripts, compiles the pattern and counts its hits. In factor-dump mode for this
 * plugin with a matching URL, MatchUtil produces the count from the same matcher, and the record
 * goes to the shared dump list.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.WebPageUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 381a. Search Terms in Meta Descriptions
 *
 */
public class OnPageMetaDescriptionSearchTermMatches extends CoraBasePlugin {

	public OnPageMetaDescriptionSearchTermMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Exact Matches in Meta Description");

		setStory("Tune Meta Data");
		setSupportsFactorDump();
		displayMatchTypes();
		setDisplayName("Search Terms in Meta Descriptions");
		setCode("CP381a");
		setOnPageFactor();
		setBasic();
		setZoneLabel("Meta Description");
		setMatchType("Search Term Match");
		useInZones(true);
		setZoneUrl("https://www.w3schools.com/tags/tag_meta.asp");
		setUnits("search term matches");
		setZone("web page meta description");
		setUnitType(1);
		setDocumentation("This factor correlates the number of search term matches in meta description tags (in the HTML "
				+ "source) with rankings.");
		setBetterDescription(
				"The matches include only those that exacly match the target search terms.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache coraPluginCache) {
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			// Each whitespace character in the search becomes ".?", one optional character of any
			// kind. So "red shoes" gives "(?:red.?shoes)" and matches "red shoes", "red-shoes" and
			// "redshoes", and DOTALL lets that character be a line break. The search text is
			// quoted, so regex characters in it match literally.
			String pat = "(?:"
					+ quoteSearchTerm(search.getSearch()) + ")";
			int index = 0;
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getHeadNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				String text = WebPageUtil.parseMetaDescription(html);
				if (CoraContext.isDiagnosticRun) {
					CoraContext.zoneDetails += "meta description: " + text + "\n";
				}
				Integer count = 0;
				// The pattern is compiled for each result from the same string. CASE_INSENSITIVE
				// lets "Red Shoes" count for "red shoes".
				Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

				Matcher m = p.matcher(text);
				if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
						&& webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
					FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, m);
					count += fdd.count;
					fdd.URL = r.getWebPage().getRequestUrl();
					fdd.text = text;
					CoraData.factorDumpData.add(fdd);
				} else {
					// find resumes after each hit, so hits never overlap: "red shoes and red
					// shoes" counts 2.
					while (m.find()) {
						count++;
					}
				}

				r.getData().put(getKey(), count);
				index++;
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

	/**
	 * Splits on each single whitespace character with limit -1, so empty pieces survive. "red
	 * shoes" with two spaces becomes red, an empty piece and shoes, in effect red.?.?shoes, which
	 * allows up to two characters in between; "red " ends in a trailing ".?". An empty search
	 * yields a pattern that matches the empty string, which a 10-character description hits 11
	 * times.
	 */
	private static String quoteSearchTerm(String search) {
		String[] parts = search.split("\\s", -1);
		for (int i = 0; i < parts.length; i++) {
			parts[i] = Pattern.quote(parts[i]);
		}
		return String.join(".?", parts);
	}

}
