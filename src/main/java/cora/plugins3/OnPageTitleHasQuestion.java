/*
 * Scores each search result by the questions found in its page's title tag. For each result in
 * CoraData.serp, process() takes the head HTML and extracts the title with
 * WebPageUtil.parseTitleTag. QuestionUtil then splits the title into questions, and the number
 * found is stored in the result's data map under getKey(). The constructor only records metadata
 * and calls init() last. The shared CoraContext.aborted flag is checked before the loop and before
 * each page, and the passed cache is not used.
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

public class OnPageTitleHasQuestion extends CoraBasePlugin {

    public OnPageTitleHasQuestion() {

        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // The metric is BOOLEAN, but process() stores the question count itself, so the stored
        // value is the list size rather than a clamped 0 or 1.
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Title Tag Has Question");
        this.displayMatchTypes();
        this.setCode("QS011");
        this.setDisplayName("Title Tag Has Question");
        this.setZoneUrl("");
        this.setOnPageFactor();
        this.setUnits("questions");
        this.setBasic();
        this.setZoneLabel("Title Tag");
        this.setMatchType("");
        this.setZone("Title Tag");
        // Unit type 2 goes with the BOOLEAN metric here, as in the title entity flag above.
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the number of question sentences in title tag (in the HTML source) with rankings.");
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

        // The whole loop is in one try, so one failing page stops the run. Earlier pages keep
        // their values and later ones get none.
        try {

            //
            // loop over the search results
            //
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // check for user abort
                if (CoraContext.aborted) {
                    // Pages not reached before an abort get no value for this key.
                    return;
                }

                //
                // get the web page HTML
                //
                String html = r.getWebPage().getHeadNoScripts();

                //
                // parse the Title tag text
                //
                Integer count = 0;
                // The title is taken from the head HTML only, so nothing in the body is
                // considered.
                String h = WebPageUtil.parseTitleTag(html);

                //
                // break the title down into questions
                //
                List<String> texts = QuestionUtil.parseQuestions(h);
                // The count starts at 0, so this sets it to the number of questions parsed from
                // the title. A title with none stores 0.
                count += texts.size();

                // record the count
                r.getData().put(this.getKey(), count);

            }

        } catch (Exception e) {
            // The exception is logged and swallowed, so process() never throws to its caller.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
