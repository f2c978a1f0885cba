/*
 * Marks each result on the shared results page with 1 when JSONLDUtil finds a JSON-LD Museum block
 * in its rendered HTML, and 0 otherwise. Construction only records factor metadata and ends with
 * init(). process reads CoraData.serp, checks the CoraContext abort flag before starting and
 * before each page, and stores the flag in the page's data map under getKey().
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

public class OnPageHasJSONLDMuseum extends CoraBasePlugin {

    public OnPageHasJSONLDMuseum() {
        
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // BOOLEAN matches process, which stores only 0 or 1 per result and never a count of
        // matches.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Has JSON-LD Museum");
        setStory("Tune Meta Data");
        
        setCode("CPJLD163");
        
        setBasic();
        setDisplayName("Has JSON-LD Museum");
        setOnPageFactor();
        setUnits("JSON-LD Museum");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a JSON-LD Museum "
        		+ "(in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page "
        		+ "and not the amount of that factor.");
        init();
    }


    @Override
    public void process(Search search, CoraPluginCache cache) {
    	
    	if(CoraContext.aborted) {
    		return;
    	}
    
        try {
        	
            // Pages come from the static CoraData.serp, not from the search argument, and are
            // handled in list order.
            for(SearchResult r : CoraData.serp.getSearchResults()) {
            	if(CoraContext.aborted) return;
                String html = r.getWebPage().getRenderedHtml();
                // Starting at 0 gives a value to every page that is reached, even one with no
                // match; a page with two Museum blocks still scores 1.
                Integer count = 0;
                String lHtml = html.toLowerCase();
                if(JSONLDUtil.hasJSONLDMuseum(lHtml)) {
                    count = 1;
                }
                
                r.getData().put(getKey(), count);
            }
               
        } catch (Exception e) {
            // A failure on one page, such as null HTML, stops the loop there, and later pages keep
            // no value for this key.
            LogUtil.error(getClass().getName() +".process() Error", e);
        }
    }

}
