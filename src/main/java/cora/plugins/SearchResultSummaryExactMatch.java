/*
 * Records for each search result whether the whole search phrase appears inside the result's
 * summary once both are reduced to word characters. The search text becomes a regex once per
 * process call and is matched against each stripped summary. The value stored under getKey() is 1
 * on a hit and 0 otherwise, never a number of repeats. Results come from the shared CoraData.serp
 * list, and the loop stops early when CoraContext.aborted is set.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultSummaryExactMatch extends CoraBasePlugin {

    public SearchResultSummaryExactMatch() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Exact Matches in Search Result Summary");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        displayMatchTypes();
        
        setCode("CP105");
        setDisplayName("Search Result Summary Exact Search Term Matches");
        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("exact search term matches");
        setZone("Search result summary");
        setZoneImage("summary.png");
        setUnitType(1);
        
        setDocumentation("This factor correlates the presence of an exact search term match in the result summary (result description) with rankings.");
        setBetterDescription("The matches include only those that exacly match the target search terms as well as the whole content of the zone.");
        
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
            // replaceAll compiles without flags, so \w is ASCII here, and every character outside
            // letters, digits and underscore is dropped: "best pizza!" becomes "bestpizza". Each
            // summary is stripped the same way below. The
            // pattern is built once per call and reused for every result. If nothing is left, the
            // empty pattern matches every summary.
            Pattern p = Pattern.compile(search.getSearch().replaceAll("[^\\w\\d0-9]+", ""), Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                // Because spaces vanish on both sides, a phrase can match across word boundaries:
                // search "best pizza" becomes "bestpizza", and summary "The Best Pizza's in town"
                // becomes "thebestpizzasintown", which contains it.
                String linkText = r.getSummary().toLowerCase().replaceAll("[^\\w\\d0-9]+", "");
                Integer count = 0;
                // The stripped search text holds no regex syntax, so the pattern acts as a plain
                // case-insensitive substring test against the lowercased summary.
                Matcher m = p.matcher(linkText);
                // Only the first hit is looked for, so count ends at 0 or 1.
                if (m.find()) {
                    count++;
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception ends the loop; results already handled keep their value and the error
            // is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
