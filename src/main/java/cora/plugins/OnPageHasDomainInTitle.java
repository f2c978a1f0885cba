/*
 * Scores each search result 1 when the page's full domain name appears, case-insensitively, inside
 * its title tag, and 0 otherwise. The score is stored under this plugin's key. The title comes
 * from WebPageUtil.parseTitleTag over the script-free head. The domain comes from the web page
 * itself. process clears the shared CoraContext.zoneDetails, checks CoraContext.aborted
 * throughout, and on diagnostic runs records each title there.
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

/**
 * <p>OnPageHasDomainInTitle</p> <p/> <p>This factor correlates having the domain in the title tag (in the HTML
 * source) with rankings.</p>
 *
 *
 */
public class OnPageHasDomainInTitle extends CoraBasePlugin
{
    /**
     * Sets head-block, trust-class metadata, calls displayMatchTypes(), marks the factor basic,
     * and calls init() after everything else.
     */
    public OnPageHasDomainInTitle()
    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has Domain In Title");

        displayMatchTypes();

        setCode("CP210");
        setBasic();

        setDisplayName("Has Domain In Title");
        setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");

        setOnPageFactor();
        setUnits("domain matches");
        setZone("web page title tag");
        setUnitType(2);
        setDocumentation("This factor correlates having the domain in the title tag (in the HTML source) with rankings.");
        setBetterDescription("The match counted is for the specific domain name.");


        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // always process
        CoraContext.zoneDetails = "";
        // Checked before the loop and per result, so an abort keeps the titles and scores already
        // processed.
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

                String html = r.getWebPage().getHeadNoScripts();
                // The title is taken from the head section only.
                String text = WebPageUtil.parseTitleTag(html);

                // The title is appended for each result in turn, so zoneDetails ends up with one
                // "title:" line per processed result.
                if (CoraContext.isDiagnosticRun)
                {
                    CoraContext.zoneDetails += "title: " + text + "\n";
                }

                String domain = r.getWebPage().getDomainName();
                Integer count = 0;
                // A null or blank domain leaves count at 0 without examining the title.
                if (domain != null && !domain.trim().isEmpty())
                {
                    // This is a plain substring test on lowercased text. With domain
                    // "example.com", the title "Example.com | Home" gives 1. The title "Example
                    // Home" gives 0 because the dot and suffix must also appear.
                    count = text.toLowerCase().contains(domain.toLowerCase()) ? 1 : 0;
                }

                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // An exception ends the pass for all remaining results and is logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
