/*
 * Stores, for every page in the shared SERP, a 0 or 1 flag showing whether its rendered HTML
 * contains JSON-LD BedAndBreakfast markup, as judged by JSONLDUtil.hasJSONLDBedAndBreakfast on a
 * lowercased copy. The constructor sets up classification and display metadata, finishing with
 * init(); process() writes the flag into each result's data under getKey().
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

public class OnPageHasJSONLDBedAndBreakfast extends CoraBasePlugin {

	public OnPageHasJSONLDBedAndBreakfast() {
	    
	    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
	    getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
	    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
	    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
	    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
	    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
	    // Boolean metric: the stored value says whether the markup is present, not how often.
	    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
	    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
	    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	    
		setNewDisplayName("Has JSON-LD BedAndBreakfast");
		setStory("Tune Meta Data");
		setCode("CPJLD031");
		setBasic();
		setDisplayName("Has JSON-LD BedAndBreakfast");
	    setOnPageFactor();
	    setUnits("JSON-LD BedAndBreakfast");
	    setZone("web page");
	    setUnitType(2);
	    setDocumentation("This factor correlates the presence of a JSON-LD BedAndBreakfast (in the HTML source) with rankings.");  
	    setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		// Aborting before the loop means no result receives a value for this key in this call.
		if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Checked on each iteration; for example, an abort after three results leaves
                // those three set and the rest untouched.
                if (CoraContext.aborted) {
                    return;
                }
                
            	String html = r.getWebPage().getRenderedHtml();
                Integer count = 0;
                String lHtml = html.toLowerCase();
                if (JSONLDUtil.hasJSONLDBedAndBreakfast(lHtml)){
                    count = 1;
                } 
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // A thrown exception, such as from a null rendered page, ends the loop and is only
            // logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }	
	}

}
