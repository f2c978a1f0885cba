/*
 * Counts keyword-variation matches in the sentences of each search result's page and stores each
 * page's total in that result's data under the plugin key. The constructor sets the factor
 * classification and display settings, then calls init(). process parses each page's script-free
 * body into sentences with QuestionUtil and keeps only those of at least four words. For each kept
 * sentence it adds MatchUtil's count of the search's match words. CoraContext.aborted can stop the
 * walk between pages, and diagnostic runs log each sentence to CoraContext.zoneDetails. When the
 * factor-dump preferences select this plugin and page, each sentence also becomes a record in
 * CoraData.factorDumpData.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.QuestionUtil;
import cora.util.SentenceUtil;

import java.util.List;

/**
 * Counts the keyword matches found in the sentences of each web page.
 */

public class OnPageSentenceMatches extends CoraBasePlugin {

    public OnPageSentenceMatches() {
        //
        // Set Factor classifications
        //
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        //
        // Plugin definition
        //
        setNewDisplayName("Variations in Sentences");
        displayMatchTypes();
        this.setCode("CP469");
        setStory("Tune Content");
        setSupportsFactorDump();
        setDisplayName("Keywords in Sentences");
        setZoneUrl("");
        setBasic();
        setZoneLabel("Sentence");
        setMatchType("Match");
        useInZones(true);
        setOnPageFactor();
        setUnits("matches");
        setZone("web page sentences");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in sentences (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
        // Called last, after every setter above has run.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Reset before the abort check, so no earlier plugin's text survives in zoneDetails.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {
            CoraContext.zoneDetails = "";
            // mc holds only the current sentence's matches; it is set to 0 for each sentence
            // before being added to count.
            int mc = 0;
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> sentences = QuestionUtil.parseSentences(html);
                // Matches are counted only in sentences that pass this 4-word minimum, so keywords
                // in a three-word sentence add nothing.
                sentences = SentenceUtil.filterSentencesByMinimumWordCount(sentences, 4);
                Integer count = 0;
                for (String sentence : sentences) {
                    if (CoraContext.isDiagnosticRun) {
                        CoraContext.zoneDetails += "sentence: " + sentence + "\n";
                    }
                    mc = 0;
                    // A dump happens only when it is enabled, the configured factor equals
                    // "Variations in Sentences" ignoring case, and the page URL contains the dump
                    // URL.
                    if (PrefsUtil.getEnableFactorDump()
                            && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
                            && (webpageUrl.contains(PrefsUtil.getFactorDumpUrl()))) {
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(sentence, search.getMatchWords());
                        mc = fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        // The whole sentence is kept as the dump text, unchanged.
                        fdd.text = sentence;
                        CoraData.factorDumpData.add(fdd);
                    } else {
                        mc = MatchUtil.countMatches(sentence, search.getMatchWords());
                    }
                    // For example, sentences with 2, 0 and 3 matches give a stored count of 5.
                    count += mc;
                }

                // Starts from 0 for each page, so a page with no qualifying sentences stores 0.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception ends the loop; pages already handled keep their counts and later ones
            // get none.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
