/*
 * Computes a presence flag for JSON-LD BarOrPub markup on every page in the shared SERP: 1 if
 * JSONLDUtil.hasJSONLDBarOrPub accepts the lowercased rendered HTML, else 0, stored in each
 * result's data under this plugin's key. The constructor only configures classification and
 * display metadata, ending with init(); all per-page work happens in process().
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

public class OnPageHasJSONLDBarOrPub extends CoraBasePlugin {

	public OnPageHasJSONLDBarOrPub() {
	    
	    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
	    getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
	    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
	    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
	    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
	    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
	    // Declared a boolean metric, so values are presence flags rather than counts of
	    // occurrences.
	    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
	    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
	    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	    
		setNewDisplayName("Has JSON-LD BarOrPub");
		setStory("Tune Meta Data");
		setCode("CPJLD029");
		setBasic();
		setDisplayName("Has JSON-LD BarOrPub");
	    setOnPageFactor();
	    setUnits("JSON-LD BarOrPub");
	    setZone("web page");
	    setUnitType(2);
	    setDocumentation("This factor correlates the presence of a JSON-LD BarOrPub (in the HTML source) with rankings.");  
	    setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		// Abort is tested before any work and again for each result.
		if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                
            	String html = r.getWebPage().getRenderedHtml();
                Integer count = 0;
                // The helper never sees the original casing, only this lowercased copy.
                String lHtml = html.toLowerCase();
                if (JSONLDUtil.hasJSONLDBarOrPub(lHtml)){
                    count = 1;
                } 
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // Errors are logged and swallowed; results after the failing page get no new entry
            // from this run.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }	
	}

}
