/*
 * Scores every search result 1 if its lowercased head text declares a character set, either
 * through a charset meta tag or an http-equiv content-type meta tag, and 0 otherwise. The flag is
 * stored in each result's data under this plugin's key. The constructor classifies the factor,
 * calls setBasic and sets labels. process walks the shared CoraData.serp results and returns
 * whenever the shared CoraContext.aborted flag is set.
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

public class OnPageHasMetaCharset extends CoraBasePlugin
{

    //========================================================================
    public OnPageHasMetaCharset()
    {
        //--------------------------------------------------------------------
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.META);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // BOOLEAN because process stores only 0 or 1, even when a page has both forms of
        // declaration.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        //-------------------------------------------------------------------- 
        setNewDisplayName    ( "Has Meta Charset");
        setStory             ( "Tune Meta Data");
        setCode              ( "CP224");
        setBasic();        
        setDisplayName       ( "Has Meta Charset");
        setZoneUrl           ( "https://www.w3schools.com/tags/tag_meta.asp");
        setOnPageFactor      ();
        setUnits             ( "meta charset tags");
        setZone              ( "web page");
        setUnitType          ( 2);
        setDocumentation     ( "This factor correlates the presence of a meta charset tag (in the HTML source) with rankings.");
        setBetterDescription ( "This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    //========================================================================
    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // This is cleared on every call, before the abort check, so it is empty even when the run
        // is aborted.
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
                String lHtml = html.toLowerCase();
                // Either form counts. <meta charset="utf-8"> matches the first test, and <meta
                // http-equiv="Content-Type" content="text/html"> lowercases to match the second.
                // Each attribute must come directly after <meta, so <meta content="text/html"
                // http-equiv="Content-Type"> gives 0.
                if (lHtml.contains("<meta charset")
                        || lHtml.contains("<meta http-equiv=\"content-type"))
                {
                    count = 1;
                }
                // Every result the loop reaches gets an entry, 0 or 1.
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // The try sits outside the loop, so an exception on one result stops all later ones
            // from being scored. The error is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
