/*
 * Records a per-URL referring-domain count, looked up under dd_majesticRefDomains, on each search
 * result in CoraData.serp. The constructor configures the factor's classification and labels, then
 * calls init(). process() then makes a single pass over the results and stops early if
 * CoraContext.aborted becomes true. Each count is written into the result's data map under
 * getKey().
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
 * Records for each search result the number of Majestic Referring Domains
 * reported by DomDetailer.com.
 *
 */
public class DomDetailerMajesticRefDomains extends CoraBasePlugin {

    public DomDetailerMajesticRefDomains() {
        // The factor is classified as an off-page backlink count measured in domains.
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.DOMAINS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("DomDetailer Majestic Referring Domains");
        setCode("DD008");
        setDisplayName("DomDetailer Majestic Referring Domains");
        setZoneUrl("https://www.domdetailer.com");
        setUnitType(1);
        setOffPageFactor();
        setUnits("Referring Domains");
        setZone("DomDetailer");
        setDocumentation("This factor correlates the number of Majestic Referring Domains reported by DomDetailer.com with Google's ranking positions.");
        setBetterDescription("Requires a DomDetailer account (Sold Separately).");
        // init() is deliberately last, so every metadata value above is in place when it runs.
        init();
    }

    /**
     * Called by framework to start processing the plugin.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // If the run was aborted before this plugin started, the results are left untouched.
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // The abort flag is checked for every result, so a stop leaves the earlier results
                // filled and the later ones empty.
                if (CoraContext.aborted) {
                    return;
                }

                // A result object that is null, or that has no URL, is skipped without writing an
                // entry.
                if (r == null || r.getUrl() == null) {
                    continue;
                }

                // The lookup's result goes straight into the result's data map, with no check for
                // a missing value.
                Double count = CoraContext.getUrlFactor(r.getUrl(), "dd_majesticRefDomains");
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception aborts the remaining iterations; it is logged under this class's name
            // and not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
