/*
 * Scores every search result 1 if its lowercased head text contains a meta tag whose name
 * attribute starts with author, and 0 otherwise. The flag is stored in the result's data under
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

public class OnPageHasMetaAuthor extends CoraBasePlugin
{

    //========================================================================
    public OnPageHasMetaAuthor()
    {
        //--------------------------------------------------------------------
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.META);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // BOOLEAN because process stores only 0 or 1, never how many author tags appear.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        //-------------------------------------------------------------------- 
        setNewDisplayName ( "Has Meta Author");
        setStory          ( "Tune Meta Data");
        setCode              ( "CP223");
        setBasic();
        setDisplayName       ( "Has Meta Author");
        setZoneUrl           ( "https://www.w3schools.com/tags/tag_meta.asp");
        setOnPageFactor      ();
        setUnits             ( "meta author tags");
        setZone              ( "web page");
        setUnitType          ( 2);
        setDocumentation     ( "This factor correlates the presence of a meta author tag (in the HTML source) with rankings.");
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
                // The match is literal text. <META NAME="Author" content="x"> lowercases to a
                // match and gives 1. <meta content="x" name="author">, single quotes or extra
                // spaces give 0, because name must follow <meta directly with a double quote.
                // Names that only begin with author also match.
                if (lHtml.contains("<meta name=\"author"))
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
