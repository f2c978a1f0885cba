/*
 * Turns each rendered page in CoraData.serp into a 0/1 value: 1 if
 * JSONLDUtil.hasJSONLDComputerStore returns true for the lowercased HTML, else 0. The constructor
 * describes the factor as an easy, on-page, boolean schema metric. process() does the per-result
 * work and shares abort state through the static CoraContext.aborted.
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

public class OnPageHasJSONLDComputerStore extends CoraBasePlugin {

	public OnPageHasJSONLDComputerStore() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Has JSON-LD ComputerStore");
		setStory("Tune Meta Data");
		setCode("CPJLD055");
		setBasic();

		setDisplayName("Has JSON-LD ComputerStore");
		setOnPageFactor();
		setUnits("JSON-LD ComputerStore");
		setZone("web page");
		setUnitType(2);
		setDocumentation(
				"This factor correlates the presence of a JSON-LD ComputerStore (in the HTML source) with rankings.");
		setBetterDescription(
				"This factor correlates the presence of the factor on page and not the amount of that factor.");
		// init() is the last call, made after every property above has been assigned.
		init();

	}

	/////////////////////////////////////////////////////////////////////////////
	// put a 0/1 presence flag on each SearchResult
	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void process(Search search, CoraPluginCache cache) {

		// Returning before the loop leaves no result with this plugin's key.
		if (CoraContext.aborted) {
			return;
		}

		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getRenderedHtml();
				// Starts at 0, so a page without a match is still stored, as 0.
				Integer count = 0;
				String lHtml = html.toLowerCase();
				if (JSONLDUtil.hasJSONLDComputerStore(lHtml)) {
					count = 1;
				}
				// Stored as an Integer 0 or 1 under getKey(), the same key for every result of
				// this pass.
				r.getData().put(this.getKey(), count);
			}

		} catch (Exception e) {
			// Catches what is thrown inside the loop, so one bad page stops the remaining results
			// from being scored, but no Exception escapes process().
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}

	}

}
