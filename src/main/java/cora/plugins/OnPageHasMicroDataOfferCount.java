/*
 * Records 1 for each search result whose page body SchemaUtil finds to contain a microdata
 * offerCount item property, and 0 otherwise. The constructor fixes the factor's metadata, and
 * process() walks the shared SERP results, checking the global abort flag before and during the
 * loop.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.SchemaUtil;

public class OnPageHasMicroDataOfferCount extends CoraBasePlugin {

	/**
	 * Fixes the classification and labels for factor CP262. Every instance is configured
	 * identically.
	 */
	public OnPageHasMicroDataOfferCount() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Has MicroData Offer Count");
		setStory("Tune Schema");
		setCode("CP262");
		setDisplayName("Has MicroData Offer Count");
		setZoneUrl("https://schema.org/offerCount");
		setOnPageFactor();
		setUnits("microdata offer count");
		setZone("web page HTML source");
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a micro data offer count (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		// Runs only after each setting above is in place.
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache pluginCache) {

		// Returns at once if an abort is already pending, so no result is touched.
		if (CoraContext.aborted) {
			return;
		}

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()) {

				// The per-result check means an abort midway leaves the remaining results without
				// this plugin's key.
				if (CoraContext.aborted) {
					return;
				}

				String html = r.getWebPage().getBodyNoScripts();
				// 0 unless the property is found. Presence is reported, not the offer count's
				// value, so only 0 or 1 is stored.
				Integer count = 0;

				// check if has micro data
				if (SchemaUtil.hasMicroDataItemPropOfferCount(html)) {
					count = 1;
				}

				r.getData().put(getKey(), count);

			}

		} catch (Exception e) {
			// Logs any exception and swallows it. The loop stops there, so results not yet visited
			// get no value.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}

}
