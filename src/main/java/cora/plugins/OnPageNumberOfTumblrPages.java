/*
 * Counts the Tumblr pages found in each search result's script-free body and writes that number
 * into the result's data under this plugin's key. The constructor fills in the social
 * classification and display metadata before init(). process() feeds each body from CoraData.serp
 * to WebPageUtil.parseTumblrPages and keeps the list length.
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
import cora.util.WebPageUtil;

import java.util.List;

/**
 * OnPageNumberOfTumblrPages
 * For each web page:
 * Gets the number of tumblr pages.
 *
 */
public class OnPageNumberOfTumblrPages extends CoraBasePlugin {


    public OnPageNumberOfTumblrPages() {

        super();

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.PAGES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        setNewDisplayName("Number of Tumblr Pages");

        setStory("Implement Social");
        setCode("CP448");


        setDisplayName("Number of Tumblr Pages");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("tumblr pages");
        setZone("web page links");
        setUnitType(1);

        setDocumentation("This factor correlates the number of tumbler pages found (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");

        // Called after every setter so init() sees the completed settings; moving a setter below
        // it would change what it sees.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // set the zone details
        CoraContext.zoneDetails = "";

        if (CoraContext.aborted) {
            return;
        }

        try {

            // for each search result
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // if aborted, stop
                if (CoraContext.aborted) {
                    // Returning mid-loop keeps the counts already stored and leaves every later
                    // result without one for this key.
                    return;
                }

                // get the source
                String html = r.getWebPage().getBodyNoScripts();

                // parse targets
                List<String> pages = WebPageUtil.parseTumblrPages(html);
                // The count is just the list length: two parsed pages give 2, none gives 0, and
                // duplicates in the list are each counted.
                Integer count = pages.size();
                r.getData().put(getKey(), count);
            }


        } catch (Exception e) {
            // Any exception is logged and swallowed, so process() returns normally with the
            // results after the failing one left unset.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
