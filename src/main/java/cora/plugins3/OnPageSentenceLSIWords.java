/*
 * Scores each search result by counting LSI keyword matches across the sentences of its page. For
 * each result in CoraData.serp, process() splits the page's clean content into sentences with
 * SentenceUtil. For every LsiKeyword in the shared CoraData.lsiKeywords, it runs
 * MatchUtil.countMatches on each sentence and sums everything into the result's data map under
 * getKey(). The constructor only sets metadata and finishes with init(). The shared
 * CoraContext.aborted flag is checked before the loop and before each page, and the passed cache
 * is not used.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.LsiKeyword;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.SentenceUtil;

import java.util.List;

public class OnPageSentenceLSIWords extends CoraBasePlugin {

    public OnPageSentenceLSIWords() {

        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.LSI);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        // These classification values are metadata only; nothing in process() reads them.
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LSI);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("LSI Words in Sentences");
        this.setSupportsFactorDump();
        this.displayMatchTypes();
        this.setCode("LSI002");
        this.setDisplayName("LSI Words in Sentences");
        this.setZoneUrl("");
        this.setOnPageFactor();
        this.setUnits("LSI words");
        this.setBasic();
        this.setZoneLabel("Sentences");
        this.setMatchType("Match");
        this.useInZones(true);
        this.setZone("web page Sentences");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the number of LSI words in the Sentences (in the HTML source) with rankings.");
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

        // A single try wraps every page, so one failure stops the run. Pages already handled keep
        // their counts and the rest get none.
        try {

            //
            // loop over the search results
            //
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // check for user abort
                if (CoraContext.aborted) {
                    // An abort here leaves this page and all later ones without a value for this
                    // key.
                    return;
                }

                //
                // parse any Sentences out of the web page
                //
                String html = r.getWebPage().getCleanContent();
                // Sentences come from the page's clean content rather than raw HTML.
                List<String> texts = SentenceUtil.parseSentencesFromHtml(html);

                //
                // process LSI words
                //
                Integer count = 0;
                // A null list and an empty list both skip the loops, so the page stores 0.
                if (CoraData.lsiKeywords != null && CoraData.lsiKeywords.size() > 0) {
                    // Each keyword is matched against each sentence and all results are added. For
                    // example, 3 keywords and 4 sentences make 12 calls. If only two of them
                    // return 1, the page stores 2.
                    for (LsiKeyword lsi : CoraData.lsiKeywords) {
                        for (String text : texts) {
                            // Only the keyword text is used; no other field of LsiKeyword affects
                            // the count.
                            count += MatchUtil.countMatches(text, lsi.getKeyword());
                        }
                    }
                }

                // record the count
                r.getData().put(this.getKey(), count);

            }

        } catch (Exception e) {
            // The exception is logged and swallowed, so process() does not throw.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
