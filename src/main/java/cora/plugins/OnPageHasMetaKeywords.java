/*
 * Scores every search result 1 if its lowercased head text contains a meta tag whose name
 * attribute starts with keywords, and 0 otherwise. The flag is stored in the result's data under
 * this plugin's key. The constructor classifies the factor, calls setBasic and sets its labels.
 * process walks the shared CoraData.serp results and checks the shared CoraContext.aborted flag
 * before the loop and for each result.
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

public class OnPageHasMetaKeywords extends CoraBasePlugin
{

    //========================================================================
    public OnPageHasMetaKeywords()
    {
        //--------------------------------------------------------------------
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.META);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // BOOLEAN because process stores only 0 or 1, never how many keywords tags appear.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        //-------------------------------------------------------------------- 
        setNewDisplayName ( "Has Meta Keywords");
        setStory          ( "Tune Meta Data");
        setCode              ( "CP227");
        setBasic();
        setDisplayName       ( "Has Meta Keywords");
        setZoneUrl           ( "https://www.w3schools.com/tags/tag_meta.asp");
        setOnPageFactor      ();
        setUnits             ( "meta keywords tags");
        setZone              ( "web page");
        setUnitType          ( 2);
        setDocumentation     ( "This factor correlates the presence of a meta keywords tag (in the HTML source) with rankings.");
        setBetterDescription ( "This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    //========================================================================
    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // This is reset on every call, before the abort check, so it is empty even for an aborted
        // run.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) return;

        try
        {
            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                // Returning here leaves this result and every later one with no value under this
                // key.
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getHeadNoScripts();
                Integer count = 0;
                String lHtml = html.toLowerCase();
                // This is a literal text match on the lowercased head. <META NAME="Keywords"
                // content="a,b"> gives 1. <meta content="a,b" name="keywords"> or extra spaces
                // after <meta give 0, since name must follow <meta directly with a double quote.
                if (lHtml.contains("<meta name=\"keywords"))
                {
                    count = 1;
                }
                // Every result the loop reaches gets an entry, 0 or 1.
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // The try wraps the whole loop, so one failing result stops scoring for all later
            // ones. The error is logged and not rethrown.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
