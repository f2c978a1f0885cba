/*
 * Scores each search result 1 when WebPageUtil.parseEmailAddresses finds at least one address in
 * the script-free body, and 0 otherwise. The score is stored under this plugin's key. The
 * constructor sets trust-class metadata, a "Trust" story and the basic flag, then calls init().
 * process clears the shared CoraContext.zoneDetails, iterates CoraData.serp's results, and stops
 * when CoraContext.aborted is set.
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
 * <p>OnPageHasEmail</p> <p/> <p>This factor correlates having an email address (in the HTML source) with
 * rankings.</p>
 *
 */
public class OnPageHasEmail extends CoraBasePlugin
{
    /**
     * Besides classification, this factor sets a story label and the basic flag; init() follows
     * all of them.
     */
    public OnPageHasEmail()
    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has Email");

        setStory("Trust");
        setCode("CP412b");
        setDisplayName("Has Email");
        setOnPageFactor();
        setBasic();
        setUnits("email address");
        setZoneUrl("");
        setZone("web page HTML source");
        setUnitType(2);
        setDocumentation("This factor correlates having an email address (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // always process
        CoraContext.zoneDetails = "";

        // Tested before and within the loop, so an abort keeps earlier scores and leaves later
        // results unscored.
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

                // Only the body is scanned; addresses that appear solely in the head are not
                // counted.
                String html = r.getWebPage().getBodyNoScripts();
                List<String> pages = WebPageUtil.parseEmailAddresses(html);
                // This starts as the number of addresses found, for example 3.
                Integer count = pages.size();

                // Clamps any positive count to 1, so 3 becomes 1 while 0 stays 0, keeping the
                // value a presence flag.
                if (count > 0)
                {
                    count = 1;
                }

                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // An exception abandons the remaining results and is logged without being rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
