/*
 * Copies, for each search result, the advertiser count stored for its URL in CoraData.spyFuAPIData
 * into the result's data map under this plugin's key. The constructor fills in classification and
 * display metadata before calling init(). process() checks CoraContext.aborted once before the
 * loop and again before each result. An exception is logged and ends the pass, so the results
 * after it are left without a value.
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

public class SpyFuNumberOfAdvertisers extends CoraBasePlugin {

    public SpyFuNumberOfAdvertisers() {
        // Tagged as a difficult off-page PPC factor. The value is a per-URL lookup, so no match
        // type is set.
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.PPC);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("SpyFu Number Of Advertisers");
    	this.displayMatchTypes();
        this.setCode("SF009");
        this.setDisplayName("SpyFu Number Of Advertisers");
        this.setZoneUrl("");
        this.setUnits("number of advertisers");
        this.setBasic();
        this.setZoneLabel("number of advertisers");
        this.setMatchType("");
        this.useInZones(false);
        this.setZone("url");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the number of advertisers according to SpyFu with rankings.");
        this.setBetterDescription("Requires SpyFU API access.");
        this.init();
    }

    @Override
    public void process(Search se, CoraPluginCache pluginData) {
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                String url = r.getUrl();
                // Results whose URL has no map entry are given 0.0, so each result reached is
                // written.
                Double count = 0D;
 				if (CoraData.spyFuAPIData.containsKey(url)) {
					SpyFuData data = CoraData.spyFuAPIData.get(url);
					// The count is stored as a Double, like the other lookups. A null count
					// throws, and the catch ends the loop for all later results.
					count = data.getNumAdvertisers().doubleValue();
				}
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // The error is only logged. Values written for earlier results remain.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
