/*
 * Sums, for each result in CoraData.serp, the occurrences of every keyword in CoraData.lsiKeywords
 * within the page's clean content. The total is stored under this plugin's key in the result's
 * data map. The constructor sets metadata and ends with init(), while process() takes its inputs
 * from static shared state. The abort flag is checked before the loop and per result, and the text
 * is cut to a fixed length before any matching.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.LsiKeyword;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;

public class OnPageHtmlLSIWords extends CoraBasePlugin{
    //bean constructor
    public OnPageHtmlLSIWords(){
        // Classed as a relevancy factor that counts LSI occurrences in the text content zone.
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.LSI);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LSI);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("LSI Words in Clean Text");
        setSupportsFactorDump();
        displayMatchTypes();

        setCode("LSI004");
        setDisplayName("LSI Words in Content Text");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("LSI words");
        setBasic();
        setZoneLabel("Content Text");
        setMatchType("Match");
        useInZones(true);
        setZone("web page Content Text");
        setUnitType(1);
        setDocumentation("This factor correlates the number of LSI words in the "
                + "cleaned HTML tag (in the HTML source) with rankings.");
        setBetterDescription("");
        // init() comes after every setter, so it sees the complete configuration.
        init();
    }
    
    /**
     * This method run the plugin and goes through the Search obect in the context
     * and adds the Plugin output data to the Search
     */
    @Override
    public void process(Search search, CoraPluginCache cache){
        // Reset before the abort check, so the shared zone details are empty even when this run
        // returns immediately.
        CoraContext.zoneDetails = "";
        if(CoraContext.aborted) return;

        try{
            for(SearchResult r: CoraData.serp.getSearchResults()){
                if(CoraContext.aborted) return;

                String html = r.getWebPage().getCleanContent();
                // Only the first 200,000 characters are searched: for a 250,000-character page the
                // last 50,000 are ignored. This bounds the work of each per-keyword countMatches
                // call.
                if(html.length() > 200000) html = html.substring(0, 200000);

                //count the number of LSI matches
                Integer count = 0;
                // A null or empty keyword list leaves the count at 0, so the result still gets a
                // value. For example, keywords x and y matching 4 and 1 times give 5.
                if(CoraData.lsiKeywords != null && CoraData.lsiKeywords.size() > 0){
                    //go through each LSI term
                    for(LsiKeyword lsi: CoraData.lsiKeywords){
                        count = count + MatchUtil.countMatches(html, lsi.getKeyword());
                    }
                }
                r.getData().put(getKey(), count);
            }
            
        }catch(Exception e){
            // An exception stops the loop, so later results get no value for this key; it is only
            // logged.
            LogUtil.error(this.getClass().getName() + ".process() Error",e);
        }
        return;
    }
    
}
