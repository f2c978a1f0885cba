/*
 * Records, for every search result, whether its rendered page contains a JSON-LD HowToSupply, as 1
 * when present and 0 when absent, under this plugin's key. All settings are applied in the
 * constructor before init. Process reads the results from CoraData and writes its flag into each
 * result's data map, stopping early if the shared abort flag is set.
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

public class OnPageHasJSONLDHowToSupply extends CoraBasePlugin {

    public OnPageHasJSONLDHowToSupply() {
        
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        // The same text goes to both setNewDisplayName and setDisplayName, so a rename has to
        // change both.
        this.setNewDisplayName("Has JSON-LD HowToSupply");
        this.setStory("Tune Meta Data");
        this.setCode("CPJLD117");
        this.setBasic();
        this.setDisplayName("Has JSON-LD HowToSupply");
        this.setOnPageFactor();
        this.setUnits("JSON-LD HowToSupply");
        this.setZone("web page");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the presence of a JSON-LD HowToSupply (in the HTML source) with rankings.");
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
                    
	            Integer count = 0;
	            // The helper is given only the lowercased copy. A null rendered page would throw
	            // on this call and be handled by the catch below, ending the loop.
	            String lHtml = html.toLowerCase();
                    
	            if (JSONLDUtil.hasJSONLDHowToSupply(lHtml))
	            	count = 1;
                    
	            // The flag is written for every visited result, found or not, so a 0 means the
	            // page was checked and nothing was found, rather than skipped.
	            r.getData().put(this.getKey(), count);
	        }
        } catch (Exception ex) {
	        LogUtil.error(this.getClass().getName() + ".process() Error", ex);
        }          
    }
}
