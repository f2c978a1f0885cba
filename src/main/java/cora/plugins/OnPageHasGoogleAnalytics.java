/*
 * Scores each search result 1 when WebPageUtil.hasGoogleAnalytics accepts the page's HTML,
 * otherwise 0. The constructor sets the factor's classification, story and display metadata, marks
 * it basic, and calls init() last. process iterates the shared CoraData.serp results and stores
 * the Integer in each result's data map under getKey(). Unlike the body-based plugins, it passes
 * the full text from getHtml() unchanged, without lowercasing. CoraContext.aborted is checked
 * before the loop and before each result.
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
import cora.util.WebPageUtil;

public class OnPageHasGoogleAnalytics extends CoraBasePlugin {

    public OnPageHasGoogleAnalytics() {
        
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
        
        setNewDisplayName("Has Google Analytics");
        
         setStory("Tune Meta Data");

        setCode("CP216");
        
        setBasic();
        
        setDisplayName("Has Google Analytics");
        setZoneUrl("https://developers.google.com/analytics/devguides/collection/analyticsjs/");
        setOnPageFactor();
        setUnits("google analytics");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of Google Analytics includes (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // init() is called once the metadata above is complete.
        init();
        
    }
    
    @Override
    public void process(Search search, CoraPluginCache cache) {
        
        // zoneDetails is reset before the abort check, so it is empty even after a cancelled run.
        CoraContext.zoneDetails = "";
        
        if (CoraContext.aborted)
            return;

        try { 

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                
                // Returning here leaves this result and every later one without an entry.
                if (CoraContext.aborted)
                    return;

                // The text is passed to the helper exactly as getHtml() returns it, in its
                // original case.
                String html = r.getWebPage().getHtml();
                
                Integer count = 0;
                
                // Count stays 0 unless the helper returns true; several tracking snippets on one
                // page still give 1.
                if (WebPageUtil.hasGoogleAnalytics(html))
                    count = 1;

                r.getData().put(getKey(), count);

            }

        } catch (Exception e) {
            // One failing result ends the loop; the exception is logged under this class's name
            // and not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
        
    }

}
