/*
 * Scores each search result for a boolean on-page factor. A result gets 1 when
 * CommentUtil.hasFacebookComments matches the lowercased text from getBodyNoScripts, otherwise 0.
 * The constructor sets the factor's classification and display metadata, then calls init().
 * process walks the shared CoraData.serp result list and writes one Integer per result into that
 * result's data map under getKey(). The shared CoraContext.aborted flag is checked before the loop
 * and before each result.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.CommentUtil;
import cora.util.FactorClassification;
import cora.util.LogUtil;

public class OnPageHasFacebookComments extends CoraBasePlugin {

    public OnPageHasFacebookComments() {
        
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
        
        setNewDisplayName("Has Facebook Comments");

        setCode("CP212");
        setDisplayName("Has Facebook Comments");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("Facebook Comments");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a Facebook comment integration (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // init() is called last, after all the fields above are set; a setter moved below it would
        // run after init().
        init();
        
    }
    
    @Override
    public void process(Search search, CoraPluginCache cache) {
        
        // zoneDetails is cleared before the abort check, so even an aborted run leaves it empty.
        CoraContext.zoneDetails = "";
        
        if (CoraContext.aborted)
            return;

        try { 

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                
                // If the run is aborted partway through, the results already scored keep their
                // values and the rest get no entry.
                if (CoraContext.aborted)
                    return;

                String html = r.getWebPage().getBodyNoScripts();
                
                Integer count = 0;
                
                // The helper only ever receives lowercase text.
                String lHtml = html.toLowerCase();

                // The helper returns a boolean, so the stored value is 0 or 1 however many matches
                // the page holds.
                count = CommentUtil.hasFacebookComments(lHtml) ? 1 : 0;

                r.getData().put(getKey(), count);

            }

        } catch (Exception e) {
            // An exception on any result ends the whole loop, and results after it get no entry;
            // the error is logged and not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
        
    }

}
