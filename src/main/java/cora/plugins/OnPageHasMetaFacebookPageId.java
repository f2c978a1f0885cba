/*
 * Scores every search result 1 or 0 according to TwitterUtil.hasMetaFacebookPageId, applied to a
 * lowercased copy of the page's head text. The flag is stored in each result's data under this
 * plugin's key. The constructor sets the factor's classification and labels and, unlike the other
 * meta-tag plugins here, does not call setBasic. process walks the shared CoraData.serp results
 * and returns whenever the shared CoraContext.aborted flag is set.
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
import cora.util.TwitterUtil;

public class OnPageHasMetaFacebookPageId extends CoraBasePlugin
{

    //========================================================================
    public OnPageHasMetaFacebookPageId()
    {
        //--------------------------------------------------------------------
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // BOOLEAN matches process, which stores only 0 or 1 for each result.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        //-------------------------------------------------------------------- 
        setNewDisplayName    ( "Has Facebook Page ID");
        setStory             ( "Tune Meta Data");
        setCode              ( "CP226");
        setDisplayName       ( "Has Facebook Page ID");
        setZoneUrl           ( "http://stackoverflow.com/questions/13414898/ideal-solution-to-deprecated-use-of-fbpage-id-to-claim-a-domain");
        setOnPageFactor      ();
        setUnits             ( "meta facebook page ID tag");
        setZone              ( "web page");
        setUnitType          ( 2);
        setDocumentation     ( "This factor correlates the presence of a Facebook page ID meta tag (in the HTML source) with rankings.");
        setBetterDescription ( "This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    //========================================================================
    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // This is cleared at the start of every call, before the abort check, so it is empty even
        // when the run is aborted.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) return;

        try
        {
            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                // An abort here leaves this result and all later ones with no value under this
                // key.
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getHeadNoScripts();
                Integer count = 0;
                // The helper below receives only this lowercased copy, never the head text in its
                // original case.
                String lHtml = html.toLowerCase();
                // The decision rests entirely on the helper's boolean, and count stays 0 when it
                // returns false.
                if (TwitterUtil.hasMetaFacebookPageId(lHtml))
                {
                    count = 1;
                }
                // Every result the loop reaches gets an entry, 0 or 1.
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // Because the try sits outside the loop, an exception on one result ends the pass and
            // the remaining results keep no value. The error is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
