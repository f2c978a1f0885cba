/*
 * Counts, for each result in the shared CoraData.serp list, how often the terms in
 * CoraData.entityMatches occur in the page's clean content, and stores the sum under this plugin's
 * key in the result's data map. The constructor only sets classification and display metadata
 * through base-class setters, ending with init(). process() reads its inputs from static shared
 * state rather than from its arguments. The abort flag is checked before the loop and before each
 * result, so an abort leaves later results without a value.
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
import cora.util.MatchUtil;

/*
    This factor counts the number of times a result uses a specified entity
    in the HTML tag of a webpage.
 */
public class OnPageHtmlEntities extends CoraBasePlugin{
    //bean constructor
    public OnPageHtmlEntities(){
        // Classification metadata: a relevancy factor measured as a count of entity occurrences in
        // the HTML tag zone.
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.ENTITIES);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.ENTITIES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Entities in the HTML Tag");
        setStory("Tune Content");
        setSupportsFactorDump();

        displayMatchTypes();
        setCode("ENT001");
        setDisplayName("Entities in HTML Tag");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("entities");
        setBasic();
        setZoneLabel("HTML Tag");
        setMatchType("Match");
        useInZones(true);
        setZone("web page HTML tag");
        setUnitType(1);
        setDocumentation("This factor correlates the number of entities in the "
                + "HTML tag (in the HTML source) with rankings.");
        setBetterDescription("");
        // init() is called after every setter above, so it runs with the full configuration
        // already in place.
        init();
    }
    
    /**
     * This method run the plugin and goes through the Search obect in the context
     * and adds the Plugin output data to the Search
     */
    @Override
    public void process(Search search, CoraPluginCache cache){
        // Cleared before the abort check, so the shared zone details are empty even when this run
        // stops at once.
        CoraContext.zoneDetails = "";
        if(CoraContext.aborted) return;

        try{
            for(SearchResult r: CoraData.serp.getSearchResults()){
                if(CoraContext.aborted) return;

                String html = r.getWebPage().getCleanContent();

                //count the number of entity matches
                Integer count = 0;
                // The count starts at 0 for each result, so an empty entity list stores 0. For
                // example, terms a and b found 3 and 2 times store 5.
                if(CoraData.entityMatches.size() > 0){
                    //go through each entity term
                    for(String m: CoraData.entityMatches){
                        count += MatchUtil.countMatches(html, m);
                    }
                }
                r.getData().put(getKey(), count);
            }
            
        }catch(Exception e){
            // Any exception ends the whole loop, and results not yet reached get no value for this
            // key; the error is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error",e);
        }
        return;
    }
    
}
