/*
 * Flags each search result with 1 if SchemaUtil detects a microdata aggregate rating property in
 * its page body, and with 0 if it does not. The constructor describes the factor (schema type,
 * boolean metric, code CP240, display and documentation text) and finishes by calling init().
 * process() then visits every result in the shared CoraData.serp, writing one Integer under
 * getKey() per page. It stops early whenever CoraContext.aborted becomes true.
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

public class OnPageHasMicroDataAggregateRating extends CoraBasePlugin {

    public OnPageHasMicroDataAggregateRating() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has MicroData Aggregate Rating");
        setStory("Tune Schema");
        setCode("CP240");
        setDisplayName("Has MicroData Aggregate Rating");
        setZoneUrl("http://schema.org/aggregateRating");
        setOnPageFactor();
        setUnits("microdata aggregate rating");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro data aggregate rating (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        // init() runs after the metadata above has been set, never before it.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // The abort flag is read before the result list is touched, so a cancelled run leaves
        // every result unchanged.
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;
                // For example, a page whose rating markup is found yields 1, and a page without it
                // keeps the initial 0. The number of ratings on the page never affects the value.
                if (SchemaUtil.hasMicroDataItemPropAggregateRating(html)) count = 1;
                // This writes one entry per result under this plugin's key.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {LogUtil.error(getClass().getName() + ".process() Error", e);}

    }
}
