/*
 * Sums, for every search result, the match-word hits in the text of each nav tag parsed from the
 * body HTML with scripts removed, and stores the total under this plugin's key in the result's
 * data map. Each tag's text is counted on its own and added to a running total for the page. The
 * constructor only sets metadata, and process does the counting.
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

public class OnPageNavMatches extends CoraBasePlugin {

	public OnPageNavMatches() {

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		// process compares this name, ignoring case, with the factor dump preference, so renaming
		// it changes which preference value enables dumping for this plugin.
		setNewDisplayName("Variations in Nav Tags");
		displayMatchTypes();

		setCode("CPXR018");
		setDisplayName("Keywords in Nav Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_nav.asp");
		setOnPageFactor();
		setUnits("matches");
		setSupportsFactorDump();
		setBasic();
		setZoneLabel("Nav Tag");
		setMatchType("Match");
		useInZones(true);
		setZone("web page nav tags");
		setUnitType(1);

		setDocumentation("This factor correlates the number of keyword matches in nav tags (in the HTML source) with rankings.");
		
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

				List<String> texts = WebPageUtil.parseNavTags(html);

				// The total restarts for each page: for example, two nav tags with 4 and 0 hits
				// store 4, and a page without nav tags stores 0.
				Integer count = 0;

				for (String text : texts) {

					if (CoraContext.isDiagnosticRun)
						CoraContext.zoneDetails += "tag: " + text + "\n";

					// With dumping enabled for this factor and a matching page URL, every nav tag
					// adds its own record to factorDumpData, and each record's count is still
					// added to the page total.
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
