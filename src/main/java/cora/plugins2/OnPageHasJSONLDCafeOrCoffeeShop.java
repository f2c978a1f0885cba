/*
 * Marks each search result with 1 when its rendered page holds JSON-LD CafeOrCoffeeShop markup,
 * and with 0 otherwise. The constructor sets the classification, naming and documentation, then
 * calls init. process reads every result from the shared CoraData.serp list and passes its
 * lowercased HTML to JSONLDUtil.hasJSONLDCafeOrCoffeeShop. It saves the flag into that result's
 * data map, and can stop early through CoraContext.aborted.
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

public class OnPageHasJSONLDCafeOrCoffeeShop  extends CoraBasePlugin {
	
//instantiate
	public OnPageHasJSONLDCafeOrCoffeeShop() {
	
		// The classification gives the metric type as BOOLEAN, matching the 0/1 output of process.
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD CafeOrCoffeeShop");
		setStory("Tune Meta Data");
		setCode("CPJLD042");
		setBasic();
		setDisplayName("Has JSON-LD CafeOrCoffeeShop");
		
		setOnPageFactor();
		setUnits("JSON-LD CafeOrCoffeeShop");
		setZone("web page");
		setUnitType(2);
		
		setDocumentation("This factor correlates the presence of a JSON-LD CafeOrCoffeeShop " + 
				"(in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the " +
    			"factor on page and not the amount of that factor.");
    
		// init comes after every setting, so it sees the completed configuration.
		init();
	}
	
	// process
	public void process(Search search,CoraPluginCache cache) {
		// If the run is already aborted, no result is written.
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				// Only the lowercased copy is passed on, so markup such as CafeOrCoffeeShop is
				// seen as cafeorcoffeeshop.
				String lHtml = html.toLowerCase();

				if (JSONLDUtil.hasJSONLDCafeOrCoffeeShop(lHtml)) {count = 1;}
				
				// For example, with two results where only the first matches, the stored values
				// are 1 and then 0.
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) { LogUtil.error(getClass().getName() + ".process() Error",e); }
	}
}
