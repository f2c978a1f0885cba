/*
 * Writes 1 into each SERP result's data when its rendered HTML contains JSON-LD BlogPosting
 * markup, as decided by JSONLDUtil.hasJSONLDBlogPosting on a lowercased copy, and 0 when it does
 * not. The constructor sets classification and display metadata before init(); process() loops
 * over CoraData.serp results and stores the flag under getKey().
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

public class OnPageHasJSONLDBlogPosting extends CoraBasePlugin {

	public OnPageHasJSONLDBlogPosting() {
	    
	    // Classified as an easy, on-page boolean schema factor; process() keeps to that by storing
	    // only 0 or 1.
	    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
	    getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
	    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
	    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
	    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
	    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
	    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
	    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
	    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	    
		setNewDisplayName("Has JSON-LD BlogPosting");
		setStory("Tune Meta Data");
		setCode("CPJLD034");
		setBasic();
		setDisplayName("Has JSON-LD BlogPosting");
	    setOnPageFactor();
	    setUnits("JSON-LD BlogPosting");
	    setZone("web page");
	    setUnitType(2);
	    setDocumentation("This factor correlates the presence of a JSON-LD BlogPosting (in the HTML source) with rankings.");  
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
                // Abort is checked per page; pages already done keep their values, and later ones
                // get none.
                if (CoraContext.aborted) {
                    return;
                }
                
            	String html = r.getWebPage().getRenderedHtml();
                // Defaults to 0 and is set to 1 on a match, never incremented, so repeated markup
                // still gives 1.
                Integer count = 0;
                String lHtml = html.toLowerCase();
                if (JSONLDUtil.hasJSONLDBlogPosting(lHtml)){
                    count = 1;
                } 
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // Any exception, for example a page with null rendered HTML, ends processing of the
            // remaining results; it is logged, not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }	
	}

}
