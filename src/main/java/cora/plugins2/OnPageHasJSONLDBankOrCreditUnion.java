/*
 * Marks each result in the shared SERP with 1 when its rendered HTML contains JSON-LD
 * BankOrCreditUnion markup and 0 otherwise, keyed by this plugin's key. Construction sets the
 * factor's classification and display fields before init(); process() then visits results in
 * order, passing a lowercased copy of each page to JSONLDUtil.hasJSONLDBankOrCreditUnion.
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

public class OnPageHasJSONLDBankOrCreditUnion extends CoraBasePlugin {

	public OnPageHasJSONLDBankOrCreditUnion() {
	    
	    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
	    getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
	    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
	    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
	    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
	    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
	    // The BOOLEAN metric type matches process(), which writes only 0 or 1 per page.
	    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
	    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
	    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	    
		setNewDisplayName("Has JSON-LD BankOrCreditUnion");
		setStory("Tune Meta Data");
		setCode("CPJLD028");
		setBasic();
		setDisplayName("Has JSON-LD BankOrCreditUnion");
	    setOnPageFactor();
	    setUnits("JSON-LD BankOrCreditUnion");
	    setZone("web page");
	    setUnitType(2);
	    setDocumentation("This factor correlates the presence of a JSON-LD BankOrCreditUnion (in the HTML source) with rankings.");  
	    setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		// init() runs only after every setter above has been applied.
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		// Returning here before the loop leaves no result with a value for this key.
		if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                
            	String html = r.getWebPage().getRenderedHtml();
                // The default 0 stands unless the helper reports a match; for example, a page
                // without the markup ends with 0.
                Integer count = 0;
                String lHtml = html.toLowerCase();
                if (JSONLDUtil.hasJSONLDBankOrCreditUnion(lHtml)){
                    count = 1;
                } 
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // The catch wraps the whole loop, so an exception on one page skips every result after
            // it.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }	
	}

}
