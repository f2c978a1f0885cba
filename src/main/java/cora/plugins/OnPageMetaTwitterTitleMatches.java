/*
 * Computes, for every search result, how many of the search's match words occur in the page's
 * Twitter title meta value and stores that number in the result's data map under this plugin's
 * key. The title is taken from the head HTML with scripts removed. The constructor only sets
 * classification and display metadata, and process does all the measuring.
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
import cora.util.TwitterUtil;

public class OnPageMetaTwitterTitleMatches extends CoraBasePlugin {

	public OnPageMetaTwitterTitleMatches() {

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.META);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		// process compares this name, ignoring case, with the factor dump preference, so renaming
		// it changes which preference value turns on dumping for this plugin.
		setNewDisplayName("Variations in Meta Twitter Content");
		setStory("Tune Meta Data");
		setSupportsFactorDump();
		displayMatchTypes();

		setDisplayName("Keywords in Meta Twitter Content");
		setCode("CP388");
		setBasic();
		setOnPageFactor();
		setZoneUrl("https://dev.twitter.com/cards/markup");
		setUnits("matches");
		setZone("meta " + "Twitter title tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in meta twitter title tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache pluginCache) {

		// zoneDetails is a static field that every plugin writes; clearing it first keeps earlier
		// diagnostic text out of this run's output.
		CoraContext.zoneDetails = "";

		if (CoraContext.aborted) {
			return;
		}

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()) {

				// Abort is also checked before each result: results already handled keep their
				// count, and the rest get no value under this key.
				if (CoraContext.aborted) {
					return;
				}

				String html = r.getWebPage().getHeadNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();

				// Only one string per page is counted here, unlike the tag-based plugins, which
				// sum over a list.
				String text = TwitterUtil.getTwitterTitle(html);

				if (CoraContext.isDiagnosticRun)
					CoraContext.zoneDetails += "meta twitter title: " + text + "\n";

				Integer count = 0;

				// Dumping applies only when it is enabled, the preferred factor is this one and
				// the page URL contains the dump URL substring. The dump helper's count is then
				// stored, and its record, tagged with the URL and title, is added to the shared
				// factorDumpData list.
				if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
					FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
					count += fdd.count;
					fdd.URL = r.getWebPage().getRequestUrl();
					fdd.text = text;
					CoraData.factorDumpData.add(fdd);
				} else {
					count = MatchUtil.countMatches(text, search.getMatchWords());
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
