/*
 * Flags each SERP result with 1 when its rendered HTML contains a JSON-LD FinancialProduct block
 * and 0 otherwise, writing the flag into the result's data map under getKey(). Construction sets
 * classification and display metadata, then init(). process iterates CoraData.serp, lowercases
 * each page and lets JSONLDUtil decide. The loop watches CoraContext.aborted, and the surrounding
 * try logs failures rather than rethrowing them.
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
* Name:   Has JSON-LD FinancialProduct
* Class:  OnPageHasJSONLDFinancialProduct
* Story:  Tune Meta Data
* Code:  CPJLD086
*
* This factor correlates the presence of a JSON-LD FinancialProduct (in the HTML source) with rankings.
*/

public class OnPageHasJSONLDFinancialProduct extends CoraBasePlugin {

	public OnPageHasJSONLDFinancialProduct() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		// The new and legacy display names are set to identical text; change both together.
		setNewDisplayName("Has JSON-LD FinancialProduct");
		setStory("Tune Meta Data");
		setCode("CPJLD086");

		setBasic();
		
		setDisplayName("Has JSON-LD FinancialProduct");
		setOnPageFactor();
		setUnits("JSON-LD FinancialProduct");
		setZone("web page");
		setUnitType(2);	
		setDocumentation("This factor correlates the presence of a JSON-LD FinancialProduct (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		if  (CoraContext.aborted) return;

		try {
			
			
			// Results are read from the static CoraData.serp, so this method depends on that list
			// being filled before it is called.
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if  (CoraContext.aborted) return;

				String html = r.getWebPage().getRenderedHtml();
				// Despite its name, this holds a 0 or 1 flag; nothing here increments it.
				Integer count = 0;
				
				String lHtml = html.toLowerCase();
				
				// Markup reading FinancialProduct in any mix of case reaches the helper as
				// "financialproduct", because of the lowercasing above.
				if (JSONLDUtil.hasJSONLDFinancialProduct(lHtml)) {
					count = 1;
				}
				
				// The put runs only after the check succeeds, so an exception in the helper leaves
				// this result, and every later one, without a value.
				r.getData().put(getKey(), count);
			}
		}
		
		catch (Exception e) {
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}


}
