/*
 * Scores each search result 1 or 0 by whether AmpUtil.hasAmpLink accepts the lowercased head text
 * of its page, unlike the body-based plugins here. The constructor sets the metadata, including a
 * head-block zone, and calls init(); process() stores each value in the result's data under
 * getKey(), walking CoraData.serp and watching CoraContext.aborted.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.AmpUtil;
import cora.util.FactorClassification;
import cora.util.LogUtil;

public class OnPageHasAmpLink extends CoraBasePlugin {

    public OnPageHasAmpLink() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY); // factor class
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER); // factor type
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT); // difficulty
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT); // reason
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK); // zone
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE); // match type
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN); // metric type
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER); // units
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE); // note

        setNewDisplayName("Has AMP Link Tag");
        setCode("CP202");
        setDisplayName("Has Amp Link Tag");
        setZoneUrl("https://www.ampproject.org/");
        setOnPageFactor();
        setUnits("AMP link tags");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of an AMP link tag "
                + "(in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Reset before the abort test so the shared static is empty on all exits.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Later results get no entry once an abort is seen.
                if (CoraContext.aborted) {
                    return;
                }
                // Head text is used here, in line with the HEAD_BLOCK zone set in the constructor.
                String html = r.getWebPage().getHeadNoScripts();
                Integer count = 0;
                // hasAmpLink sees lowercase input only; a null head throws and is handled by the
                // catch.
                String lHtml = html.toLowerCase();
                count = AmpUtil.hasAmpLink(lHtml) ? 1 : 0;

                // now push onto the data list
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // The first exception ends the loop for every remaining result and is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
