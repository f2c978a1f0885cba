/*
 * Flags each search result whose summary contains three consecutive dots, storing 1 if it does and
 * 0 if not in the result's data map under getKey(). The constructor only records classification
 * and display metadata and calls init(). process compiles the pattern once per call and tests
 * every result in the shared CoraData.serp list, stopping early if CoraContext.aborted is set.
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

public class SearchResultSummaryHasEllipsis extends CoraBasePlugin {

    public SearchResultSummaryHasEllipsis() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Search Result Summary Has Ellipsis");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();

        setCode("CP106");
        setDisplayName("Search Result Summary Has Ellipsis");
        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("ellipsis");
        setZone("Search result summary");
        setZoneImage("summary_ellipsis.png");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of an ellipsis in the result summary (result description) with rankings.");
        setBetterDescription("");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
            // The dots are escaped, so this matches a literal "..." and therefore any longer run
            // of dots, but not the single ellipsis character U+2026; with no letters, anchors or
            // unescaped dots in the pattern, none of the flags change what matches.
            Pattern p = Pattern.compile("\\.\\.\\.", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                // Lowercasing leaves dots untouched and so does not affect the outcome.
                String linkText = r.getSummary().toLowerCase();
                Integer count = 0;
                Matcher m = p.matcher(linkText);
                // Presence only: the value is set to 1, not incremented, so a summary with several
                // ellipses still stores 1.
                if (m.find()) {
                    count = 1;
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception stops the loop; results already flagged keep their values and the error
            // is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
