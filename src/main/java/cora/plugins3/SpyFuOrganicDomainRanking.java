/*
 * Gives each search result SpyFu's organic domain ranking as a Double, so that score can be set
 * against the result's position. The constructor fixes classification, units and labels, then
 * calls init. process loops over the shared CoraData.serp results and reads each URL's record from
 * the shared CoraData.spyFuAPIData map. That map must be populated before process runs, or all
 * results get 0.0. The shared CoraContext.aborted flag is polled so a cancelled run stops early.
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

public class SpyFuOrganicDomainRanking extends CoraBasePlugin {

    public SpyFuOrganicDomainRanking() {
        super();

        // Classification
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        // Plugin definition
        this.setNewDisplayName("SpyFu Organic Domain Ranking");
        this.displayMatchTypes();
        this.setCode("SF013");
        this.setDisplayName("SpyFu Organic Domain Ranking");
        this.setZoneUrl("");
        this.setUnits("organic domain ranking");
        this.setBasic();
        this.setZoneLabel("organic domain ranking");
        this.setMatchType("");
        this.useInZones(false);
        this.setZone("url");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the organic domain ranking according to SpyFu with rankings.");
        this.setBetterDescription("Requires SpyFU API access.");
        // init() runs last, after all classification and definition setters.
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache coraCache) {
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // An abort between results stops here. Results after this point keep no value for
                // this key.
                if (CoraContext.aborted) {
                    return;
                }
                String url = r.getUrl();
                // Results whose URL has no SpyFu record get 0.0. For a ranking that is also what a
                // stored 0 would give, so the two cannot be told apart.
                Double count = 0.0;
                if (CoraData.spyFuAPIData.containsKey(url)) {
                    SpyFuData data = CoraData.spyFuAPIData.get(url);
                    // The ranking number is turned into a double, so 42 is stored as 42.0.
                    count = data.getOrganicDomainRanking().doubleValue();
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // A null record or null ranking throws, and the throw exits the loop. Every result
            // after the failing one is left without a value, and the error is just logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
