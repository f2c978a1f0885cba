/*
 * Scores each result by the number MatchUtil.countMatches returns for the search's match words
 * against the query string of the result's URL. The constructor sets classification and display
 * metadata and calls init(). process reads the shared result list from CoraData.serp, lower-cases
 * each query string and stores the count in the result's data map under this plugin's key. It
 * stops when CoraContext.aborted is set.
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

public class SearchResultParamMatches extends CoraBasePlugin {

    public SearchResultParamMatches() {
        
        // Classification 
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Variations in Search Result URL Parameters");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        displayMatchTypes();
        setCode("CP101");
        setDisplayName("Search Result Param Matches");
        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("matches");
        setZone("Search result URL parameters");
        setZoneImage("url_params.png");
        setUnitType(1);
        setDocumentation("This factor correlates the presence of URL parameters in the result URL with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Search Engine in the search results.");
        init();    
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        
        try {
            
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) return;
                
                // getWebPage() is used without a null check, so a result with no web page throws
                // and stops the loop through the catch below.
                String query = r.getWebPage().getQueryString();
                // A URL with no query string is treated as empty text and still passed on, so it
                // receives a count instead of being skipped.
                if (query == null) query = "";
                // Lower-casing turns "Q=Red+Shoes" into "q=red+shoes". The text is not URL-decoded
                // here, so plus signs and percent escapes stay as they are.
                query = query.toLowerCase();
                Integer count = MatchUtil.countMatches(query, search.getMatchWords());

                r.getData().put(this.getKey(), count);

            }
                
        } catch (Exception e) {
            // Exceptions are logged and leave later results without a value.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
