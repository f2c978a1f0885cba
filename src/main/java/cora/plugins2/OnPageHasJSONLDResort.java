/*
 * Marks each search result whose rendered HTML, lower-cased, passes JSONLDUtil's Resort check. It
 * stores 1, or 0 otherwise, in the result's data under this plugin's key. The constructor fills in
 * classification and display metadata before init(). process() reads results from the shared
 * CoraData.serp and stops early when CoraContext.aborted is set.
 */
package cora.plugins2;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.JSONLDUtil;
import cora.util.LogUtil;

public class OnPageHasJSONLDResort extends CoraBasePlugin {

	public OnPageHasJSONLDResort() {
		// These settings describe a boolean, schema-type, on-page relevancy factor. process()
		// agrees with them by writing only 0 or 1.
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Has JSON-LD Resort");
		this.setStory("Tune Meta Data");
		this.setCode("CPJLD226");
		this.setBasic();
		this.setDisplayName("Has JSON-LD Resort");
		this.setOnPageFactor();
		this.setUnits("JSON-LD Resort");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a JSON-LD Resort (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		// init() runs after every setter above, so new metadata calls belong before it.
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				// The abort flag is rechecked for every result. A stop partway through leaves the
				// remaining results with no entry for this key.
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();
				// Presence only: a page with several matches still scores 1.
				if (JSONLDUtil.hasJSONLDResort(lHtml)) count = 1;
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			// One failing result, such as a missing rendered page, ends the loop for all later
			// results. It is logged rather than rethrown.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
