/*
 * Stores, for each search result, the number of ads that AdUtil.countAds reports in the body HTML
 * with scripts removed, under this plugin's key. It uses no match words, writes no diagnostic text
 * and has no factor dump branch, so the stored value is exactly the helper's result.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.AdUtil;
import cora.util.FactorClassification;
import cora.util.LogUtil;

public class OnPageNumberOfAds extends CoraBasePlugin {

	public OnPageNumberOfAds() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Number of Ads");
		setCode("CP393");
		setDisplayName("Number of Ads");
		setOnPageFactor();
		setZoneUrl("");
		setUnits("ads");
		setZone("web page");
		setUnitType(1);
		setDocumentation("This factor correlates the number ads found (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache pluginCache) {

		// This runs even though the plugin writes nothing to zoneDetails, so diagnostic text from
		// an earlier plugin does not carry over into this run.
		CoraContext.zoneDetails = "";

		if (CoraContext.aborted) {
			return;
		}

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()) {

				if (CoraContext.aborted) {
					// On abort, results already handled keep their count, and the remaining
					// results get no value under this key.
					return;
				}

				String html = r.getWebPage().getBodyNoScripts();

				Integer count = AdUtil.countAds(html);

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
