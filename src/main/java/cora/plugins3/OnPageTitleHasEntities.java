/*
 * Marks each search result 1 if its page title contains any entity string and 0 if not. For each
 * result in CoraData.serp, process() pulls the title text from the head HTML with
 * WebPageUtil.parseTitleTag. It lowercases the title and tests each entry of the shared
 * CoraData.entityMatches as a substring, stopping at the first hit. The flag is stored in the
 * result's data map under getKey(). The constructor only records metadata, and the passed cache is
 * not used.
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
import cora.util.WebPageUtil;

public class OnPageTitleHasEntities extends CoraBasePlugin {

    public OnPageTitleHasEntities() {

        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.ENTITIES);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // BOOLEAN matches process(), which only ever stores 0 or 1.
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.ENTITIES);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Title Tag Has Entities");
        this.setStory("Tune Content");
        this.setSupportsFactorDump();
        this.displayMatchTypes();
        this.setCode("ENT010");
        this.setDisplayName("Title Tag Has Entities");
        this.setZoneUrl("");
        this.setOnPageFactor();
        this.setUnits("entities");
        this.setBasic();
        this.setZoneLabel("Title Tag");
        this.setMatchType("Has");
        this.useInZones(true);
        this.setZone("web page Title tag");
        // Unit type 2 goes with the BOOLEAN metric here, while the counting factors above use 1.
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the having entities in the Title tag (in the HTML source) with rankings.");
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

        // One try spans all pages, so an exception on any page ends the run. Earlier pages keep
        // their flags and the rest get none.
        try {

            //
            // loop over the search results
            //
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // check for user abort
                if (CoraContext.aborted) {
                    // An abort leaves this and every later page without a value.
                    return;
                }

                //
                // parse the Title tag text
                //
                String html = r.getWebPage().getHeadNoScripts();
                String text = WebPageUtil.parseTitleTag(html);

                //
                // process entities
                //
                Integer count = 0;
                // With no entities the flag stays 0.
                if (CoraData.entityMatches.size() > 0) {
                    for (String m : CoraData.entityMatches) {
                        // The test is a plain substring check on the lowercased title, so a title
                        // "Best Running Shoes" gives 1 for the entity "shoes" and also for "shoe".
                        // The break means extra matching entities cannot raise the value above 1.
                        if (text.toLowerCase().contains(m)) {
                            count = 1;
                            break;
                        }
                    }
                }

                // record the count
                r.getData().put(this.getKey(), count);

            }

        } catch (Exception e) {
            // Errors are logged and swallowed, so process() never throws.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
