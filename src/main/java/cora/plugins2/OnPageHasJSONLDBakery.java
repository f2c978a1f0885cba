/*
 * Records, for each result in the shared SERP, whether its rendered HTML has JSON-LD Bakery
 * markup, as 1 or 0 under this plugin's key. The constructor fills in classification and display
 * metadata and then calls init(); process() lowercases each page, asks JSONLDUtil.hasJSONLDBakery,
 * and writes the answer into the result's data.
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

public class OnPageHasJSONLDBakery extends CoraBasePlugin {

	public OnPageHasJSONLDBakery() {
	    
	    // Boolean on-page schema factor: the stored value marks presence and is never a count
	    // above 1.
	    getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
	    getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
	    getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
	    getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
	    getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
	    getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
	    getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
	    getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
	    getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	    
		setNewDisplayName("Has JSON-LD Bakery");
		setStory("Tune Meta Data");
		setCode("CPJLD027");
		setBasic();
		setDisplayName("Has JSON-LD Bakery");
	    setOnPageFactor();
	    setUnits("JSON-LD Bakery");
	    setZone("web page");
	    setUnitType(2);
	    setDocumentation("This factor correlates the presence of a JSON-LD Bakery (in the HTML source) with rankings.");  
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
                // Checked per result, so an abort mid-loop leaves earlier results with their 0 or
                // 1 and later ones with no entry.
                if (CoraContext.aborted) {
                    return;
                }
                
            	String html = r.getWebPage().getRenderedHtml();
                Integer count = 0;
                String lHtml = html.toLowerCase();
                if (JSONLDUtil.hasJSONLDBakery(lHtml)){
                    count = 1;
                } 
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // One failing page, for example a null rendered HTML reaching toLowerCase, ends the
            // loop for all later results; the error is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }	
	}

}
