/*
 * Scores every search result 1 if its head text contains an hreflang attribute and 0 if it does
 * not. The flag is stored in each result's data under this plugin's key. The constructor sets how
 * the factor is classified and labelled. process then walks the shared result list in
 * CoraData.serp and checks the shared CoraContext.aborted flag before the loop and again before
 * each result.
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

public class OnPageHasHrefLang extends CoraBasePlugin
{

    //========================================================================
    public OnPageHasHrefLang()
    {
        //--------------------------------------------------------------------
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // BOOLEAN fits process, which stores only 0 or 1 for each result and never a count of
        // declarations.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        //-------------------------------------------------------------------- 
        setNewDisplayName    ( "Has HREF Lang");
        setCode              ( "CP220");
        setDisplayName       ( "Has HREF Lang");
        setZoneUrl           ( "https://support.google.com/webmasters/answer/189077?hl=en");
        setOnPageFactor      ();
        setUnits             ( "hreflangs");
        setZone              ( "web page HTML source");
        setUnitType          ( 2);
        setDocumentation     ( "This factor correlates the presence of hreflang declarations (in the HTML source) with rankings.");
        setBetterDescription ( "This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    //========================================================================
    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // This is reset at the start of every call, before the abort check, so the shared zone
        // details are empty even when the run has already been aborted.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) return;

        try
        {
            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                // Returning here leaves this result and every later one with no value under this
                // key, while results already handled keep theirs.
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getHeadNoScripts();
                Integer count = 0;
                // The test runs on a lowercased copy, so HREFLANG="en" and hrefLang="en" both give
                // 1. The text must read exactly hreflang= with no space, so hreflang = "en" gives
                // 0.
                if (html.toLowerCase().contains("hreflang="))
                {
                    count = 1;
                }
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // The try wraps the whole loop, so one result that throws ends processing for every
            // remaining result, which then keep no value. The error is logged and not rethrown.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
