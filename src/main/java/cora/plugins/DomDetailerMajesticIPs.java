/*
 * Writes a per-URL count, read from CoraContext under dd_majesticIPs, into every search result
 * held in CoraData.serp. The constructor fills in the factor's classification and display fields,
 * then calls init(). process() runs one pass over the results and can be cut short by the shared
 * CoraContext.aborted flag. Values land in each result's data map under getKey().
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
 * Records for each search result the amount of Majestic IPs reported by
 * DomDetailer.com.
 *
 */
public class DomDetailerMajesticIPs extends CoraBasePlugin {

    public DomDetailerMajesticIPs() {
        // The factor is classified as an off-page backlink count, with its units set to OTHER.
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("DomDetailer Majestic IPs");
        setCode("DD006");
        setDisplayName("DomDetailer Majestic IPs");
        setZoneUrl("https://www.domdetailer.com");
        setUnitType(1);
        setOffPageFactor();
        setUnits("Majestic IPs");
        setZone("DomDetailer");
        setDocumentation("This factor correlates the amount of Majestic IPs reported by DomDetailer.com with Google's ranking positions.");
        setBetterDescription("Requires a DomDetailer account (Sold Separately).");
        // Calling init() after every setter means it sees the complete configuration.
        init();
    }

    /**
     * Called by framework to start processing the plugin.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // An aborted run returns at once and leaves all results unchanged.
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // The flag is polled per result, so stopping mid-pass keeps the counts already
                // stored.
                if (CoraContext.aborted) {
                    return;
                }

                // A missing result or a missing URL gives no lookup key, so that result is
                // skipped.
                if (r == null || r.getUrl() == null) {
                    continue;
                }

                // The count is put into the map exactly as the lookup returns it.
                Double count = CoraContext.getUrlFactor(r.getUrl(), "dd_majesticIPs");
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception abandons the rest of the pass; it is logged, not rethrown, so later
            // results simply lack the value.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
