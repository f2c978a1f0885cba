/*
 * Counts Vimeo embeds in each search result's script-free page body with VideoUtil.countVimeoEmbed
 * and stores the count in the result's data under this plugin's key. The constructor sets the
 * classification and display metadata and calls init() at the end. process() walks CoraData.serp
 * and reads the shared CoraContext.aborted flag before the loop and before each result.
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
 * OnPageNumberOfVimeoEmbeds
 * For each web page:
 * Get the number of Vimeo embeds.
 *
 */
public class OnPageNumberOfVimeoEmbeds extends CoraBasePlugin {


    public OnPageNumberOfVimeoEmbeds() {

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


        setNewDisplayName("Number of Vimeo Embeds");

        setStory("Tune Video");
        setCode("CP453");

        setDisplayName("Number of Vimeo Embeds");
        setOnPageFactor();
        setZoneUrl("");
        setUnits("Vimeo videos");
        setZone("web page");
        setUnitType(1);

        setDocumentation("This factor correlates the number Vimeo embeds found (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");

        // Kept after the setters so init() sees every value set above.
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
                    // Returning here keeps counts already stored and skips the remaining results,
                    // which then have no entry for this key.
                    return;
                }

                // get the source
                String html = r.getWebPage().getBodyNoScripts();

                // count
                Integer count = VideoUtil.countVimeoEmbed(html);
                // The count from countVimeoEmbed goes straight in, with no list or size step; each
                // result gets its own entry.
                r.getData().put(getKey(), count);
            }


        } catch (Exception e) {
            // Errors are caught and logged only, so one failing page ends the pass for all results
            // after it.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
