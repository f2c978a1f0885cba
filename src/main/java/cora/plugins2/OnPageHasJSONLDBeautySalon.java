/*
 * Tags each search result in the shared SERP with 1 or 0 according to whether
 * JSONLDUtil.hasJSONLDBeautySalon finds JSON-LD BeautySalon markup in its lowercased rendered
 * HTML. The constructor records classification, display names, code and documentation and calls
 * init() last; process() reads the results from CoraData.serp rather than from its arguments.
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

public class OnPageHasJSONLDBeautySalon extends CoraBasePlugin {

	public OnPageHasJSONLDBeautySalon() {
	    
	    // These classification settings describe a boolean, on-page schema factor, consistent with
	    // the 0 or 1 values process() stores.
	    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
	    getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
	    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
	    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
	    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
	    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
	    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
	    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
	    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	    
		setNewDisplayName("Has JSON-LD BeautySalon");
		setStory("Tune Meta Data");
		setCode("CPJLD030");
		setBasic();
		setDisplayName("Has JSON-LD BeautySalon");
	    setOnPageFactor();
	    setUnits("JSON-LD BeautySalon");
	    setZone("web page");
	    setUnitType(2);
	    setDocumentation("This factor correlates the presence of a JSON-LD BeautySalon (in the HTML source) with rankings.");  
	    setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Per-result abort check: pages already handled keep their values, and the rest
                // are left without one.
                if (CoraContext.aborted) {
                    return;
                }
                
            	String html = r.getWebPage().getRenderedHtml();
                // Starts at 0 and becomes 1 only on a match, so the value never exceeds 1 however
                // often the markup appears.
                Integer count = 0;
                String lHtml = html.toLowerCase();
                if (JSONLDUtil.hasJSONLDBeautySalon(lHtml)){
                    count = 1;
                } 
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // The try spans the loop, so one exception stops processing for every remaining
            // result.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }	
	}

}
