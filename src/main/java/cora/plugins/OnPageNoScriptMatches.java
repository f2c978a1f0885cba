/*
 * Sums, for every search result, the match-word hits in the text of each noscript tag that
 * WebPageUtil parses from the body HTML with scripts removed, and stores the total under this
 * plugin's key. Each tag's text is counted separately and added to a running total for the page,
 * so a page with no such tags stores 0. The constructor only sets metadata, and process does the
 * counting.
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

import java.util.List;

public class OnPageNoScriptMatches extends CoraBasePlugin {

	public OnPageNoScriptMatches() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		// process compares this name, ignoring case, with the factor dump preference, so renaming
		// it changes which preference value enables dumping for this plugin.
		setNewDisplayName("Variations in NoScript Tags");
		displayMatchTypes();

		setCode("CP390");
		setDisplayName("Keywords in NoScript Tags");
		setOnPageFactor();
		setBasic();
		setSupportsFactorDump();
		setZoneLabel("NoScript Tag");
		setMatchType("Match");
		useInZones(true);
		setZoneUrl("https://www.w3schools.com/tags/tag_noscript.asp");
		setUnits("matches");
		setZone("web page noscript tags");
		setUnitType(1);

		setDocumentation("This factor correlates the number of keyword matches in noscript tags (in the HTML source) with rankings.");

		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");

		init();
	}

	@Override
	public void process(Search search, CoraPluginCache pluginCache) {

		// zoneDetails is a static field shared by plugins; clearing it first keeps earlier
		// diagnostic text out of this run's output.
		CoraContext.zoneDetails = "";

		if (CoraContext.aborted) {
			return;
		}

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()) {

				// On abort, results already handled keep their total, and the rest get no value
				// under this key.
				if (CoraContext.aborted) {
					return;
				}

				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();

				List<String> texts = WebPageUtil.parseNoScriptTags(html);

				// The total restarts for each page: for example, three noscript tags with 1, 1 and
				// 0 hits store 2.
				Integer count = 0;

				for (String text : texts) {

					if (CoraContext.isDiagnosticRun)
						CoraContext.zoneDetails += "tag: " + text + "\n";

					// With dumping enabled for this factor and a matching page URL, every tag adds
					// its own record to factorDumpData, and each record's count is still added to
					// the page total.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = text;
						CoraData.factorDumpData.add(fdd);
					} else {
						count += MatchUtil.countMatches(text, search.getMatchWords());
					}

				}

				// save count
				r.getData().put(getKey(), count);
			}

		} catch (Exception ex) {
			// One failing result ends the whole loop, so later results get no count, and the error
			// is only logged.
			LogUtil.error(getClass().getName() + ".process() Error", ex);
		}
	}
}
