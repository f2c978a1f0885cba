/*
 * Flags which search results carry JSON-LD BroadcastService markup. The constructor configures the
 * factor's classification, names, units and text, then finishes with init. process loops over
 * CoraData.serp results, lowercases each rendered page, and asks
 * JSONLDUtil.hasJSONLDBroadcastService whether the markup is present. It stores 1 for yes and 0
 * for no in that result's data map, checking CoraContext.aborted as it goes.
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

public class OnPageHasJSONLDBroadcastService  extends CoraBasePlugin {
	
//instantiate
	public OnPageHasJSONLDBroadcastService() {
	
		// The classification describes an on-page schema factor whose value is boolean.
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD BroadcastService");
		setStory("Tune Meta Data");
		setCode("CPJLD040");
		setBasic();
		setDisplayName("Has JSON-LD BroadcastService");
		
		setOnPageFactor();
		setUnits("JSON-LD BroadcastService");
		setZone("web page");
		setUnitType(2);
		
		setDocumentation("This factor correlates the presence of a JSON-LD BroadcastService " + 
				"(in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the " +
    			"factor on page and not the amount of that factor.");
    
		init();
	}
	
	// process
	public void process(Search search,CoraPluginCache cache) {
		// An abort set before the call means no result receives a value from this plugin.
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				// Lowercasing happens here once, so the helper is always handed lowercase input
				// rather than the page's original casing.
				String lHtml = html.toLowerCase();

				if (JSONLDUtil.hasJSONLDBroadcastService(lHtml)) {count = 1;}
				
				// For example, if the helper accepts pages one and three of four, the results hold
				// 1, 0, 1 and 0 under this key.
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) { LogUtil.error(getClass().getName() + ".process() Error",e); }
	}
}
