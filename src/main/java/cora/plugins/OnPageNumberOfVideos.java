/*
 * Counts videos in each search result's script-free page body with VideoUtil.countVideo and writes
 * the count into the result's data under this plugin's key. The constructor sets technology
 * classification and display metadata before calling init(). process() loops over CoraData.serp
 * and stops as soon as the shared CoraContext.aborted flag is seen.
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
import cora.util.VideoUtil;

/**
 * OnPageNumberOfVideos
 * For each web page:
 *
 * Gets the number of videos.
 *
 */
public class OnPageNumberOfVideos extends CoraBasePlugin {


    public OnPageNumberOfVideos() {

        super();

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);



        setNewDisplayName("Number of Videos");
        setCode("CP452");
        setStory("Tune Video");

        setDisplayName("Number of Videos");
        setOnPageFactor();
        setZoneUrl("");
        setUnits("videos");
        setZone("web page");
        setUnitType(1);

        setDocumentation("This factor correlates the number videos found (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");

        // init() runs after all setters, so it sees the final classification, code and display
        // values.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // set the zone details
        CoraContext.zoneDetails = "";

        // Checked before the loop so an aborted run writes nothing, after the zone details have
        // been cleared.
        if (CoraContext.aborted) {
            return;
        }

        try {

            // for each search result
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // if aborted, stop
                if (CoraContext.aborted) {
                    return;
                }

                // get the source
                String html = r.getWebPage().getBodyNoScripts();

                // count
                Integer count = VideoUtil.countVideo(html);
                // countVideo already returns the number, so no list is built here; the Integer is
                // stored as given for this result.
                r.getData().put(getKey(), count);
            }


        } catch (Exception e) {
            // An exception is logged and not rethrown; results before it keep their counts and the
            // rest get none.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
