/*
 * Attaches a per-URL score, looked up under dd_majesticCF, to each result in CoraData.serp. The
 * constructor records the factor's metadata and then calls init(). process() iterates the results
 * once, checking the shared CoraContext.aborted flag as it goes. It stores each value in the
 * result's data map under this plugin's key.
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
 * Records for each search result the amount of Majestic CF reported by
 * DomDetailer.com.
 *
 */
public class DomDetailerMajesticCF extends CoraBasePlugin {

    public DomDetailerMajesticCF() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // The metric type here is SCORE, not COUNT, so the stored value is a score even though the
        // local variable in process() is named count. Unlike the other factors in this set, no
        // story is set.
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("DomDetailer Majestic CF");
        setCode("DD005");
        setDisplayName("DomDetailer Majestic CF");
        setZoneUrl("https://www.domdetailer.com");
        setUnitType(1);
        setOffPageFactor();
        setUnits("Majestic CF");
        setZone("DomDetailer");
        setDocumentation("This factor correlates the amount of Majestic CF reported by DomDetailer.com with Google's ranking positions.");
        setBetterDescription("Requires a DomDetailer account (Sold Separately).");
        // init() is last, after every metadata setter has run.
        init();
    }

    /**
     * Called by framework to start processing the plugin.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // If the run is already aborted, processing ends before any result is touched.
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // A stop between results keeps the scores already written and leaves later results
                // without an entry.
                if (CoraContext.aborted) {
                    return;
                }

                // A null result, or a result without a URL, cannot be looked up, so it is passed
                // over.
                if (r == null || r.getUrl() == null) {
                    continue;
                }

                // The score is stored as returned, with no rounding and no fallback value.
                Double count = CoraContext.getUrlFactor(r.getUrl(), "dd_majesticCF");
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception ends the loop at that result; it is logged, and later results stay
            // unset.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
