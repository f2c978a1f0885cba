/*
 * Produces a per-result presence flag for JSON-LD BusOrCoach markup. After the constructor sets
 * the classification and display metadata and calls init, process iterates over the shared
 * CoraData.serp results. It feeds each page's lowercased rendered HTML to
 * JSONLDUtil.hasJSONLDBusOrCoach and stores the 0 or 1 outcome in the result's data map under
 * getKey(). The CoraContext.aborted flag can stop the loop between results.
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

public class OnPageHasJSONLDBusOrCoach  extends CoraBasePlugin {
	
//instantiate
	public OnPageHasJSONLDBusOrCoach() {
	
		// These settings classify the factor as a boolean, on-page schema check.
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD BusOrCoach");
		setStory("Tune Meta Data");
		setCode("CPJLD041");
		setBasic();
		setDisplayName("Has JSON-LD BusOrCoach");
		
		setOnPageFactor();
		setUnits("JSON-LD BusOrCoach");
		setZone("web page");
		setUnitType(2);
		
		setDocumentation("This factor correlates the presence of a JSON-LD BusOrCoach " + 
				"(in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the " +
    			"factor on page and not the amount of that factor.");
    
		// init runs after all the setters above.
		init();
	}
	
	// process
	public void process(Search search,CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// The abort flag is re-read before each result, so a stop request takes effect
				// without waiting for the whole list.
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();

				// count is 1 on any match and otherwise stays 0, so the value never exceeds 1.
				if (JSONLDUtil.hasJSONLDBusOrCoach(lHtml)) {count = 1;}
				
				// If an exception is thrown for one result, the catch below logs it and the loop
				// does not continue, so later results get no value.
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) { LogUtil.error(getClass().getName() + ".process() Error",e); }
	}
}
