/*
 * Reads a publish date out of each search result's summary text and stores it on the result under
 * getKey() as the integer epoch value returned by GoogleUtil.parsePublishDateEpoch. The
 * constructor only records classification and display metadata and ends with init(). process walks
 * the shared CoraData.serp results in order, checking CoraContext.aborted before each one. Unlike
 * the keyword plugins, no match words take part.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.GoogleUtil;
import cora.util.LogUtil;

public class SearchResultPublishDate extends CoraBasePlugin {

    public SearchResultPublishDate() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Search Result Publish Date");
        setStory("Tune Search Result Presentation");
        setDisplayName("Search Result Publish Date");
        displayGoogleZones();
        setCode("CP104b");
        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("integer publish date");
        setZone("Search result summary freshness markup");
        setZoneImage("freshness_markup.png");
        setUnitType(3);

        setDocumentation("This factor correlates the schema data publish date presented in the result with rankings.");
        setBetterDescription("This factor does not involve any match counts.");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String summary = r.getSummary();
                // The summary goes in unchanged; recognising the date and choosing the epoch unit
                // are left to GoogleUtil.
                Integer pub = GoogleUtil.parsePublishDateEpoch(summary);
                // When no date is found the stored value is 0, so a dateless result cannot be told
                // apart from one whose parsed value is 0.
                if (pub == null) pub = 0;
                r.getData().put(getKey(), pub);
            }
        } catch (Exception e) {
            // A failure ends the loop: results already handled keep their dates, the rest get no
            // entry, and the error is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
