/*
 * Scores each search result by counting entity matches across the sentences of its page. For each
 * result in CoraData.serp, process() splits the page's clean content into sentences with
 * SentenceUtil. It calls MatchUtil.countMatches for every entity in the shared
 * CoraData.entityMatches against every sentence and sums the results into the result's data map
 * under getKey(). The constructor only sets metadata and calls init() last. The shared
 * CoraContext.aborted flag is checked before the loop and before each page, and the passed cache
 * is not used.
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
import cora.util.SentenceUtil;

import java.util.List;

public class OnPageSentenceEntities extends CoraBasePlugin {

    public OnPageSentenceEntities() {

        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.ENTITIES);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        // The difficulty reason is metadata only; process() does not read it.
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.ENTITIES);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Entities in Sentences");
        this.setStory("Tune Content");
        this.setSupportsFactorDump();
        this.displayMatchTypes();
        this.setCode("ENT018");
        this.setDisplayName("Entities in Sentences");
        this.setZoneUrl("");
        this.setOnPageFactor();
        this.setUnits("entities");
        this.setBasic();
        this.setZoneLabel("Sentences");
        this.setMatchType("Match");
        this.useInZones(true);
        this.setZone("web page Sentences");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the number of entities in the Sentences (in the HTML source) with rankings.");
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

        // One try covers all pages, so an exception on any page ends the run. Earlier pages keep
        // their counts and later ones get none.
        try {

            //
            // loop over the search results
            //
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // check for user abort
                if (CoraContext.aborted) {
                    // Pages after an abort are left with no value for this key.
                    return;
                }

                //
                // parse any Sentences out of the web page
                //
                String html = r.getWebPage().getCleanContent();
                // Sentences are taken from the clean content, not from raw body HTML.
                List<String> texts = SentenceUtil.parseSentencesFromHtml(html);

                //
                // process entities
                //
                Integer count = 0;
                // With no entities the loops are skipped and the page stores 0.
                if (CoraData.entityMatches.size() > 0) {
                    // Every entity is counted against every sentence. For example, 2 entities and
                    // 3 sentences make 6 countMatches calls. If those return 1, 0, 0, 2, 0, 0, the
                    // page stores 3.
                    for (String m : CoraData.entityMatches) {
                        for (String text : texts) {
                            count += MatchUtil.countMatches(text, m);
                        }
                    }
                }

                // record the count
                r.getData().put(this.getKey(), count);

            }

        } catch (Exception e) {
            // Logging and swallowing the error means process() never throws.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
