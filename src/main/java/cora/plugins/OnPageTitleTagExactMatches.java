/*
 * Counts, for each search result, the lines of its page title that consist wholly of one of the
 * search's match words, and stores that count on the result under this plugin's key. The
 * constructor only sets classification and labels before calling init(); process does the work.
 * process builds one pattern from all match words, then for each result parses the title out of
 * getHeadNoScripts() and counts matches. When factor dump targets this factor and page, the count
 * comes from MatchUtil and the title is added to CoraData.factorDumpData. CoraContext.zoneDetails
 * is shared: each call clears it, and diagnostic runs append every title to it.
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
 * Class to represent CP482: Keywords making whole Title Tag
 */
public class OnPageTitleTagExactMatches extends CoraBasePlugin {


	public OnPageTitleTagExactMatches() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);

		setNewDisplayName("Variations Making Whole Title Tag");
		setStory("Tune Content");
		setSupportsFactorDump();
		displayMatchTypes();
		setCode("CP482");
		setDisplayName("Keywords making whole Title Tag");
		setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");
		setOnPageFactor();
		setBasic();
		setZoneLabel("Title Tag");
		setMatchType("Exact Match");
		useInZones(true);
		setUnits("exact matches");
		setZone("web page title tag");
		setUnitType(1);
		setDocumentation("This factor correlates the number of exact matches in the title tag (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results " +
				"that exactly match the whole content of the zone.");

		// init() is called last, after every classification value and label above is in place.
		init();
}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";

		if(CoraContext.aborted) return;

		try {

			// Joins the match words into one alternation anchored at both ends, e.g. "red shoes"
			// and "shoes" give ^(?:red shoes|shoes)$. Words are quoted, so their
			// metacharacters match literally. An empty word list gives ^(?:)$, which matches only an
			// empty title or empty lines.
			String pat = "^(?:";
			int x = 0;
			for (String word : search.getMatchWords()) {
				if (x > 0) {
					pat += "|";
				}
				pat += Pattern.quote(word);
				x++;
			}

			// ending pattern
			pat += ")$";

			// MULTILINE lets ^ and $ also match at line breaks, so a title spread over several
			// lines scores once per line that is wholly a match word. Duplicate words add nothing:
			// with "shoes" and "SHOES" the title "Shoes" still counts 1, because find resumes
			// after the first match.
			Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE | Pattern.UNICODE_CHARACTER_CLASS);

			int idx = 0;

			for(SearchResult r : CoraData.serp.getSearchResults()) {

				// Returning here keeps counts already stored for earlier results, and later
				// results get no entry for this key.
				if(CoraContext.aborted) return;

				String html = r.getWebPage().getHeadNoScripts();

				String tag = WebPageUtil.parseTitleTag(html);

				if (CoraContext.isDiagnosticRun) {
					CoraContext.zoneDetails += "title: "+tag+"\n";
				}

				String webpageUrl = r.getWebPage().getRequestUrl();

				Integer count = 0;

				Matcher m = p.matcher(tag);

				// Factor dump needs all three: it is enabled, its chosen factor equals this
				// plugin's new display name ignoring case, and the page URL contains the dump URL.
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
			// The catch sits outside the loop, so one failing result ends the run for every result
			// after it.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
