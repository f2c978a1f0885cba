/*
 * Counts keyword matches in each search result's URL and stores the count under getKey() in that
 * result's data map. The count comes from MatchUtil.countMatches, which is given the lowercased
 * URL and the search's match words. The constructor sets classification and display metadata
 * before init(). process reads the shared result list in CoraData.serp and checks
 * CoraContext.aborted before the loop and on each pass. A thrown exception is logged and leaves
 * later results without a value.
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
import cora.util.MatchUtil;

public class SearchResultUrlMatches extends CoraBasePlugin {

    public SearchResultUrlMatches() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        this.setNewDisplayName("Variations in Search Result URL");
        this.setStory("Tune Search Result Presentation");

        this.displayGoogleZones();
        this.displayMatchTypes();

        setCode("CP113");
        setDisplayName("Search Result URL Matches");
        setZoneUrl("");
        setZoneLabel("URL");
        setMatchType("Match");
        useInZones(true);
        setGoogleSerpFactor();
        setUnits("matches");
        setZone("Search result URL");
        setZoneImage("display_url.png");
        setUnitType(1);

        setDocumentation("This factor correlates the number of keyword matches "
                + "found in the result URL with rankings.");

        setBetterDescription("The matches counted include any of the relevant hits highlighted by Search in the search results.");

        // init() comes last, so it sees every value set above.
        init();

    }

   
    @Override
    public void process(Search search, CoraPluginCache camCache) {

        // A cancelled run returns before any result is touched.
        if(CoraContext.aborted){
            return;
        }
        
        try {
           
            // Search URL
            for (SearchResult r : CoraData.serp.getSearchResults()) {
            
                // Possible break out for a canceled search
                if(CoraContext.aborted){
                    return;
                }
                
                // Lowercasing makes /Running-Shoes compare as /running-shoes; a null URL throws
                // here and ends the pass.
                String linkText = r.getUrl().toLowerCase();
                // getMatchWords() is read again for each result, and the same word list is applied
                // to every URL.
                Integer count = MatchUtil.countMatches(linkText, search.getMatchWords());
                r.getData().put(getKey(), count);

            }

        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
        
    }

}
