/*
 * Turns the Ahrefs "pinterest" figure for each search result's URL into a 0/1 factor, set to 1
 * only when the figure is above zero. After the constructor fixes the classification and labels
 * and calls init(), process() walks the results in CoraData.serp. For each one it looks up the
 * figure with CoraContext.getUrlFactor and writes the flag into the result's data map under this
 * plugin's key. It stops early whenever CoraContext.aborted is set.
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

public class AhrefsHasPinterestShares extends CoraBasePlugin {

    public AhrefsHasPinterestShares() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Ahrefs Has Pinterest Shares");
        setStory("More Social Signals");
        setCode("CP040");
        setDisplayName("Ahrefs Has Pinterest Shares");
        setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
        setOffPageFactor();
        setUnits("pinterest shares");
        setZone("Ahrefs");
        setUnitType(2);
        setDocumentation("This factor correlates having a pinterest share count reported by Ahrefs with Google's ranking positions.");
        setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Page Info (2000 API rows per file) must be checked in the Settings.");
        // Called after every setter above, so the classification and labels are all in place when
        // init() runs.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                // Results that are null or have no URL are skipped entirely and get no entry,
                // which is not the same as an entry of 0.
                if ((r != null) && (r.getUrl() != null)) {
                    int result = 0;

                    Double count = CoraContext.getUrlFactor(r.getUrl(), "pinterest");
                    // Only a strictly positive count sets the flag: a count of 1.0 gives 1, and a
                    // count of 0.0 gives 0.
                    if (count.compareTo(0.0) > 0) {
                        result = 1;
                    }

                    r.getData().put(this.getKey(), result);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, so the results after the failing one keep no value for
            // this factor. The error is logged, not rethrown.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
