/*
 * Scores each search result 1 or 0 depending on whether OtherUtil.hasFlickr matches the lowercased
 * text from getBodyNoScripts. The constructor classifies the factor as a social technology factor,
 * sets its display metadata and calls init() last. process iterates the shared CoraData.serp
 * results and writes an Integer under getKey() into each result's data map. Before the loop and
 * before each result it checks CoraContext.aborted, so a cancelled run returns at once and leaves
 * the remaining results unscored.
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

public class OnPageHasFlickr extends CoraBasePlugin {

    public OnPageHasFlickr() {
        
        // classify factor
        
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Has Flickr");

        setCode("CP214");
        setDisplayName("Has Flickr");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("Flickr Widgets");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a Flickr widget (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // All metadata is set before init() is called.
        init();
        
    }
    
    @Override
    public void process(Search search, CoraPluginCache cache) {
        
        // The reset happens before the abort check, so it takes effect even when the run is
        // already cancelled.
        CoraContext.zoneDetails = "";
        
        if (CoraContext.aborted)
            return;

        try { 

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                
                if (CoraContext.aborted)
                    return;

                String html = r.getWebPage().getBodyNoScripts();
                
                Integer count = 0;
                
                // hasFlickr is only called with lowercase text.
                String lHtml = html.toLowerCase();

                // The result is 1 for any match, even when the page holds several widgets.
                count = OtherUtil.hasFlickr(lHtml) ? 1 : 0;

                // Each result gets exactly one entry under this plugin's key, overwriting any
                // earlier value stored there.
                r.getData().put(getKey(), count);

            }

        } catch (Exception e) {
            // A failure on one page aborts the rest of the loop; pages already scored keep their 0
            // or 1 and later ones get nothing.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
        
    }

}
