/*
 * Stores the length of each search result's summary, in characters, in the result's data map under
 * getKey(). The constructor only records classification and display metadata before init().
 * process walks the shared CoraData.serp list and checks CoraContext.aborted before each result,
 * so an abort leaves the remaining results without a value. No match words or text processing are
 * involved.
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

public class SearchResultSummaryLength extends CoraBasePlugin {

    public SearchResultSummaryLength() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SIZE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.CHARACTERS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Search Result Summary Length");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        setCode("CP108");
        setDisplayName("Search Result Summary Length");
        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("characters");
        setZone("Search result summary");
        setZoneImage("summary.png");
        setUnitType(4);

        setDocumentation("This factor correlates the length of the result summary (result description) with the rankings.");
        setBetterDescription("This factor does not involve any match counts.");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                // String.length() counts UTF-16 code units of the summary as given, with no
                // trimming or lowercasing, so a character outside the Basic Multilingual Plane,
                // such as many emoji, adds 2.
                Integer len = r.getSummary().length();
                if (len == null) len = -1;
                r.getData().put(getKey(), len);
            }
        } catch (Exception e) {
            // An exception stops the loop; lengths already stored remain and the error is only
            // logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
