/*
 * Stores, for each result on the shared SERP, 1 if its rendered HTML holds a JSON-LD
 * FinancialService block and 0 if not, keyed by getKey() in the result's data map. The constructor
 * only describes the factor and finishes with init(). process does the detection through
 * JSONLDUtil on a lowercased copy of each page. It respects the global abort flag and logs rather
 * than throws.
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

/*
* Name:   Has JSON-LD FinancialService
* Class:  OnPageHasJSONLDFinancialService
* Story:  Tune Meta Data
* Code:  CPJLD087
*
* This factor correlates the presence of a JSON-LD FinancialService (in the HTML source) with rankings.
*/

public class OnPageHasJSONLDFinancialService extends CoraBasePlugin {

	/**
	 * The classification says BOOLEAN, on-page and schema zone. process agrees with BOOLEAN by
	 * writing only 0 or 1.
	 */
	public OnPageHasJSONLDFinancialService() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Has JSON-LD FinancialService");
		setStory("Tune Meta Data");
		setCode("CPJLD087");

		setBasic();
		
		setDisplayName("Has JSON-LD FinancialService");
		setOnPageFactor();
		setUnits("JSON-LD FinancialService");
		setZone("web page");
		setUnitType(2);	
		setDocumentation("This factor correlates the presence of a JSON-LD FinancialService (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		// An abort already raised skips the walk entirely, so no result gets this key.
		if  (CoraContext.aborted) return;

		try {
			
			
			// Iterates the shared static result list; the search and cache arguments play no part
			// in the result.
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if  (CoraContext.aborted) return;

				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				
				// The helper receives only the lowercased text. A null page throws here, and the
				// catch below ends processing.
				String lHtml = html.toLowerCase();
				
				if (JSONLDUtil.hasJSONLDFinancialService(lHtml)) {
					count = 1;
				}
				
				// Each completed result gets exactly one entry, overwriting any earlier value
				// under the same key.
				r.getData().put(getKey(), count);
			}
		}
		
		catch (Exception e) {
			// Errors are logged with the class name and swallowed, so a caller of process never
			// sees them.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}


}
