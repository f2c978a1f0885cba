/*
 * Flags JSON-LD BikeStore markup in each page of the shared SERP, writing 1 when
 * JSONLDUtil.hasJSONLDBikeStore matches the lowercased rendered HTML and 0 otherwise, under this
 * plugin's key in the result's data. The constructor fills in the factor's classification and
 * display metadata and calls init() once everything is set; process() performs the per-page check.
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

public class OnPageHasJSONLDBikeStore extends CoraBasePlugin {

	public OnPageHasJSONLDBikeStore() {
	    
	    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
	    getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
	    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
	    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
	    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
	    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
	    // BOOLEAN matches process() writing only 0 or 1.
	    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
	    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
	    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	    
		setNewDisplayName("Has JSON-LD BikeStore");
		setStory("Tune Meta Data");
		setCode("CPJLD032");
		setBasic();
		setDisplayName("Has JSON-LD BikeStore");
	    setOnPageFactor();
	    setUnits("JSON-LD BikeStore");
	    setZone("web page");
	    setUnitType(2);
	    setDocumentation("This factor correlates the presence of a JSON-LD BikeStore (in the HTML source) with rankings.");  
	    setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		// Called only after every setter above has run.
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Abort is re-checked per page, so a stop mid-loop leaves later results without an
                // entry.
                if (CoraContext.aborted) {
                    return;
                }
                
            	String html = r.getWebPage().getRenderedHtml();
                Integer count = 0;
                String lHtml = html.toLowerCase();
                // For example, a page the helper accepts stores 1, and one it rejects keeps the
                // default 0.
                if (JSONLDUtil.hasJSONLDBikeStore(lHtml)){
                    count = 1;
                } 
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // Errors end the loop for all remaining pages and are logged, not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }	
	}

}
