/*
 * Counts, for each search result, the lines of its page title that begin with one of the search's
 * match words, ignoring case, and stores the count on the result under this plugin's key. The
 * constructor only sets classification and labels and then calls init(). process builds one
 * alternation of the quoted match words anchored only at the start, parses each title from
 * getHeadNoScripts(), and counts matches. When factor dump is enabled for this factor's new
 * display name and the page URL contains the dump URL, the count comes from MatchUtil and the
 * title is added to CoraData.factorDumpData. CoraContext.zoneDetails is cleared on each call and
 * gathers titles in diagnostic runs.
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
 * Class to represent CP484: Leading Keywords in Title Tag
 */
public class OnPageTitleTagLeadingMatches extends CoraBasePlugin {


	public OnPageTitleTagLeadingMatches() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.LEADING_VARIATION);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.LEADING_MATCHES);

		setNewDisplayName("Leading Variations in Title Tag");
		setStory("Tune Content");
		setSupportsFactorDump();
		displayMatchTypes();
		setCode("CP484");
		setDisplayName("Leading Keywords in Title Tag");
		setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");
		setOnPageFactor();
		setUnits("leading matches");
		setZoneLabel("Title Tag");
		setMatchType("Leading Match");
		useInZones(true);
		setBasic();
		setZone("web page title tag");
		setUnitType(1);
		setDocumentation("This factor correlates the presence of leading matches in the title tag (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results " +
				"that appear at the beginning of the targeted zone.");

		init();
}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";

		if(CoraContext.aborted) return;

		try {

			// With no closing $ the title only has to begin with a match word. There is no word
			// boundary, so "shoe" also matches "shoestring sale". Words go in quoted, as literal text.
			String pat = "^(?:";
			int x = 0;
			for(String word : search.getMatchWords()) {
				// x counts the words already added, so "|" goes only between alternatives and
				// never before the first.
				if(x > 0) {
					pat += "|";
				}
				pat += Pattern.quote(word);
				x++;
			}

			pat += ")";
			// MULTILINE makes ^ match after each line break too, so every title line starting with
			// a match word adds one. A line counts at most once: with words "red" and "red shoes",
			// the title "red shoes sale" gives 1, since find cannot match ^ again mid-line.
			Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE | Pattern.UNICODE_CHARACTER_CLASS);

			int idx = 0;

			for(SearchResult r : CoraData.serp.getSearchResults()) {

				// Returning mid-loop keeps earlier counts and leaves later results with no entry.
				if(CoraContext.aborted) return;

				String html = r.getWebPage().getHeadNoScripts();

				String webpageUrl = r.getWebPage().getRequestUrl();
				String tag = WebPageUtil.parseTitleTag(html);

				if (CoraContext.isDiagnosticRun) {
					CoraContext.zoneDetails += "title: "+tag+"\n";
				}

				Integer count = 0;

				Matcher m = p.matcher(tag);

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
			// The loop ends at the first exception, so results after it get no count.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
