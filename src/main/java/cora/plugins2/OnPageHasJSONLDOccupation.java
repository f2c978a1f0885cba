/*
 * Marks each search result with 1 when JSONLDUtil.hasJSONLDOccupation accepts its lowercased
 * rendered HTML, and with 0 otherwise, and stores the number in the result's data map under this
 * plugin's key. The constructor fills in the classification and display metadata before calling
 * init(). process() reads the shared list in CoraData.serp and stops whenever the global abort
 * flag is set.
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

public class OnPageHasJSONLDOccupation extends CoraBasePlugin {

	/**
	 * The classification setters run first, then the display setters, and init() comes last, after
	 * every value above has been assigned.
	 */
	public OnPageHasJSONLDOccupation() {
	
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY); // choose class
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA); // choose type
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY); // choose difficulty
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE); // choose difficulty reason
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA); // choose zone
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE); // choose match type
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN); // choose metric type
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER); // choose units
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE); // choose note
		
		// General Info
		setNewDisplayName("Has JSON-LD Occupation");
		setStory("Tune Meta Data");
		setCode("CPJLD181");
		setBasic();

		// General Info
		setDisplayName("Has JSON-LD Occupation");
		setOnPageFactor();
		setUnits("JSON-LD Occupation");
		setZone("web page");
		setUnitType(2); // 2 = BOOLEAN
		setDocumentation("This factor correlates the presence of a JSON-LD Occupation (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		// finish
		init();
		
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		if (CoraContext.aborted) return;
		
		try {
			// note we don't really need the keywords in this plugin
			for( SearchResult r : CoraData.serp.getSearchResults() ) {
		
				// The abort flag is read again for each result, so an abort can end the loop
				// partway through. Results scored before the abort keep 0 or 1, and later results
				// receive nothing.
				if (CoraContext.aborted) return;
				
				String html = r.getWebPage().getRenderedHtml();
	
				// The value starts at 0 and becomes 1 only on a match. A page the helper accepts
				// stores 1 and any other page stores 0, so the stored value is a presence flag,
				// not a count.
				Integer count = 0;
				String lHtml = html.toLowerCase();
				if (JSONLDUtil.hasJSONLDOccupation(lHtml)) {
					count = 1;
				}
	
				r.getData().put(getKey(), count);
				
			}

		} catch (Exception e) {
			// One exception ends the loop for all remaining results, for example toLowerCase on a
			// null rendered page. The error is logged and process() returns normally.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	
	}
	
}
