/*
 * Marks each result in CoraData.serp as an article page or not, and stores 1 or 0 under this
 * plugin's key in the result's data map. The decision is left to PageTypeUtil.isArticlePage, which
 * gets the result's URL and its rendered HTML. The constructor sets classification and display
 * metadata and calls init() last. process() checks the shared abort flag before the loop and
 * before each result.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.PageTypeUtil;

public class OnPageIsArticlePage extends CoraBasePlugin{
    //bean constructor
    public OnPageIsArticlePage(){
        // Classed as a boolean structure factor that covers the whole web page.
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.STRUCTURE);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Is Article Page");
        setCode("PAGE007");
        setDisplayName("Is Article Page");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("article page type");
        setBasic();
        setZoneLabel("Is Article Page");
        setMatchType("Type of Page");
        useInZones(true);
        setZone("article page type");
        setUnitType(2);
        setDocumentation("This factor correlates being an article page with rankings.");
        setBetterDescription("");
        // init() follows every setter, so it runs with the finished configuration.
        init();
    }

    /**
     * This method run the plugin and goes through the Search object in the context
     * and adds the Plugin output data to the Search
     */
    @Override
    public void process(Search search, CoraPluginCache cache){
        // Cleared ahead of the abort check, so the zone details are empty even if nothing is
        // processed.
        CoraContext.zoneDetails = "";
        if(CoraContext.aborted) return;

        try{
            for(SearchResult r: CoraData.serp.getSearchResults()){
                if(CoraContext.aborted) return;

                String html = r.getWebPage().getRenderedHtml();
                // A page with no rendered HTML is passed on as an empty string, so the helper
                // never receives null html.
                if(html == null) html = "";
                String url = r.getUrl();

                //process the page type
                Integer count = 0;
                // The boolean is stored as an Integer: true becomes 1, and false leaves the
                // initial 0.
                if(PageTypeUtil.isArticlePage(url, html)) count = 1;
                r.getData().put(getKey(), count);
            }

        }catch(Exception e){
            // Any exception ends the loop, leaving the remaining results without this key; the
            // error is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error",e);
        }
        return;
    }

}
