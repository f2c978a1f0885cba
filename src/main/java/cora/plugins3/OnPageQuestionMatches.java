/*
 * Scores each search result by how often the search's match words occur inside the question
 * sentences of its page. For every result in CoraData.serp, process() takes the page body and has
 * QuestionUtil split out the questions. It then sums MatchUtil.countMatches over those questions
 * against search.getMatchWords() and writes the total into the result's data map under getKey().
 * The constructor only records metadata. The shared CoraContext.aborted flag can end the run
 * between pages, and the passed cache is not used.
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
import cora.util.MatchUtil;
import cora.util.QuestionUtil;

import java.util.List;

public class OnPageQuestionMatches extends CoraBasePlugin {

    public OnPageQuestionMatches() {

        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        // VARIATIONS fits what process() does: it matches against the search's match words rather
        // than the single search string.
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Variations in Questions");
        this.displayMatchTypes();
        this.setCode("QS001");
        this.setDisplayName("Keywords in Questions");
        this.setZoneUrl("");
        this.setOnPageFactor();
        this.setUnits("matches");
        this.setBasic();
        this.setZoneLabel("Questions");
        this.setMatchType("Match");
        this.useInZones(true);
        this.setZone("web page Questions");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the number of matches in question sentences (in the HTML source) with rankings.");
        this.setBetterDescription("");
        this.init();

    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        //
        // reset the zone details
        // this variable is used on the details page to display regex or other
        // extra plugin info
        //
        CoraContext.zoneDetails = "";

        //
        // quick abort check
        //
        if (CoraContext.aborted) {
            return;
        }

        // A single try wraps the loop, so an exception on one page stops the run. Pages already
        // handled keep their counts and the rest get none.
        try {

            //
            // loop over the search results
            //
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // check for user abort
                if (CoraContext.aborted) {
                    // Checking per result lets an abort take effect between pages; pages not yet
                    // reached get no value for this key.
                    return;
                }

                //
                // get the web page HTML
                //
                String html = r.getWebPage().getBodyNoScripts();

                //
                // break the page down into questions
                //
                List<String> texts = QuestionUtil.parseQuestions(html);

                //
                // process the search into match variations
                //
                Integer count = 0;
                // Each question is scored on its own and the results added. For example, questions
                // scoring 2, 0 and 1 store 3. A page with no questions stores 0.
                for (String text : texts) {
                    count += MatchUtil.countMatches(text, search.getMatchWords());
                }

                // record the count
                r.getData().put(this.getKey(), count);

            }

        } catch (Exception e) {
            // Logging and swallowing here means process() never throws; the log is the only sign
            // of a failed run.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
