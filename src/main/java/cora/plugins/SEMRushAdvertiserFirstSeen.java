/*
 * Copies SEMRush's first-seen figure for each search result's URL onto that result under this
 * plugin's key. The instance initializer sets classification and display metadata. process walks
 * CoraData.serp. For each result with a URL, it reads what CoraContext.getUrlFactor holds under
 * "semr_first_seen" and stores that Double unchanged. The shared CoraContext.aborted flag can stop
 * the walk at any result.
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

public class SEMRushAdvertiserFirstSeen extends CoraBasePlugin {

    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.PPC);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("SEMRush Advertiser First Seen");
        setCode("CP495");
        setDisplayName("SEMRush Advertiser First Seen");
        setZoneUrl("https://www.semrush.com/api-analytics/");
        setUnitType(3);
        setOffPageFactor();
        setUnits("timestamp");
        setZone("SEMRush");
        setDocumentation("This factor correlates the first seen timestamp reported by SEMRush with Google's ranking positions. The timestamp on which SEMrush first noticed a backlink.");
        setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Advertiser Rank (1000 API units per file) must be checked in the Settings.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache coraPluginCache) {

        // An abort before the loop leaves every result without a value from this run.
        if (CoraContext.aborted) return;

        try {
            for (SearchResult searchResult : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) return;

                // Skips null results and results without a URL, leaving them with no entry rather
                // than a zero.
                if (!(searchResult == null || searchResult.getUrl() == null)) {

                    // Taken from per-URL data in CoraContext, so its value depends on that data
                    // being loaded before this plugin runs.
                    Double firstSeen = CoraContext.getUrlFactor(searchResult.getUrl(), "semr_first_seen");

                    searchResult.getData().put(getKey(), firstSeen);
                }
            }
        } catch (Exception e) {
            // An exception ends the loop; results after the failing one get nothing from this run.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
