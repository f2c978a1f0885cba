/*
 * Measures the size of each search result page's HTML-stripped text in kilobytes and stores it in
 * that result's data under this plugin's key. process cleans the script-free body of every page in
 * CoraData.serp with WebPageUtil.cleanHtml, counts its characters and divides by 1024. No keyword
 * matching or factor dumping is involved.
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
import cora.util.WebPageUtil;

public class OnPageCleanTextSize extends CoraBasePlugin {

    /**
     * Sets classification and display metadata only; init() follows all the setters.
     */
    public OnPageCleanTextSize() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SIZE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.KILOBYTES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Clean Text Kilobytes");
        setStory("Long Form Content");
        setCode("CP140");
        setDisplayName("Clean Text Kilobytes");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("kilobytes");
        setBasic();
        setZone("web page stripped html text");
        setUnitType(3);
        setDocumentation("This factor correlates the number of keyword matches (in the HTML-stripped source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");        
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared here even though this plugin writes no details, so no earlier text stays behind.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            // measure the size of the HTML-stripped text
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // An abort partway leaves later results without a size value.
                if (CoraContext.aborted) {
                    return;
                }

                String html = WebPageUtil.cleanHtml(r.getWebPage().getBodyNoScripts());

                // This is a character count from String.length, not an encoded byte count.
                Integer count = html.length();
                // we convert to kilobytes
                Double kb = (double) count / 1024.0;

                // Stored as a Double: 5120 characters give 5.0 and 512 give 0.5, while an empty
                // cleaned text gives 0.0.
                r.getData().put(getKey(), kb);
            }

        } catch (Exception e) {
            // An exception ends the loop for every remaining result and is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
