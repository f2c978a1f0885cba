/*
 * Counts YouTube embeds on each result page and stores that count as this plugin's value for the
 * result. The constructor registers the factor's classification, code, labels and units, then
 * calls init(). process() walks the search results in order, passes each page's body without
 * scripts to VideoUtil.countYouTubeEmbed, and puts the returned Integer under this plugin's key in
 * the result's data map. The shared CoraContext.aborted flag is checked before and during the
 * walk, so an abort leaves later results without a value.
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
 * CP455 - Number of YouTube Embeds
 * 
 */
public class OnPageNumberOfYouTubeEmbeds extends CoraBasePlugin {

    /**
     * Only metadata is set here: the TECHNOLOGY class with a COUNT metric, and no match type,
     * because the value never depends on the search keywords. Keep any new setter above init(),
     * which runs last.
     */
    public OnPageNumberOfYouTubeEmbeds() {
        //  set new factor classification
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Number of YouTube Embeds");        
        setCode("CP455");
        setStory("Tune Video");
        setDisplayName("Number of YouTube Embeds");
        setOnPageFactor();
        setZoneUrl("");
        setUnits("YouTube videos");
        setZone("web page");
        setUnitType(1); // 1 - Count
        setDocumentation("This factor correlates the number YouTube embeds found (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");
        init();
    }

    /**
     * Resets the shared zoneDetails text, which this factor never fills. One try block wraps the
     * whole loop, so an exception on any page is logged and the remaining results get no value.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // calculate this plugin for each web page and store the results into 
        // each corresponding (current) SearchResult.data object like so:
        // r.getData().put(this.key, <this plugin's calculation>);
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }                
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = VideoUtil.countYouTubeEmbed(html);
                r.getData().put(this.getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
