/*
 * Sets SpyFu's paid clicks per month for each search result onto that result as a Double under
 * this plugin's key. The constructor fixes a PPC classification and display settings and ends with
 * init. process iterates the shared CoraData.serp results, fetching each URL's record from the
 * shared CoraData.spyFuAPIData map. Unless that map is filled before process runs, every result
 * gets 0.0. The CoraContext.aborted flag is polled so a cancelled run stops writing.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.model.SpyFuData;
import cora.util.FactorClassification;
import cora.util.LogUtil;

public class SpyFuPaidClicksPerMonth extends CoraBasePlugin {

    public SpyFuPaidClicksPerMonth() {
        super();

        // Classification
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.PPC);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        // Plugin definition
        this.setNewDisplayName("SpyFu Paid Clicks Per Month");
        this.displayMatchTypes();
        this.setCode("SF015");
        this.setDisplayName("SpyFu Paid Clicks Per Month");
        this.setZoneUrl("");
        this.setUnits("paid clicks per month");
        this.setBasic();
        this.setZoneLabel("paid clicks per month");
        this.setMatchType("");
        this.useInZones(false);
        this.setZone("url");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the paid clicks per month according to SpyFu with rankings.");
        this.setBetterDescription("Requires SpyFU API access.");
        // Every setter above must run before this init() call.
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache coraCache) {
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Re-checked per result. An abort midway leaves the rest of the results with no
                // value for this key.
                if (CoraContext.aborted) {
                    return;
                }
                String url = r.getUrl();
                // URLs absent from the map get 0.0, the same as a month with zero paid clicks.
                Double count = 0.0;
                if (CoraData.spyFuAPIData.containsKey(url)) {
                    SpyFuData data = CoraData.spyFuAPIData.get(url);
                    // The monthly figure is widened with doubleValue, so 640 becomes 640.0.
                    count = data.getPaidClicksPerMonth().doubleValue();
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // A null record or a null monthly figure throws, and the throw exits the loop early.
            // Remaining results get no value. The error is logged and not rethrown.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
