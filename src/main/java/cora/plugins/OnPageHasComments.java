/*
 * Scores each search result 1 when CommentUtil.hasComments accepts the lowercased script-free
 * body, else 0, and stores that under this plugin's key. The constructor sets only classification
 * and display metadata before init(). process resets the shared CoraContext.zoneDetails, reads
 * every result from CoraData.serp, and returns as soon as CoraContext.aborted is seen.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.CommentUtil;
import cora.util.FactorClassification;
import cora.util.LogUtil;

/**
 * <p>OnPageHasComments</p> <p/> <p>This factor correlates the presence of a user comment system (in the HTML
 * source) with rankings.</p>
 *
 */
public class OnPageHasComments extends CoraBasePlugin
{

    /**
     * Registers the factor as a boolean presence measure; init() runs after all the settings
     * above.
     */
    public OnPageHasComments()
    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has Comments");

        setCode("CP206");
        setDisplayName("Has Comments");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("Comments");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a user comment system (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // always process
        CoraContext.zoneDetails = "";
        // This check runs up front and again per result, so an abort midway keeps the scores
        // already written and skips the rest.
        if (CoraContext.aborted)
        {
            return;
        }

        try
        {
            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                if (CoraContext.aborted)
                {
                    return;
                }

                // The body is used with scripts removed; a null body makes toLowerCase throw,
                // which the catch below handles.
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;

                // to avoid case match issues
                String lHtml = html.toLowerCase();
                // Whatever the helper finds, the stored value is capped at presence: true gives 1,
                // false gives 0.
                count = CommentUtil.hasComments(lHtml) ? 1 : 0;

                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // One failure stops the loop for all remaining results; it is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
