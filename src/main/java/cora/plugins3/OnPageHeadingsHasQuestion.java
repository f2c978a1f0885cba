/*
 * Marks each search result page with 1 if any of its H1 through H6 headings contains at least one
 * question, and with 0 otherwise; the value is stored in the result's data map under this plugin's
 * key. process extracts each heading level from the page body in turn through WebPageUtil and
 * passes every heading text to QuestionUtil.parseQuestions. It sums the questions found, then
 * reduces the sum to a flag. It reads the shared CoraData.serp results and stops early when
 * CoraContext.aborted is set.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.QuestionUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageHeadingsHasQuestion extends CoraBasePlugin {
    /**
     * Registers the classification and display metadata; init() runs after every setter.
     */
    public OnPageHeadingsHasQuestion() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        this.setNewDisplayName("Headings Has Question");
        this.displayMatchTypes();
        this.setCode("QS012");	// do not change this name
        this.setDisplayName("Headings Has Question");
        this.setZoneUrl("");
        this.setOnPageFactor();	// on page or off page
        this.setUnits("questions");		// units, example char, words, count, links
        this.setBasic();
        this.setZoneLabel("Headings");
        this.setMatchType("");
        this.setZone("headings");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates having one or more question sentences in H1-H6 tags (in the HTML source) with rankings.");
        this.setBetterDescription("");
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared before the abort check, so the shared zone detail text is empty even if this run
        // processes nothing.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) return;

        try {
            // process each search result (web page)
            for(SearchResult r : CoraData.serp.getSearchResults()) {
                // An abort in the middle of a run returns at once, leaving later results without a
                // value for this key.
                if (CoraContext.aborted) return;

                String html = r.getWebPage().getBodyNoScripts();
                // Accumulates the number of question sentences found across all six heading levels
                // of one page.
                Integer count = 0;

                // h is reassigned for each level, so the page body is parsed six times, once per
                // heading tag.
                List<String> h = WebPageUtil.parseH1Tags(html);

                for (String tag : h) {
                    // Every question the parser returns for a heading adds to the total, so one H2
                    // holding two questions adds 2.
                    List<String>texts=QuestionUtil.parseQuestions(tag);
                    count+=texts.size();
                }

                h = WebPageUtil.parseH2Tags(html);

                // The same summing step repeats for each level from H2 to H6; the order of the
                // levels does not change the result.
                for (String tag : h) {
                    List<String>texts=QuestionUtil.parseQuestions(tag);
                    count+=texts.size();
                }

                h = WebPageUtil.parseH3Tags(html);

                for (String tag : h) {
                    List<String>texts=QuestionUtil.parseQuestions(tag);
                    count+=texts.size();
                }

                h = WebPageUtil.parseH4Tags(html);

                for (String tag : h) {
                    List<String>texts=QuestionUtil.parseQuestions(tag);
                    count+=texts.size();
                }

                h = WebPageUtil.parseH5Tags(html);

                for (String tag : h) {
                    List<String>texts=QuestionUtil.parseQuestions(tag);
                    count+=texts.size();
                }

                h = WebPageUtil.parseH6Tags(html);

                for (String tag : h) {
                    List<String>texts=QuestionUtil.parseQuestions(tag);
                    count+=texts.size();
                }

                // reduce to a yes/no value
                if (count > 0) count=1;

                // The total is clamped just above it. Two questions in an H2 and one in an H4 give
                // count 3, which is stored as 1. A page with no questions, or with no headings at
                // all, stores 0.
                r.getData().put(this.getKey(), count);
            }
        } catch (Exception e) {
            // The try encloses the whole loop, so one exception stops all remaining pages; pages
            // already processed keep the values they were given.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
