package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

/**
 * <p>OnPageHasCopyright</p> <p/> <p>This factor correlates the presence of a copyright declaration (in the
 * HTML source) with rankings.</p>
 *
 */
public class OnPageHasCopyright extends CoraBasePlugin
{
    /**
     * Configures a boolean, text-content factor marked basic; init() follows every setter.
     */
    public OnPageHasCopyright()
    {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has Copyright");

        setCode("CP208");
        setBasic();

        setDisplayName("Has Copyright");
        setZoneUrl("https://en.wikipedia.org/wiki/Copyright_notice");

        setOnPageFactor();
        setUnits("copyright");

        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a copyright declaration (in the HTML source) " +
                "with rankings.");

        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // always process
        CoraContext.zoneDetails = "";

        // Rechecked for each result, so an abort keeps the scores already written and skips the
        // remaining results.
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

                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;
                // copyright sign as numeric entity, named entity, word or character
                if (html.contains("&#169;")
                        || html.toLowerCase().contains("&copy;")
                        || html.toLowerCase().contains("copyright")
                        || html.contains("\u00A9"))
                {
                    // Presence only: a page with five notices still scores 1.
                    count = 1;
                }

                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // A null body or any other exception ends the loop for every later result; the error
            // is logged and not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
