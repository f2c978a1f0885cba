/*
 * Counts, for each search result, how many of the search's match words occur in the lowercased
 * summary text, and stores the count in the result's data map under getKey(). The constructor only
 * records classification and display metadata and ends with init(). process walks the shared
 * CoraData.serp list, checking CoraContext.aborted before each result. Each count depends only on
 * that result's summary and the search's match words.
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

public class SearchResultSummaryTextMatches extends CoraBasePlugin {

    public SearchResultSummaryTextMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Variations in Search Result Summary");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        displayMatchTypes();
        
        setCode("CP109");
        setDisplayName("Search Result Summary Text Matches");
        setZoneUrl("");
        setZoneLabel("Search Result Summary");
        setMatchType("Match");
        useInZones(true);
        setGoogleSerpFactor();
        setUnits("matches");
        setZone("Google result summary text");
        setZoneImage("summary.png");
        setUnitType(1);
        
        setDocumentation("This factor correlates the number of matches found in the result summary text (result description) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Search Engine in the search results.");
        
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                // Lowercased first, as the URL path plugin does and the subdomain plugin does not:
                // "Best PIZZA Deals" reaches countMatches as "best pizza deals".
                String linkText = r.getSummary().toLowerCase();
                // How variations are counted is left to MatchUtil.countMatches; the returned
                // Integer is stored as is.
                Integer count = MatchUtil.countMatches(linkText, search.getMatchWords());
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception ends the loop at the failing result; earlier counts remain and the
            // error is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
