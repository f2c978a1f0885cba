/*
 * Records, for every search result, whether its page contains JSON-LD BroadcastEvent markup: 1 if
 * JSONLDUtil.hasJSONLDBroadcastEvent accepts the lowercased rendered HTML, 0 if not. The
 * constructor registers classification, naming and documentation and then calls init. process is
 * driven by the shared CoraData.serp results and can be cut short by CoraContext.aborted, both
 * before the loop and between results.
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

public class OnPageHasJSONLDBroadcastEvent  extends CoraBasePlugin {
	
//instantiate
	public OnPageHasJSONLDBroadcastEvent() {
	
		// The metric type is BOOLEAN and the units OTHER, consistent with the single 0/1 value
		// stored per result.
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD BroadcastEvent");
		setStory("Tune Meta Data");
		setCode("CPJLD039");
		setBasic();
		setDisplayName("Has JSON-LD BroadcastEvent");
		
		setOnPageFactor();
		setUnits("JSON-LD BroadcastEvent");
		setZone("web page");
		setUnitType(2);
		
		setDocumentation("This factor correlates the presence of a JSON-LD BroadcastEvent " + 
				"(in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the " +
    			"factor on page and not the amount of that factor.");
    
		// init is called once every setting has been applied.
		init();
	}
	
	// process
	public void process(Search search,CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				// The rendered HTML is read fresh from each result's web page; nothing is cached
				// between results.
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();

				// Any exception thrown here, or by the lines above, is logged by the catch below
				// and ends processing of the remaining results.
				if (JSONLDUtil.hasJSONLDBroadcastEvent(lHtml)) {count = 1;}
				
				// The stored value is an Integer in the result's data map, keyed by getKey(), so
				// running the plugin again overwrites the previous value.
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) { LogUtil.error(getClass().getName() + ".process() Error",e); }
	}
}
