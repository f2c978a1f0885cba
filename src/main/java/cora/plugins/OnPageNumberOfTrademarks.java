/*
 * Counts trademarks in each search result's script-free page body with OtherUtil.countTM and
 * stores the number in that result's data under this plugin's key. The constructor records the
 * factor's trust classification and display text and finishes with init(). process() then loops
 * over CoraData.serp, checking the shared CoraContext.aborted flag before the loop and before each
 * result.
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
import cora.util.OtherUtil;

/**
 * OnPageNumberOfTrademarks
 * For each web page:
 *
 * Gets the number of trademarks counted.
 *
 */
public class OnPageNumberOfTrademarks extends CoraBasePlugin {


    public OnPageNumberOfTrademarks() {

        super();

        // set factor classification values for this factor
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        setNewDisplayName("Number of Trademarks");

        setStory("Trust");
        setCode("CP447");

        setOnPageFactor();
        setZoneUrl("");
        setUnits("trademarks");

        setDisplayName("Number of Trademarks");
        setZone("web page");
        setUnitType(1);

        setDocumentation("This factor correlates the number trademarks found (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // set the zone details
        CoraContext.zoneDetails = "";

        // Returning here before the loop means an aborted run stores nothing for any result,
        // though the zone details were already reset.
        if (CoraContext.aborted) {
            return;
        }

        try {

            // for each search result
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // if aborted, stop
                if (CoraContext.aborted) {
                    return;
                }

                // get the source
                String html = r.getWebPage().getBodyNoScripts();

                // count
                Integer count = OtherUtil.countTM(html);
                // countTM returns the count directly, so unlike the list-based counters there is
                // no size() step; the Integer it gives is stored unchanged for this result.
                r.getData().put(getKey(), count);
            }


        } catch (Exception e) {
            // A failure on one page ends the loop there: earlier results keep their counts, later
            // ones get no entry, and the exception is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
