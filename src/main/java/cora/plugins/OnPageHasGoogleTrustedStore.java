/*
 * Scores each search result 1 or 0 depending on whether OtherUtil.hasGoogleTrustedStore matches
 * the lowercased text from getBodyNoScripts. The constructor sets the factor's classification and
 * display metadata and ends with init(). process walks the shared CoraData.serp results and writes
 * the Integer into each result's data map under getKey(). The shared CoraContext.aborted flag is
 * checked before the loop and before each result, so a cancelled run returns with the remaining
 * results unscored.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.OtherUtil;

public class OnPageHasGoogleTrustedStore extends CoraBasePlugin {

    public OnPageHasGoogleTrustedStore() {
        
        // classify factor
        
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Has Google Trusted Store");

        setCode("CP218");
        setDisplayName("Has Google Trusted Store");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("Google Trusted Store Emblems");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a Google Trusted Store (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // init() runs only after every field above has been set.
        init();
        
    }
    
    @Override
    public void process(Search search, CoraPluginCache cache) {
        
        // The reset comes before the abort check, so zoneDetails is cleared on every call.
        CoraContext.zoneDetails = "";
        
        if (CoraContext.aborted)
            return;

        try { 

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                
                if (CoraContext.aborted)
                    return;

                String html = r.getWebPage().getBodyNoScripts();
                
                Integer count = 0;
                
                // hasGoogleTrustedStore is only called with lowercase text.
                String lHtml = html.toLowerCase();

                // The helper's boolean becomes 1 or 0; several emblems on a page still score 1.
                count = OtherUtil.hasGoogleTrustedStore(lHtml) ? 1 : 0;

                // One entry per result under getKey(); running again replaces it.
                r.getData().put(getKey(), count);

            }

        } catch (Exception e) {
            // A thrown exception ends the whole loop: earlier results keep their scores, later
            // ones get none, and the error is logged, not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
        
    }
  
}
