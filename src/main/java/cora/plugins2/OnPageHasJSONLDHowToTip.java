/*
 * Flags, per search result, whether the rendered HTML carries a JSON-LD HowToTip: 1 when
 * JSONLDUtil reports one and 0 otherwise, kept in the result's data under getKey(). The
 * constructor sets classification and display values and finishes with init. Process loops over
 * CoraData's results and checks the abort flag before starting and before each page.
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

public class OnPageHasJSONLDHowToTip extends CoraBasePlugin {

    public OnPageHasJSONLDHowToTip() {
        
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Has JSON-LD HowToTip");
        this.setStory("Tune Meta Data");
        this.setCode("CPJLD118");
        this.setBasic();
        this.setDisplayName("Has JSON-LD HowToTip");
        this.setOnPageFactor();
        this.setUnits("JSON-LD HowToTip");
        this.setZone("web page");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the presence of a JSON-LD HowToTip (in the HTML source) with rankings.");
        this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // Called after every setter above, so anything init reads from these settings already
        // holds its final value.
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache pluginCache) {
        if (CoraContext.aborted) return;
	    try {
	        for (SearchResult r : CoraData.serp.getSearchResults()) {
	            
		    	if (CoraContext.aborted) return;
	            String html = r.getWebPage().getRenderedHtml();
                    
	            // This boxed Integer holds only 0 or 1; with one or many HowToTip blocks the
	            // stored value is 1.
	            Integer count = 0;
	            String lHtml = html.toLowerCase();
                    
	            if (JSONLDUtil.hasJSONLDHowToTip(lHtml))
	            	count = 1;
                    
	            r.getData().put(this.getKey(), count);
	        }
        } catch (Exception ex) {
	        // Errors are logged with the class name and swallowed. Results after the one that
	        // threw keep no value from this run, while earlier ones keep theirs.
	        LogUtil.error(this.getClass().getName() + ".process() Error", ex);
        }
    }
}
