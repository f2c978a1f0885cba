/*
 * Scores each search result 1 when its script-free body, lowercased, passes
 * CommentUtil.hasCommentCTA, and 0 otherwise. The score goes into the result's data map under this
 * plugin's key. The constructor only fills in classification and display metadata, then calls
 * init(). process walks the shared result list in CoraData.serp, clears the shared
 * CoraContext.zoneDetails text first, and stops early whenever CoraContext.aborted is set.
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
 * <p>OnPageHasCommentCTA</p> <p/> <p>This factor correlates the presence of a comment call to action CTA
 * (in the HTML source) with rankings.</p>
 *
 *
 */
public class OnPageHasCommentCTA extends CoraBasePlugin
{

    /**
     * Describes the factor as a boolean presence measure; every setter runs before init(), which
     * is called last.
     */
    public OnPageHasCommentCTA()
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

        setNewDisplayName("Has Comment CTA");

        setCode("CP205");
        setDisplayName("Has Comment CTA");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("Comment CTAs");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a comment call to action CTA (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // always process
        CoraContext.zoneDetails = "";
        // Checked before the loop and again for each result, so an abort leaves earlier results
        // scored and later ones with no value.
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

                // If the body is null, toLowerCase throws; the catch below logs it and the rest of
                // the pass is skipped.
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;

                // to avoid case match issues
                String lHtml = html.toLowerCase();
                // The helper only ever sees lowercase text; true maps to 1 and false to 0.
                count = CommentUtil.hasCommentCTA(lHtml) ? 1 : 0;

                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // Any exception ends the whole loop, so results not yet reached get no value under
            // this key; the error is logged, not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
