/*
 * Counts the sentences of at least four words on each search result's page and stores that number
 * in the result's data under the plugin key; no keyword matching takes place. The constructor sets
 * a size classification and display settings, then calls init(). process takes each page's body
 * without scripts, splits it into sentences with QuestionUtil, drops the short ones with
 * SentenceUtil, and counts what remains. It stops between pages if CoraContext.aborted is set.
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
import cora.util.QuestionUtil;
import cora.util.SentenceUtil;

import java.util.List;

/**
 * Counts the sentences of at least four words found on each web page.
 */

public class OnPageSentenceCount extends CoraBasePlugin {

    public OnPageSentenceCount() {

        //
        // Set Factor classifications
        //
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.SENTENCES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        //
        // Plugin definition
        //
        setNewDisplayName("Number of Sentences");
        setCode("CP468");
        setStory("Long Form Content");
        setDisplayName("Number of Sentences");
        setZoneUrl("");
        setOnPageFactor();
        setBasic();
        setUnits("sentences");
        setZone("web page html source");
        setUnitType(1);
        setDocumentation("This factor correlates the number of sentences found (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");
        // Called last, once all classification and definition values are set.
        init();

    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared before the abort check, so zoneDetails only ever holds this plugin's sentences.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                String html = r.getWebPage().getBodyNoScripts();
                List<String> sentences = QuestionUtil.parseSentences(html);
                // Only sentences that meet the minimum of 4 words are kept, so a three-word
                // sentence adds nothing to the count.
                sentences = SentenceUtil.filterSentencesByMinimumWordCount(sentences, 4);
                Integer count = 0;
                for (String sentence : sentences) {
                    if (CoraContext.isDiagnosticRun) {
                        // The number uses count + 1 before count is incremented, so the first
                        // logged line reads "sentence 1".
                        CoraContext.zoneDetails += "sentence " + (count + 1) + ": " + sentence + "\n";
                    }
                    count++;
                }
                // A page with no qualifying sentences stores 0.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception ends the loop; results processed before it keep their values and the
            // rest get none.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
