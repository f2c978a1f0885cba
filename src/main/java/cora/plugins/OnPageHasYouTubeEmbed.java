/*
 * Records for each search result whether VideoUtil.hasYouTubeEmbed finds a YouTube embed in the
 * lowercased script-free body, storing 1 or 0 under this plugin's key in the result's data map.
 * The constructor sets classification and metadata and ends with init(), without setBasic().
 * process walks the shared result list and returns as soon as the shared abort flag is seen,
 * either before the loop or before any result.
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

public class OnPageHasYouTubeEmbed extends CoraBasePlugin {

    public OnPageHasYouTubeEmbed() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);

        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has YouTube Embed");
        setStory("Tune Video");
        setCode("CP352");
        setDisplayName("Has YouTube Embed");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("YouTube Embeds");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a YouTube Embed (in the HTML source) with rankings.");

        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }


    @Override
    public void process(Search search, CoraPluginCache cache) {
        CoraContext.zoneDetails = "";
        // If the abort is already set, nothing is written for any result.
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;
                // hasYouTubeEmbed receives lowercase text only, so its patterns see mixed-case
                // markup in lowercase.
                String lHtml = html.toLowerCase();
                // Presence only: two embeds on one page still store 1.
                count = VideoUtil.hasYouTubeEmbed(lHtml) ? 1 : 0;
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e) {
            // Logged rather than rethrown; results after the failing one get no value.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
