/*
 * Scores each search result 1 when WebPageUtil.parseMetaGoogleVerify returns a non-blank value
 * from the page's getHeadNoScripts text, otherwise 0. The constructor sets the factor's
 * classification and display metadata and calls init() once they are all set. process iterates the
 * shared CoraData.serp results and stores the Integer in each result's data map under getKey().
 * Unlike the presence checks that take a boolean, this one receives a string and treats both null
 * and whitespace-only values as absent. CoraContext.aborted is checked before the loop and before
 * each result.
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

public class OnPageHasGoogleVerify extends CoraBasePlugin {

    public OnPageHasGoogleVerify() {
        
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
        
        setNewDisplayName("Has Google Verify");

        setCode("CP219");
        setDisplayName("Has Google Verify");
        setZoneUrl("https://support.google.com/webmasters/answer/35179?hl=en");
        setOnPageFactor();
        setUnits("meta google verify");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of Google verify meta tags (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // All the metadata is in place before init() runs.
        init();
        
    }
    
    @Override
    public void process(Search search, CoraPluginCache cache) {
        
        // zoneDetails is emptied first, even if the run is already aborted.
        CoraContext.zoneDetails = "";
        
        if (CoraContext.aborted)
            return;

        try { 

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                
                if (CoraContext.aborted)
                    return;

                // Only the text from getHeadNoScripts is searched, and it is not lowercased first.
                String html = r.getWebPage().getHeadNoScripts();
                
                Integer count = 0;
                
                String v = WebPageUtil.parseMetaGoogleVerify(html);
                
                // The null check comes before trim() so a missing value cannot throw. Example: a
                // value of "   " trims to empty and scores 0, while "abc123" scores 1.
                if (v != null && !v.trim().isEmpty())
                    count = 1;

                // Presence only: the parsed value itself is not stored, just 0 or 1.
                r.getData().put(getKey(), count);

            }

        } catch (Exception e) {
            // An exception on any page stops the loop; results after it get no entry and the error
            // is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
        
    }

}
