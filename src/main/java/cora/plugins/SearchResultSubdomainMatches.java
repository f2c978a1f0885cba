/*
 * Counts, for each search result, how many of the search's match words appear in the subdomain of
 * the result's URL, and stores the count in the result's data map under getKey(). The constructor
 * only sets classification and display metadata before init(). process reads the shared
 * CoraData.serp list and stops early once CoraContext.aborted is set, leaving later results
 * without a value.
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

public class SearchResultSubdomainMatches extends CoraBasePlugin {

    public SearchResultSubdomainMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Variations in Search Result URL Subdomain");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        displayMatchTypes();
        
        setCode("CP104");
        setDisplayName("Search Result Subdomain Matches");
        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("matches");
        setZone("Search result URL sub domain");
        setZoneImage("subdomain.png");
        setUnitType(1);
        
        setDocumentation("This factor correlates the number of matches found in the sub-domain of the result URL with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Search Engine in the search results.");
        
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String subdomain = r.getWebPage().getSubdomain();
                // A missing subdomain becomes empty text, so every reached result still gets an
                // entry and no NullPointerException reaches the catch.
                if (subdomain == null) subdomain = "";
                // Unlike the path plugin, the subdomain is not lowercased first, so any case
                // folding is up to MatchUtil.countMatches.
                Integer count = MatchUtil.countMatches(subdomain, search.getMatchWords());
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception stops processing at that result; counts already stored stay, and the
            // error is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
