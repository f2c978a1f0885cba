/*
 * Flags each search result with 1 when AdUtil.hasAmazonAds matches the lowercased body text of its
 * page and 0 when not, saved in the result's data under getKey(). It follows the same flow as the
 * affiliate-link plugins: metadata and init() in the constructor, then process() over
 * CoraData.serp with CoraContext.aborted checked before the loop and for each result.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.AdUtil;
import cora.util.FactorClassification;
import cora.util.LogUtil;

public class OnPageHasAmazonAds extends CoraBasePlugin {

    public OnPageHasAmazonAds() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER); // factor class
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER); // factor type
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT); // difficulty
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE); // reason
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE); // zone
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE); // match type
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN); // metric type
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER); // units
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE); // note

        setNewDisplayName("Has Amazon Ads");
        setCode("CP201");
        setDisplayName("Has Amazon Ads");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("Amazon Ads");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of an Amazon Ad "
                + "(in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared ahead of the abort check, so the shared value is empty whichever way process()
        // exits.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // An abort mid-list keeps values for handled results and writes nothing for the
                // rest.
                if (CoraContext.aborted) {
                    return;
                }
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;
                // AdUtil sees only the lowercased text; a null body throws here and is caught
                // below.
                String lHtml = html.toLowerCase();
                // This is a presence flag, so any number of matches gives 1.
                count = AdUtil.hasAmazonAds(lHtml) ? 1 : 0;

                // now push onto the data list
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // Since the try encloses the loop, one failure ends scoring for all following results;
            // it is just logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
