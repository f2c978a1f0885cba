/*
 * Detects a JSON-LD ImageObject in each search result's rendered HTML and records 1 or 0 on that
 * result under this plugin's key. The constructor sets the factor's classification and labels
 * before init. Process walks CoraData's result list, lowercasing each page before asking
 * JSONLDUtil, and stops early on an abort or on the first exception.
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

public class OnPageHasJSONLDImageObject extends CoraBasePlugin {

    public OnPageHasJSONLDImageObject() {
        
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        // The new and old display names carry the same text, so keep both in step when renaming.
        this.setNewDisplayName("Has JSON-LD ImageObject");
        this.setStory("Tune Meta Data");
        this.setCode("CPJLD122");
        this.setBasic();
        this.setDisplayName("Has JSON-LD ImageObject");
        this.setOnPageFactor();
        this.setUnits("JSON-LD ImageObject");
        this.setZone("web page");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the presence of a JSON-LD ImageObject (in the HTML source) with rankings.");
        this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache pluginCache) {
        if (CoraContext.aborted) return;
	    try {
	        for (SearchResult r : CoraData.serp.getSearchResults()) {
	            
		    	if (CoraContext.aborted) return;
	            String html = r.getWebPage().getRenderedHtml();
                    
	            // The count stays 0 unless the helper returns true and is never incremented, so
	            // counts above 1 cannot occur.
	            Integer count = 0;
	            String lHtml = html.toLowerCase();
                    
	            if (JSONLDUtil.hasJSONLDImageObject(lHtml))
	            	count = 1;
                    
	            // The put happens even for 0, so every visited result ends up with an entry.
	            r.getData().put(this.getKey(), count);
	        }
        } catch (Exception ex) {
	        // Logging replaces propagation: the caller sees a normal return, and results after the
	        // failure lack this key.
	        LogUtil.error(this.getClass().getName() + ".process() Error", ex);
        }          
    }
}
