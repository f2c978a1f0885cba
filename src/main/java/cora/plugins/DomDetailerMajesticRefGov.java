/*
 * Stores a per-URL count of .gov referring links, read from CoraContext under dd_majesticRefGov,
 * on every result in CoraData.serp. The constructor sets the factor's classification and display
 * metadata and then calls init(). process() makes one pass over the results, checking the shared
 * CoraContext.aborted flag before starting and at each result. Values are written into each
 * result's data map under getKey().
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
 * Records for each search result the amount of Majestic GOV Backlinks reported
 * by DomDetailer.com.
 *
 */
public class DomDetailerMajesticRefGov extends CoraBasePlugin {

    public DomDetailerMajesticRefGov() {
        // The factor is classified as an off-page count measured in backlinks.
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.BACKLINKS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("DomDetailer Majestic GOV Backlinks");
        // The code DD011 comes after DD010, which the referring-subnets factor uses, even though
        // this class sits just before it in the package.
        setCode("DD011");
        setDisplayName("DomDetailer Majestic Referring .gov Links");
        setZoneUrl("https://www.domdetailer.com");
        setUnitType(1);
        setOffPageFactor();
        setUnits("Majestic Ref Gov");
        setZone("DomDetailer");
        setDocumentation("This factor correlates the amount of Majestic referring .gov links reported by DomDetailer.com with Google's ranking positions.");
        setBetterDescription("Requires a DomDetailer account (Sold Separately).");
        // init() is called once all metadata above has been set.
        init();
    }

    /**
     * Called by framework to start processing the plugin.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // If the run has already been aborted, no result receives a value.
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // The per-result check means a stop partway through leaves earlier counts stored
                // and later results empty.
                if (CoraContext.aborted) {
                    return;
                }

                // Null results and results without a URL are passed over because there is nothing
                // to look up.
                if (r == null || r.getUrl() == null) {
                    continue;
                }

                // The value is put into the map as returned, with no default for URLs the lookup
                // has no data on.
                Double count = CoraContext.getUrlFactor(r.getUrl(), "dd_majesticRefGov");
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception ends the pass at that result; later results get nothing, and the error
            // is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
