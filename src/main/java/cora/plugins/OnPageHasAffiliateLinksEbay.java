/*
 * Scores each search result 1 when OtherUtil.hasEbay accepts the lowercased body text of its page
 * and 0 otherwise, storing the number in that result's data under this plugin's key. The
 * constructor fixes the factor metadata and calls init(); process() then walks CoraData.serp,
 * checking CoraContext.aborted first and again before each result.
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

public class OnPageHasAffiliateLinksEbay extends CoraBasePlugin {

    public OnPageHasAffiliateLinksEbay() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER); // factor class
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER); // factor type
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT); // difficulty
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE); // reason
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE); // zone
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE); // match type
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN); // metric type
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER); // units
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE); // note

        setNewDisplayName("Has Affiliate Links - Ebay");
        setCode("CP196");
        setDisplayName("Has Affiliate Links - Ebay");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("Ebay Affiliate Links");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a Ebay affiliate link "
                + "(in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared before the abort check, so this shared static is empty even when the method
        // returns at once.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // On abort, results already handled keep their value and the remaining ones get no
                // entry.
                if (CoraContext.aborted) {
                    return;
                }
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;
                // hasEbay only ever sees lowercase text; a null body would throw here and end in
                // the catch below.
                String lHtml = html.toLowerCase();
                // Presence only: one match or many both give 1, which fits the BOOLEAN metric type
                // set above.
                count = OtherUtil.hasEbay(lHtml) ? 1 : 0;

                // now push onto the data list
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // An exception stops the whole loop, leaving later results without a value; it is
            // logged, not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
