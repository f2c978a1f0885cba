/*
 * Gives each search result a 0 or 1 for whether SchemaUtil detects a microdata author property in
 * the body returned by getBodyNoScripts. Construction sets the factor's classification, code CP243
 * and text fields, and ends with init(). At run time, process() iterates over CoraData.serp's
 * results, writing one Integer per page under getKey(). It watches the shared CoraContext.aborted
 * flag so that it can stop between pages.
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
import cora.util.SchemaUtil;

public class OnPageHasMicroDataAuthor extends CoraBasePlugin {

    public OnPageHasMicroDataAuthor() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has MicroData Author");
        setStory("Tune Schema");
        setCode("CP243");
        setDisplayName("Has MicroData Author");
        setZoneUrl("http://schema.org/author");
        setOnPageFactor();
        setUnits("microdata author");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro data author (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        // init() comes after every setter, so it is the last step of construction.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // When the run is already aborted, the method returns before reading any result.
        if (CoraContext.aborted) return;
        // The whole loop sits inside the try. An exception on any page ends the pass for all later
        // pages and is logged with this class's name.
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;
                // A page listing two authors still scores 1, because only presence is recorded.
                if (SchemaUtil.hasMicroDataItemPropAuthor(html)) count = 1;
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {LogUtil.error(getClass().getName() + ".process() Error", e);}

    }
}
