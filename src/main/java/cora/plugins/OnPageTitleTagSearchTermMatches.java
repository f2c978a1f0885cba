/*
 * Counts, for each search result, every non-overlapping occurrence of the search phrase anywhere
 * in its page title, ignoring case, and stores the count under this plugin's key. Each whitespace
 * in the phrase may match one character of any kind or none. The constructor sets classification
 * and labels and calls init(); process builds the pattern once, then parses each title from
 * getHeadNoScripts() and counts matches. Factor dump, when aimed at this factor and page URL,
 * takes its count from MatchUtil and records the title in CoraData.factorDumpData, and
 * CoraContext.zoneDetails gathers titles in diagnostic runs after being cleared each call.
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
 * Class to represent CP483a: Search Terms in the Title Tag
 */
public class OnPageTitleTagSearchTermMatches extends CoraBasePlugin {


	public OnPageTitleTagSearchTermMatches() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Exact Matches in Title Tag");
		setStory("Tune Content");
		setSupportsFactorDump();
		displayMatchTypes();
		setCode("CP483a");
		setDisplayName("Search Terms in the Title Tag");
		setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");
		setOnPageFactor();
		setBasic();
		setZoneLabel("Title Tag");
		setMatchType("Search Term Match");
		useInZones(true);
		setUnits("search term matches");
		setZone("web page title tag");
		setUnitType(1);
		setDocumentation("This factor correlates the number of search term matches in the title tag (in the HTML source) with rankings.");
		setBetterDescription("The matches include only those that exacly match the target search terms.");

		init();
}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";

		if(CoraContext.aborted) return;

		try {

			// The doubled backslashes reach replaceAll as \\E.?\\Q, which it writes out as the
			// literal \E.?\Q, so each whitespace closes the quoted text, allows one optional
			// character and reopens it. With no anchors, "red shoes" in the title "Red Shoes |
			// red-shoes outlet" gives 2, and "bred shoestring" matches too, as there is no word
			// boundary.
			String pat = "(?:"+Pattern.quote(search.getSearch()).replaceAll("\\s", "\\\\E.?\\\\Q")+")";
			// With no ^ or $ in the pattern MULTILINE changes nothing here, while DOTALL lets .?
			// cross a line break.
			Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE | Pattern.UNICODE_CHARACTER_CLASS);

			int idx = 0;

			for(SearchResult r : CoraData.serp.getSearchResults()) {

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
			// A single exception stops the loop, leaving later results without a count.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
