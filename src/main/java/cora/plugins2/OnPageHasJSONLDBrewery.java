/*
 * Detects JSON-LD Brewery markup on each ranked page and records a 0/1 flag per result. The
 * constructor only fills in descriptive and classification settings before calling init. All the
 * work happens in process, which reads the global result list in CoraData.serp, honours the
 * CoraContext.aborted flag, and puts the flag into each result's data map.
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

public class OnPageHasJSONLDBrewery  extends CoraBasePlugin {
	
	//instantiate
	public OnPageHasJSONLDBrewery() {
		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Has JSON-LD Brewery");
		setStory("Tune Meta Data");
		setCode("CPJLD038");
		setBasic();
		setDisplayName("Has JSON-LD Brewery");
		
		// The zone, units and documentation set below describe the factor; nothing in process
		// reads them.
		setOnPageFactor();
		setUnits("JSON-LD Brewery");
		setZone("web page");
		setUnitType(2);
		
		setDocumentation("This factor correlates the presence of a JSON-LD Brewery " + 
						 "(in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the " +
        					 "factor on page and not the amount of that factor.");
        
		// init follows every setter, so it sees the finished configuration.
		init();
	}
	
	// process
	public void process(Search search,CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				// A page with null rendered HTML makes the toLowerCase call below throw
				// NullPointerException. That exception is caught outside the loop, so every result
				// after it is left without a value.
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();

				// count starts at 0 and becomes 1 only on a match. Repeated markup still yields 1,
				// because the factor measures presence and not amount.
				if (JSONLDUtil.hasJSONLDBrewery(lHtml)) {count = 1;}
				
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) { LogUtil.error(getClass().getName() + ".process() Error",e); }
	}
}
