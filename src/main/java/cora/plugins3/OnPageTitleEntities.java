/*
 * Scores each search result by counting entity matches in its page's title tag. For each result in
 * CoraData.serp, process() takes the head HTML and extracts the title text with
 * WebPageUtil.parseTitleTag. It adds MatchUtil.countMatches for every entity in the shared
 * CoraData.entityMatches and stores the total in the result's data map under getKey(). The
 * constructor only records metadata and calls init() last. The shared CoraContext.aborted flag is
 * checked before the loop and before each page, and the passed cache goes unused.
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
import cora.util.WebPageUtil;

public class OnPageTitleEntities extends CoraBasePlugin {

    public OnPageTitleEntities() {

        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.ENTITIES);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        // The HTML_TAG zone fits the code, which reads only the title tag from the page head.
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.ENTITIES);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Entities in Title Tag");
        this.setStory("Tune Content");
        this.setSupportsFactorDump();
        this.displayMatchTypes();
        this.setCode("ENT009");
        this.setDisplayName("Entities in Title Tag");
        this.setZoneUrl("");
        this.setOnPageFactor();
        this.setUnits("entities");
        this.setBasic();
        this.setZoneLabel("Title Tag");
        this.setMatchType("Match");
        this.useInZones(true);
        this.setZone("web page Title tag");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the number of entities in the Title tag (in the HTML source) with rankings.");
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

        // The whole loop is inside one try, so an exception on any page stops the run. Earlier
        // pages keep their counts and later ones get none.
        try {

            //
            // loop over the search results
            //
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // check for user abort
                if (CoraContext.aborted) {
                    // Pages after an abort receive no value for this key.
                    return;
                }

                //
                // parse the Title tag text
                //
                String html = r.getWebPage().getHeadNoScripts();
                // Only the head HTML is searched for the title, so the body is never read here.
                String text = WebPageUtil.parseTitleTag(html);

                //
                // process entities
                //
                Integer count = 0;
                // No entities means no matching, and the page stores 0.
                if (CoraData.entityMatches.size() > 0) {
                    // Each entity gets one countMatches call on the same title string, and the
                    // results are summed. For example, entities found 1, 0 and 2 times give 3.
                    for (String m : CoraData.entityMatches) {
                        count += MatchUtil.countMatches(text, m);
                    }
                }

                // record the count
                r.getData().put(this.getKey(), count);

            }

        } catch (Exception e) {
            // Logging and swallowing here keeps process() from throwing.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
