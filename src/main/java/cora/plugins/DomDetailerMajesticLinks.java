/*
 * Puts a per-URL link count into each search result of CoraData.serp, taking it from CoraContext
 * under the name dd_majesticLinks. The constructor sets the factor's metadata and classification
 * and then calls init(). process() loops once over the results, obeying the shared
 * CoraContext.aborted stop flag. It stores each count in the result's data map under this plugin's
 * key.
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

/**
 * Records for each search result the number of Majestic Links reported by
 * DomDetailer.com.
 *
 */
public class DomDetailerMajesticLinks extends CoraBasePlugin {

    public DomDetailerMajesticLinks() {
        // The factor is classified as an off-page backlink count whose units are links.
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("DomDetailer Majestic Links");
        setCode("DD007");
        setDisplayName("DomDetailer Majestic Links");
        setZoneUrl("https://www.domdetailer.com");
        setUnitType(1);
        setOffPageFactor();
        setUnits("Majestic Links");
        setZone("DomDetailer");
        setDocumentation("This factor correlates the number of Majestic Links reported by DomDetailer.com with Google's ranking positions.");
        setBetterDescription("Requires a DomDetailer account (Sold Separately).");
        // init() follows every setter so it runs on the finished metadata.
        init();
    }

    /**
     * Called by framework to start processing the plugin.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // When the run is already aborted, no result is processed at all.
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // The stop flag is checked again per result, so counts written before a stop
                // remain in place.
                if (CoraContext.aborted) {
                    return;
                }

                // A null result, or one with a null URL, is skipped because there is no URL to
                // look up.
                if (r == null || r.getUrl() == null) {
                    continue;
                }

                // The count is stored unchanged, including whatever the lookup gives for a URL it
                // has no data on.
                Double count = CoraContext.getUrlFactor(r.getUrl(), "dd_majesticLinks");
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception stops the loop where it occurred; later results get no count, and the
            // error is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
