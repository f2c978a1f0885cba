/*
 * Scores each search result by how often the search string itself occurs inside the question
 * sentences of its page. For every result in CoraData.serp, process() takes the page body and lets
 * QuestionUtil pick out the questions. It then adds up MatchUtil.countMatches for each question
 * against search.getSearch() and stores the total in the result's data map under getKey(). The
 * constructor only fills in metadata before init(). The shared CoraContext.aborted flag is checked
 * before the loop and before each page, and the passed cache is unused.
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

public class OnPageQuestionSearchTermMatches extends CoraBasePlugin {

    public OnPageQuestionSearchTermMatches() {

        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        // EXACT_MATCH fits the call in process(), which passes the whole search string rather than
        // a list of words.
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Exact Matches in Questions");
        this.displayMatchTypes();
        this.setCode("QS002");
        this.setDisplayName("Search Terms in Questions");
        this.setZoneUrl("");
        this.setOnPageFactor();
        this.setUnits("exact matches");
        this.setBasic();
        this.setZoneLabel("Questions");
        this.setMatchType("Match");
        this.useInZones(true);
        this.setZone("web page Questions");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the number of search term matches in question sentences (in the HTML source) with rankings.");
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

        // The whole loop sits in one try, so one failing page stops processing. Pages already done
        // keep their values and the remaining pages get none.
        try {

            //
            // loop over the search results
            //
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // check for user abort
                if (CoraContext.aborted) {
                    // An abort here leaves this and every later page without a value for this key.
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
                // count exact search term matches
                //
                Integer count = 0;
                // Questions are scored one by one and summed. For example, if the search string
                // appears once in each of two questions, the page stores 2. A page with no parsed
                // questions stores 0.
                for (String text : texts) {
                    // The full search string is the pattern, so a question holding only some of
                    // its words adds whatever countMatches returns for the whole string.
                    count += MatchUtil.countMatches(text, search.getSearch());
                }

                // record the count
                r.getData().put(this.getKey(), count);

            }

        } catch (Exception e) {
            // The error is logged and swallowed, so callers never see an exception from process().
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
