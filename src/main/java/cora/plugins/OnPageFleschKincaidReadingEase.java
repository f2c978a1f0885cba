/*
 * Stores, for each search result, the Flesch-Kincaid reading ease score that ReadabilityUtil
 * computes from the page's script-free body, under this plugin's key. The constructor sets
 * classification and display metadata, marks the factor inversely proportional, gives an HTML
 * table of score bands as its description and calls init() last. process reads results from
 * CoraData.serp, checks CoraContext.aborted before and during the loop, and logs any exception.
 * Unlike the keyword factors, it ignores the search's match words.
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
import cora.util.ReadabilityUtil;

/**
 * Scores one page at a time, with no tag parsing or keyword matching.
 */
public class OnPageFleschKincaidReadingEase extends CoraBasePlugin {

    public OnPageFleschKincaidReadingEase() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Flesch Kincaid Reading Ease");

        setCode("CP147");
        setDisplayName("Flesch Kincaid Reading Ease");
        setZoneUrl("http://www.readabilityformulas.com/flesch-reading-ease-readability-formula.php");
        setOnPageFactor();
        setUnits("Reading Ease");
        setZone("stripped web page HTML source");
        setInverselyProportional(true);
        setUnitType(1);
        setDocumentation("This factor correlates the Flesch-Kincaid reading ease with rank position.");
        // HTML text with <br> breaks, one band per line; a score of 65 falls in 60-69, Standard.
        setBetterDescription(
                "<br>        90-100 : Very Easy<br>\n"
                + "        80-89 : Easy<br>\n"
                + "        70-79 : Fairly Easy<br>\n"
                + "        60-69 : Standard<br>\n"
                + "        50-59 : Fairly Difficult<br>\n"
                + "        30-49 : Difficult<br>\n"
                + "        0-29 : Very Confusing"
                + "<br>");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared on entry even though this plugin adds no diagnostic text, so nothing left by an
        // earlier plugin shows for it.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Pages scored before an abort keep their values; the rest get none.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                // Despite the name, count holds the reading ease score as a Double, not a match
                // count.
                Double count = ReadabilityUtil.getFleschKincaidReadingEase(html);

                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception ends scoring of the remaining pages and is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
