/*
 * Sets a 0-or-1 Integer on each search result according to whether
 * SchemaUtil.hasMicroFormatPSummary detects a p-summary in the page body. The constructor assigns
 * the factor's classification, code CP302 and texts, finishing with init(). process draws the
 * results from the shared CoraData.serp and keys each flag with getKey(). It watches
 * CoraContext.aborted before and during the loop.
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

public class OnPageHasMicroFormatPSummary extends CoraBasePlugin {

    public OnPageHasMicroFormatPSummary() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has MicroFormat P-Summary");

        setCode("CP302");
        setStory("Tune Schema");
        setDisplayName("Has MicroFormat P-Summary");
        setZoneUrl("http://microformats.org/wiki/h-entry");
        setOnPageFactor();
        setUnits("microformat p-summary");
        setZone("web page HTML source");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a micro format p-summary (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // This must remain after the setters so it runs only once all of them have been applied.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // stop if aborted
        if (CoraContext.aborted) {
            // If an abort was requested before this plugin starts, no result receives a value from
            // it.
            return;
        }

        try {

            // loop search results
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // stop if aborted
                if (CoraContext.aborted) {
                    // An abort seen here returns at once. With ten results and an abort after the
                    // sixth, results seven to ten are left without this key.
                    return;
                }

                // get data
                String html = r.getWebPage().getBodyNoScripts();

                // parse
                Integer count = 0;
                // count begins at 0 and becomes 1 only on a detected p-summary, so the stored
                // value never exceeds 1 whatever the page holds.
                if (SchemaUtil.hasMicroFormatPSummary(html)) {
                    count = 1;
                }

                // store
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // One exception anywhere in the loop ends it, because the try surrounds the loop
            // rather than each page; later results stay unset.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
