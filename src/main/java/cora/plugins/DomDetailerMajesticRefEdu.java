/*
 * Stores a per-URL count of .edu referring links, read from CoraContext under dd_majesticRefEDU,
 * on every result in CoraData.serp. The constructor sets classification and display metadata and
 * then calls init(). process() walks the results once, honouring the shared CoraContext.aborted
 * flag before and during the walk. Each value goes into the result's data map under this plugin's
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
 * Records for each search result the amount of Majestic EDU Backlinks reported
 * by DomDetailer.com.
 *
 */
public class DomDetailerMajesticRefEdu extends CoraBasePlugin {

    public DomDetailerMajesticRefEdu() {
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
        setNewDisplayName("DomDetailer Majestic EDU Backlinks");
        setCode("DD009");
        // The display name set here names referring .edu links, while setNewDisplayName above
        // labels the same value as EDU backlinks.
        setDisplayName("DomDetailer Majestic Referring .edu Links");
        setZoneUrl("https://www.domdetailer.com");
        setUnitType(1);
        setOffPageFactor();
        setUnits("Majestic Ref Edu");
        setZone("DomDetailer");
        setDocumentation("This factor correlates the amount of Majestic referring .edu links reported by DomDetailer.com with Google's ranking positions.");
        setBetterDescription("Requires a DomDetailer account (Sold Separately).");
        // init() runs after every setter in this constructor.
        init();
    }

    /**
     * Called by framework to start processing the plugin.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // A run that is already aborted makes this method return without reading any value.
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Re-checking the flag per result lets a stop take effect mid-walk while keeping
                // the counts already stored.
                if (CoraContext.aborted) {
                    return;
                }

                // A null result, or one without a URL, has no lookup key, so it gets no entry.
                if (r == null || r.getUrl() == null) {
                    continue;
                }

                // The factor name passed here is uppercase EDU and must match the name under which
                // the value was recorded.
                Double count = CoraContext.getUrlFactor(r.getUrl(), "dd_majesticRefEDU");
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any failure stops the walk at the current result; later results stay unset, and the
            // error is logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
