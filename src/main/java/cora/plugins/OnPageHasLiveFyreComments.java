/*
 * Scores every search result 1 or 0 according to CommentUtil.hasLiveFyre, applied to a lowercased
 * copy of the page's body text. The flag is stored in each result's data under this plugin's key.
 * The constructor sets the factor's classification and labels. process reads the shared result
 * list from CoraData.serp and stops early whenever the shared CoraContext.aborted flag is set.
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

public class OnPageHasLiveFyreComments extends CoraBasePlugin
{

    //========================================================================
    public OnPageHasLiveFyreComments()
    {
        //--------------------------------------------------------------------
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // BOOLEAN matches process, which stores only 0 or 1 for each result.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        //-------------------------------------------------------------------- 
        setNewDisplayName    ( "Has Intense LiveFyre Comments");
        setCode              ( "CP222");
        setDisplayName       ( "Has LiveFyre Comments");
        setZoneUrl           ( "");
        setOnPageFactor      ();
        setUnits             ( "LiveFyre Comments");
        setZone              ( "web page");
        setUnitType          ( 2);
        setDocumentation     ( "This factor correlates the presence of an LiveFyre comment (in the HTML source) with rankings.");
        setBetterDescription ( "This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    //========================================================================
    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // This is cleared on every call, before the abort check, so it is empty even when the run
        // is already aborted.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) return;

        try
        {
            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                // This is checked for each result so an abort takes effect partway through the
                // list, and results not yet reached get no value under this key.
                if (CoraContext.aborted) return;
                // Body text from getBodyNoScripts is searched here, not the head text the meta-tag
                // plugins use.
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;
                // hasLiveFyre only ever receives this lowercased copy of the body text.
                String lHtml = html.toLowerCase();
                // The ternary overwrites the 0 set above, so count is always exactly 0 or 1.
                count = CommentUtil.hasLiveFyre(lHtml) ? 1 : 0;
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // A throw from any result ends the whole pass because the try sits outside the loop.
            // The remaining results keep no value, and the error is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
