/*
 * Flags each search result whose summary contains something shaped like a year, storing 1 or 0 in
 * the result's data map under getKey(). A single static pattern is shared by all instances and
 * every call. process tests each summary in the shared CoraData.serp list and stops early once
 * CoraContext.aborted is set, leaving later results without a value.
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

import java.util.regex.Pattern;

public class SearchResultSummaryHasYear extends CoraBasePlugin {

    public SearchResultSummaryHasYear() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Search Result Summary Has Year");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        setCode("CP107");
        setDisplayName("Search Result Summary Has Year");
        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("has year");
        setZone("Search result summary");
        setZoneImage("link_text.png");
        setUnitType(2);
        
        setDocumentation("This factor correlates the presence of a year found in the result summary with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    /**
     * Matches any four digits starting with 19 or 20, that is 1900 to 2099, with no word
     * boundaries: "2019" inside "120190" counts, while "2100" does not. UNICODE_CHARACTER_CLASS
     * lets the two trailing \d positions match any Unicode decimal digit.
     */
    private static final Pattern year = Pattern.compile("((?:20|19)\\d{2})", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String text = r.getSummary();
                Integer count = 0;
                // find() returns at the first hit, so the value is 1 however many years the
                // summary holds.
                if (year.matcher(text).find()) {
                    count = 1;
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception ends the loop at that result and is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
