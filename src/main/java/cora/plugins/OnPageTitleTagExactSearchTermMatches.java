/*
 * Counts, for each search result, the lines of its page title that are the whole search phrase,
 * and stores the count under this plugin's key. Each whitespace in the phrase may stand for one
 * character of any kind or for none. The constructor only sets classification and labels, then
 * calls init(). process builds one case-insensitive pattern, then for each result parses the title
 * from getHeadNoScripts(), counts matches and stores the number. When factor dump targets this
 * factor and the page URL, the count comes from MatchUtil and the title is added to
 * CoraData.factorDumpData; CoraContext.zoneDetails is cleared each call and collects titles in
 * diagnostic runs.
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
 * Class to represent CP483: Search Terms making whole Title Tag
 */
public class OnPageTitleTagExactSearchTermMatches extends CoraBasePlugin {


	public OnPageTitleTagExactSearchTermMatches() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);

		setNewDisplayName("Exact Matches making whole Title Tag");
		setStory("Tune Content");
		setSupportsFactorDump();
		displayMatchTypes();
		setCode("CP483");
		setDisplayName("Search Terms making whole Title Tag");
		setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");
		setOnPageFactor();
		setBasic();
		setZoneLabel("Title Tag");
		setMatchType("Exact Search Term Match");
		useInZones(true);
		setUnits("exact search term matches");
		setZone("web page title tag");
		setUnitType(1);
		setDocumentation("This factor correlates the number of exact search term matches in the title tag (in the HTML source) with rankings.");
		setBetterDescription("The matches include only those that exacly match the target search terms as well as the whole content of the zone.");

		init();
}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";

		if(CoraContext.aborted) return;

		try {

			// Each whitespace character becomes ".?" and the rest is matched literally, so "red shoes"
			// matches a whole title of "red shoes", "redshoes" or "red-shoes". Two spaces give
			// ".?.?", and under DOTALL the gap may also be a line break.
			String pat = "^(?:"+Pattern.quote(search.getSearch()).replaceAll("\\s", Matcher.quoteReplacement("\\E.?\\Q"))+")$";
			// Matcher.quoteReplacement keeps replaceAll from reading the backslashes in \E.?\Q as
			// escapes, which would insert a plain "E.?Q" inside the quoted text instead of closing
			// and reopening it. The .? takes at most one character, so the title "red  shoes" with
			// two spaces does not match the search "red shoes".
			Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE | Pattern.UNICODE_CHARACTER_CLASS);

			int idx = 0;

			for(SearchResult r : CoraData.serp.getSearchResults()) {

				// An abort here leaves every later result without an entry for this key.
				if(CoraContext.aborted) return;

				String html = r.getWebPage().getHeadNoScripts();

				String webpageUrl = r.getWebPage().getRequestUrl();

				String tag = WebPageUtil.parseTitleTag(html);

				if (CoraContext.isDiagnosticRun) {
					CoraContext.zoneDetails += "title: "+tag+"\n";
				}

				Integer count = 0;


				Matcher m = p.matcher(tag);

				// When any of the three conditions fails, matches are counted directly with find,
				// and under MULTILINE each fully matching title line adds one.
				if(PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
		           FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
		           count += fdd.count;
		           fdd.URL  = r.getWebPage().getRequestUrl();
		           fdd.text = tag;
		           CoraData.factorDumpData.add(fdd);
				} else {
		           while (m.find()) {
		        	   count++;
		           }
				}

				r.getData().put(getKey(), count);

				idx++;
			}
		}
		catch(Exception e) {
			// One exception ends the loop, so later results receive no count.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
