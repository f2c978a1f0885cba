/*
 * Stores, for each search result, the Flesch-Kincaid grade level that ReadabilityUtil computes
 * from the page's script-free body, under this plugin's key. The constructor sets classification
 * and display metadata, marks the factor inversely proportional and calls init() last. process
 * walks CoraData.serp, checks CoraContext.aborted before and during the loop, and logs any
 * exception. It ignores the search's match words.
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
 * This factor correlates the Flesch-Kincaid reading grade
 * with rank position
 *
 *
 */
public class OnPageFleschKincaidReadingGrade extends CoraBasePlugin {

    /**
     * Unlike the reading ease factor, the description is left empty, so no band table is shown.
     */
    public OnPageFleschKincaidReadingGrade() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Flesch Kincaid Reading Grade Level");

        setCode("CP148");
        setDisplayName("Flesch Kincaid Reading Grade");
        setZoneUrl("http://www.readabilityformulas.com/flesch-grade-level-readability-formula.php");
        setOnPageFactor();
        setUnits("Reading Grade Level");
        setZone("stripped web page HTML source");
        setInverselyProportional(true);
        setUnitType(1);
        setDocumentation("This factor correlates the Flesch-Kincaid reading grade level with rank position.");
        setBetterDescription("");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared on entry although this plugin writes no diagnostic text, leaving it empty for
        // this factor.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Grades already stored remain after an abort; later pages receive none.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                // Holds a grade level as a Double, not a count, whatever the variable name.
                Double count = ReadabilityUtil.getFleschKincaidGradeLevel(html);

                r.getData().put(getKey(), count);

            }
        } catch (Exception e) {
            // An exception stops grading of the pages left and is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
