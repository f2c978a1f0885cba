/*
 * Scores each search result 1 when CommentUtil.hasDisqus accepts the lowercased script-free body,
 * and 0 otherwise, storing the score under this plugin's key. The constructor records difficult,
 * web-page-zone classification and display settings, then calls init(). process clears the shared
 * CoraContext.zoneDetails, walks CoraData.serp's results, and stops at once when
 * CoraContext.aborted is set.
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
 * <p>OnPageHasDisqus</p> <p/> <p>This factor correlates the presence of a Disqus comment (in the HTML source)
 * with rankings.</p>
 *
 */
public class OnPageHasDisqus extends CoraBasePlugin
{
    /**
     * This factor is rated difficult rather than easy; it is still a boolean presence factor, and
     * init() runs last.
     */
    public OnPageHasDisqus()
    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has Disqus");

        setCode("CP209");
        setDisplayName("Has Disqus");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("Disqus Comments");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a Disqus comment (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // always process
        CoraContext.zoneDetails = "";
        // Checked before and during the loop, so an abort leaves earlier results scored and later
        // ones without a value.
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

                // A null body would make toLowerCase throw, which the catch below turns into a
                // logged error.
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;

                // to avoid case match issues
                String lHtml = html.toLowerCase();
                // The helper receives lowercase text only, and its boolean answer becomes 1 or 0.
                count = CommentUtil.hasDisqus(lHtml) ? 1 : 0;

                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // Any exception abandons the rest of the results; it is logged, not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
