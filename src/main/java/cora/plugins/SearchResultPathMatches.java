/*
 * Counts, for each search result on the current results page, how many of the search's match words
 * occur in the lowercased path of the result's URL. It stores that count in the result's data map
 * under getKey(). The constructor fills in classification and display metadata through inherited
 * setters and ends with init(). process then reads the shared CoraData.serp list and checks
 * CoraContext.aborted before the loop and again for each result, so an abort leaves the remaining
 * results without a value.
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

public class SearchResultPathMatches extends CoraBasePlugin {

    /**
     * Only descriptive metadata is set here; process below reads none of these values directly and
     * uses getKey() alone.
     */
    public SearchResultPathMatches() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Variations in Search Result URL Path");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        displayMatchTypes();
        
        setCode("CP999");
        setZoneUrl("http://course-notes.example/week2/links");
        setDisplayName("Search Result Path Matches");
        setZoneLabel("URL Path");
        setMatchType("Match");
        useInZones(true);
        setGoogleSerpFactor();
        setUnits("matches");
        setZone("Search result URL path");
        setZoneImage("directory.png");
        setUnitType(1);
        
        setDocumentation("This factor correlates the number of keyword matches in result URL path directories with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Search Engine in the search results.");
        
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String path = r.getWebPage().getUrlPath();
                // A missing path is treated as empty text, so the result still gets an entry
                // instead of a NullPointerException ending the loop.
                if (path == null) path = "";
                path = path.toLowerCase();
                Integer count = MatchUtil.countMatches(path, search.getMatchWords());
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception ends the loop at the failing result: earlier results keep their
            // counts, later ones get none, and the error is only logged, so process still returns
            // normally.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
