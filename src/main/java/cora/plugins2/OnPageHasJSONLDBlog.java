/*
 * Sets a presence flag for JSON-LD Blog markup on each result in the shared SERP:
 * JSONLDUtil.hasJSONLDBlog is asked about the lowercased rendered HTML, and its answer is stored
 * as 1 or 0 under this plugin's key. The constructor only configures metadata and ends with
 * init(); process() carries all per-page work.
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

public class OnPageHasJSONLDBlog extends CoraBasePlugin {

	public OnPageHasJSONLDBlog() {
	    
	    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
	    getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
	    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
	    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
	    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
	    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
	    // The BOOLEAN metric type fits the value written in process(), which is 0 or 1.
	    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
	    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
	    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	    
		setNewDisplayName("Has JSON-LD Blog");
		setStory("Tune Meta Data");
		setCode("CPJLD033");
		setBasic();
		setDisplayName("Has JSON-LD Blog");
	    setOnPageFactor();
	    setUnits("JSON-LD Blog");
	    setZone("web page");
	    setUnitType(2);
	    setDocumentation("This factor correlates the presence of a JSON-LD Blog (in the HTML source) with rankings.");  
	    setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		// An abort seen here skips the loop, so no result gets this key.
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
                // Only the lowercased copy is passed to the helper; a null page would throw at
                // this call.
                String lHtml = html.toLowerCase();
                if (JSONLDUtil.hasJSONLDBlog(lHtml)){
                    count = 1;
                } 
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // Because the try covers the whole loop, one failing page stops all pages after it,
            // and the error is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }	
	}

}
