/*
 * Marks each search result with 1 when JSONLDUtil finds a JSON-LD Room in its lower-cased rendered
 * HTML, otherwise 0. The constructor sets classification and naming metadata, then calls init().
 * process() walks the shared CoraData.serp list, stops whenever CoraContext.aborted is set, and
 * stores each result's flag under getKey().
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

public class OnPageHasJSONLDRoom extends CoraBasePlugin {

	public OnPageHasJSONLDRoom() {
		// Classified as a boolean schema relevancy factor, which matches the 0 or 1 that process()
		// writes.
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Has JSON-LD Room");
		this.setStory("Tune Meta Data");
		this.setCode("CPJLD231");
		this.setBasic();
		this.setDisplayName("Has JSON-LD Room");
		this.setOnPageFactor();
		this.setUnits("JSON-LD Room");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a JSON-LD Room (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		// Every setter runs before init(); keep added metadata above this call.
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				// A per-result abort check means a cancelled run returns quickly. Unvisited
				// results then lack this key.
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();
				// Presence only: several Room blocks still give 1.
				if (JSONLDUtil.hasJSONLDRoom(lHtml)) count = 1;
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			// An exception on one result ends the loop for the rest. A null rendered page is one
			// such case. It is logged, not rethrown.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
