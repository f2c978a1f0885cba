/*
 * Turns the presence of JSON-LD Car markup into a 0/1 value for each search result. The
 * constructor only sets metadata such as classification, code, names and units before calling
 * init. process goes through the CoraData.serp results in order and tests each page's lowercased
 * rendered HTML with JSONLDUtil.hasJSONLDCar. It writes the outcome into the result's data map
 * under getKey(), and stops early if CoraContext.aborted is set.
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

public class OnPageHasJSONLDCar  extends CoraBasePlugin {
	
//instantiate
	public OnPageHasJSONLDCar() {
	
		// The boolean metric type in this classification matches the single 0 or 1 that process
		// stores.
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD Car");
		setStory("Tune Meta Data");
		setCode("CPJLD044");
		setBasic();
		setDisplayName("Has JSON-LD Car");
		
		setOnPageFactor();
		setUnits("JSON-LD Car");
		setZone("web page");
		setUnitType(2);
		
		setDocumentation("This factor correlates the presence of a JSON-LD Car " + 
				"(in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the " +
        		"factor on page and not the amount of that factor.");
    
		// init runs after all of the settings above have been applied.
		init();
	}
	
	// process
	public void process(Search search,CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// Checking the flag on each pass lets an abort stop the loop between two results.
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();

				// For example, if only the third of three pages matches, the results store 0, 0
				// and 1.
				if (JSONLDUtil.hasJSONLDCar(lHtml)) {count = 1;}
				
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) { LogUtil.error(getClass().getName() + ".process() Error",e); }
	}
}
