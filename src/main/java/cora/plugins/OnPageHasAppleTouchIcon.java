/*
 * Marks each search result 1 when the lowercased head text of its page contains "apple-touch-icon"
 * and 0 otherwise, storing that in the result's data under getKey(). Unlike the util-based
 * plugins, the test is a plain substring search inside process(). The constructor also sets a
 * story and calls setBasic() before init(); process() walks CoraData.serp and respects
 * CoraContext.aborted.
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

public class OnPageHasAppleTouchIcon extends CoraBasePlugin  {

    public OnPageHasAppleTouchIcon() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY); // factor class
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER); // factor type
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT); // difficulty
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT); // reason
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK); // zone
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE); // match type
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN); // metric type
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER); // units
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE); // note

        setNewDisplayName("Has Apple Touch Icon");
        setStory("Tune Meta Data");
        setCode("CP203");
        setBasic();
        setDisplayName("Has Apple Touch Icon");
        setZoneUrl("https://developer.apple.com/library/content/documentation/AppleApplications/Reference/SafariWebContent/ConfiguringWebApplications/ConfiguringWebApplications.html");
        setOnPageFactor();
        setUnits("apple touch icon");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of an apple touch icon "
                + "(in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Emptied before the abort check so the shared static never keeps older text on any exit.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // After an abort, results not yet visited are left without this key.
                if (CoraContext.aborted) {
                    return;
                }
                String html = r.getWebPage().getHeadNoScripts();
                // Starts at 0 and can only rise to 1, so absence needs no else branch.
                Integer count = 0;

                // Any occurrence counts: "Apple-Touch-Icon" and "apple-touch-icon-precomposed"
                // both give 1, because the text is lowercased and contains() matches substrings.
                if (html.toLowerCase().contains("apple-touch-icon")) {
                    count = 1;
                }

                // now push onto the data list
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // A failure such as a null head stops the loop for all remaining results; it is
            // logged, not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
