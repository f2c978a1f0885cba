/*
 * Gives every result in CoraData.serp a 0 or 1 entry, under this plugin's key, telling whether its
 * rendered HTML holds a JSON-LD FastFoodRestaurant block. The constructor records descriptive
 * metadata and then calls init(). process lowercases each page, passes it to JSONLDUtil and stores
 * the outcome. It checks the global abort flag on entry and per result, and logs any exception.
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
* Name:   Has JSON-LD FastFoodRestaurant
* Class:  OnPageHasJSONLDFastFoodRestaurant
* Story:  Tune Meta Data
* Code:  CPJLD085
*
* This factor correlates the presence of a JSON-LD FastFoodRestaurant (in the HTML source) with rankings.
*/

public class OnPageHasJSONLDFastFoodRestaurant extends CoraBasePlugin {

	/**
	 * The metric type is BOOLEAN because process stores only presence, never a tally.
	 */
	public OnPageHasJSONLDFastFoodRestaurant() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		// Both display-name setters must carry the same text to keep the factor's name consistent.
		setNewDisplayName("Has JSON-LD FastFoodRestaurant");
		setStory("Tune Meta Data");
		setCode("CPJLD085");

		setBasic();
		
		setDisplayName("Has JSON-LD FastFoodRestaurant");
		setOnPageFactor();
		setUnits("JSON-LD FastFoodRestaurant");
		setZone("web page");
		setUnitType(2);	
		setDocumentation("This factor correlates the presence of a JSON-LD FastFoodRestaurant (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		if  (CoraContext.aborted) return;

		try {
			
			
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// The flag is polled per result so that an abort raised mid-walk stops promptly.
				// With ten results and an abort raised while the fourth is processed, the fourth
				// is still stored, and results five to ten get no entry.
				if  (CoraContext.aborted) return;

				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				
				// Lowercasing before the call means the page's letter case cannot change the
				// answer.
				String lHtml = html.toLowerCase();
				
				if (JSONLDUtil.hasJSONLDFastFoodRestaurant(lHtml)) {
					count = 1;
				}
				
				// A page with one or more FastFoodRestaurant blocks stores 1; a page with none
				// stores 0.
				r.getData().put(getKey(), count);
			}
		}
		
		catch (Exception e) {
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}


}
