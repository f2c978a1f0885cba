/*
 * Scores every search result 1 if JSONLDUtil.hasJsonLd reports true for its page text and 0
 * otherwise. The flag is stored in each result's data under this plugin's key. The constructor
 * sets a schema-zone classification and labels. process walks the shared CoraData.serp results and
 * returns whenever the shared CoraContext.aborted flag is set.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.JSONLDUtil;
import cora.util.LogUtil;

public class OnPageHasJSONLD extends CoraBasePlugin
{

    //========================================================================
    public OnPageHasJSONLD()
    {
        //--------------------------------------------------------------------
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // BOOLEAN because process stores a presence flag of 0 or 1, never how many blocks were
        // found.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        //-------------------------------------------------------------------- 
        setNewDisplayName    ( "Has JSON-LD Schema Markup");
        setCode              ( "CPJL001");
        setStory             ( "Tune Schema");
        setDisplayName       ( "Has JSON-LD Schema Markup");
        setZoneUrl           ( "https://schema.org/");
        setOnPageFactor      ();
        setUnits             ( "schema markup");
        setZone              ( "web page HTML source");
        setUnitType          ( 2);
        setDocumentation     ( "This factor correlates the presence of JSON-LD schema markup (in the HTML source) with rankings.");
        setBetterDescription ( "This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    //========================================================================
    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // This is reset at the start of every call, so it is empty even when the abort check below
        // returns at once.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) return;

        try
        {
            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                // An abort here leaves this result and all later ones with no entry under this
                // key.
                if (CoraContext.aborted) return;
                // Unlike the other presence checks in these plugins, the text from
                // getHtmlNoScripts is passed on unchanged and not lowercased, so any handling of
                // letter case is left to hasJsonLd.
                String html = r.getWebPage().getHtmlNoScripts();
                Integer count = 0;
                if (JSONLDUtil.hasJsonLd(html))
                {
                    count = 1;
                }
                // Every result the loop reaches gets an entry, and 0 remains when hasJsonLd
                // returns false.
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // The try encloses the whole loop, so an exception for one result stops all later ones
            // from being scored. The error is logged and not rethrown.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
