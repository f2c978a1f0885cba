/*
 * Copies SEMRush's ads figure for each search result's URL onto that result under this plugin's
 * key. The instance initializer sets classification and display metadata. process walks
 * CoraData.serp. For each result with a URL, it reads what CoraContext.getUrlFactor holds under
 * the key "semr_ads_overall" and stores it as is. The shared CoraContext.aborted flag can stop the
 * walk at any result.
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

public class SEMRushAdvertiserAds extends CoraBasePlugin {

    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.PPC);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("SEMRush Advertiser Ads");
        setCode("CP494");
        setDisplayName("SEMRush Advertiser Ads");
        setZoneUrl("https://www.semrush.com/api-analytics/");
        setUnitType(3);
        setOffPageFactor();
        setUnits("ads");
        setZone("SEMRush");
        setDocumentation("This factor correlates the number of ads reported by SEMRush with Google's ranking positions. The total number of all types of display ads (media and text) for all time.");
        setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Advertiser Rank (1000 API units per file) must be checked in the Settings.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache coraPluginCache) {

        // An abort before the loop leaves all results without a value from this run.
        if (CoraContext.aborted) return;

        try {
            for (SearchResult searchResult : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) return;

                // Null results or results without a URL are skipped, so they have no entry instead
                // of a zero.
                if (!(searchResult == null || searchResult.getUrl() == null)) {

                    // Read from per-URL data held in CoraContext, so it depends on that data being
                    // loaded before this plugin runs.
                    Double count = CoraContext.getUrlFactor(searchResult.getUrl(), "semr_ads_overall");

                    searchResult.getData().put(getKey(), count);
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop; later results keep no value from this run.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
