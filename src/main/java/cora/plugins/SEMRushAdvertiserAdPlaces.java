/*
 * Copies an SEMRush figure for each search result's URL onto that result under this plugin's key.
 * The instance initializer sets classification and display metadata. process walks CoraData.serp.
 * For each result with a URL, it reads the value CoraContext.getUrlFactor holds for that URL under
 * the key "semr_domain_overall" and stores it unchanged. The shared CoraContext.aborted flag can
 * stop the walk before or during the loop.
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

public class SEMRushAdvertiserAdPlaces extends CoraBasePlugin {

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
        setNewDisplayName("SEMRush Advertiser Ad Places");
        setCode("CP493");
        setDisplayName("SEMRush Advertiser Ad Places");
        setZoneUrl("https://www.semrush.com/api-analytics/");
        setUnitType(1);
        setOffPageFactor();
        setUnits("places");
        setZone("SEMRush");
        setDocumentation("This factor correlates the number of ad places reported by SEMRush with Google's ranking positions. The total number of advertisers on Google\u2019s Display Network where a publisher promoted a website, or the total number of publishers\u2019 websites where the display ads of an advertiser's website appeared during a whole period.");
        setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Advertiser Rank (1000 API units per file) must be checked in the Settings.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache coraPluginCache) {

        // Returning here leaves every result without a value from this run.
        if (CoraContext.aborted) return;

        try {
            for (SearchResult searchResult : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) return;

                // Results that are null or have no URL are skipped and get no entry for this key,
                // rather than a zero.
                if (!(searchResult == null || searchResult.getUrl() == null)) {

                    // The value is fetched per URL from CoraContext, not computed from the page,
                    // so it depends on data loaded there earlier.
                    Double count = CoraContext.getUrlFactor(searchResult.getUrl(), "semr_domain_overall");

                    searchResult.getData().put(getKey(), count);
                }
            }
        } catch (Exception e) {
            // An exception ends the walk; results after the failing one get nothing from this run.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
