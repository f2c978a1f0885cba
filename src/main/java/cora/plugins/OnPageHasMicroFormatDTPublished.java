/*
 * Sets a 0 or 1 flag on each search result, depending on whether
 * SchemaUtil.hasMicroFormatDTPublished matches the page text. The constructor records the factor's
 * classification, names and documentation, and calls init() last. process iterates the shared
 * CoraData.serp result list, writes each flag to the result's data map under getKey(), and checks
 * CoraContext.aborted before the loop and before each result.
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

//dt-published

public class OnPageHasMicroFormatDTPublished extends CoraBasePlugin {

    /**
     * CoraPlugin
     */
    public OnPageHasMicroFormatDTPublished() {

        // MODEL FACTORS
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // Marked boolean because process stores whether the property is present, not how often.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        setNewDisplayName("Has MicroFormat DT-Published");
        setStory("Tune Schema");
        setCode("CP286");
        setDisplayName("Has MicroFormat DT-Published");
        setZoneUrl("http://microformats.org/wiki/h-entry#dt-published_property_and_HTML5_time_element");
        setOnPageFactor();
        setUnits("microformat dt-published");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro format dt-published (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // Called only after every setter, so all settings are in place first.
        init();

    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // An early abort skips the loop, leaving every result without this key.
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // A stop request is honoured between results; flags stored before it remain, and
                // later results are never checked.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                
                Integer count = 0;
                // The flag becomes 1 on any match. For example, two results where neither page
                // matches both store 0.
                if(SchemaUtil.hasMicroFormatDTPublished(html)) {
                    count = 1;
                }
                
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // A single try covers the whole loop, so an exception from any result halts the rest.
            // Nothing is rethrown; the failure only reaches the log.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
