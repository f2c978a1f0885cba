/*
 * Adds a per-URL count of referring subnets, taken from CoraContext under dd_majesticRefSubnets,
 * to each search result in CoraData.serp. The constructor fills in the factor's classification and
 * display fields and finishes with init(). process() then iterates the results once, and setting
 * CoraContext.aborted at any point stops it. Counts are written into each result's data map under
 * this plugin's key.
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
 * Records for each search result the amount of Majestic referring subnets
 * reported by DomDetailer.com.
 *
 */
public class DomDetailerMajesticReferringSubnets extends CoraBasePlugin {

    public DomDetailerMajesticReferringSubnets() {
        // The factor is classified as an off-page backlink count with units set to OTHER.
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("DomDetailer Majestic Referring Subnets");
        setCode("DD010");
        setDisplayName("DomDetailer Majestic Referring Subnets");
        setZoneUrl("https://www.domdetailer.com");
        setUnitType(1);
        setOffPageFactor();
        setUnits("Majestic Referring Subnets");
        setZone("DomDetailer");
        setDocumentation("This factor correlates the amount of Majestic referring subnets reported by DomDetailer.com with Google's ranking positions.");
        setBetterDescription("Requires a DomDetailer account (Sold Separately).");
        // init() follows every setter, so it runs on the completed metadata.
        init();
    }

    /**
     * Called by framework to start processing the plugin.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // An already aborted run returns immediately, before any result is read.
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // The flag is checked for each result, so counts stored before a stop are kept and
                // the remaining results are left without one.
                if (CoraContext.aborted) {
                    return;
                }

                // A null result, or a result with a null URL, is skipped, since the lookup needs a
                // URL.
                if (r == null || r.getUrl() == null) {
                    continue;
                }

                // The lookup name here ends in RefSubnets, not ReferringSubnets like the class
                // name, and it must match the name the value was stored under.
                Double count = CoraContext.getUrlFactor(r.getUrl(), "dd_majesticRefSubnets");
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception ends the loop at the failing result; later results get no count, and
            // the error is logged but not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
