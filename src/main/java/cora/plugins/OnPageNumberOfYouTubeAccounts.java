/*
 * Counts the YouTube accounts found in each search result's script-free page body and stores the
 * number in that result's data under this plugin's key. The constructor sets technology
 * classification and display metadata and ends with init(). process() sends each body from
 * CoraData.serp to WebPageUtil.parseYouTubeAccounts and keeps the length of the returned list,
 * checking the shared CoraContext.aborted flag before the loop and before each result.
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
 * OnPageNumberOfYouTubeAccounts
 * For each web page:
 * Gets the number of youtube accounts.
 *
 */
public class OnPageNumberOfYouTubeAccounts extends CoraBasePlugin {


    public OnPageNumberOfYouTubeAccounts() {

        super();

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);





        setNewDisplayName("Number of YouTube Accounts");
        setStory("Tune Video");
        setCode("CP454");

        setDisplayName("Number of YouTube Accounts");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("youtube accounts");
        setZone("web page links");
        setUnitType(1);

        setDocumentation("This factor correlates the number of youtube accounts found (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");

        // init() comes after every setter so it works from the completed settings.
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
                    // An abort mid-loop keeps counts already written and leaves later results
                    // without one.
                    return;
                }

                // get the source
                String html = r.getWebPage().getBodyNoScripts();

                // parse targets
                List<String> pages = WebPageUtil.parseYouTubeAccounts(html);
                // Only the list length is kept: two parsed accounts give 2, none gives 0, and
                // duplicate entries each count.
                Integer count = pages.size();
                r.getData().put(getKey(), count);
            }


        } catch (Exception e) {
            // The exception is logged and swallowed; process() returns normally even though later
            // results got no count.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
