/*
 * Scores each search result 1 when WebPageUtil.parseDocTypeTags finds at least one declaration in
 * the script-free head section, and 0 when it finds none. The score is stored under this plugin's
 * key. The constructor sets classification and display metadata, then init(). process resets the
 * shared CoraContext.zoneDetails, loops over CoraData.serp's results, and stops whenever
 * CoraContext.aborted is raised.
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
import cora.util.WebPageUtil;

import java.util.List;

/**
 * <p>OnPageHasDocType</p> <p/> <p>This factor correlates the presence of DOCTYPE Tag (in the HTML source)
 * with rankings.</p>
 *
 */
public class OnPageHasDocType extends CoraBasePlugin
{
    /**
     * Sets up a boolean, web-page-zone factor; init() is called after all settings.
     */
    public OnPageHasDocType()
    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has DocType Tag");

        setCode("CPXR001");
        setDisplayName("Has DocType Tag");
        setOnPageFactor();
        setZoneUrl("https://en.wikipedia.org/wiki/XML-RPC");
        setUnits("DocType");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of DOCTYPE Tag (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // always process
        CoraContext.zoneDetails = "";
        // Checked again for each result, so an abort keeps earlier scores and leaves later results
        // unscored.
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

                // Reads the head section rather than the body, so only declarations present in the
                // text returned by getHeadNoScripts can be found.
                String html = r.getWebPage().getHeadNoScripts();

                // Get doc type tags
                List<String> dts = WebPageUtil.parseDocTypeTags(html);
                // Any list size above zero maps to 1, so two declarations still give 1, and an
                // empty list gives 0.
                r.getData().put(getKey(), dts.size() > 0 ? 1 : 0);
            }
        }
        catch (Exception e)
        {
            // A failure on one result ends the pass for all later ones; it is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
