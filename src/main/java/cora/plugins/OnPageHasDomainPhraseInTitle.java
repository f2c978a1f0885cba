/*
 * Scores each search result 1 when the first label of its domain name appears in the title tag
 * after lowercasing and removing all whitespace, and 0 otherwise. The score is stored under this
 * plugin's key. The title comes from WebPageUtil.parseTitleTag over the script-free head. process
 * resets the shared CoraContext.zoneDetails, watches CoraContext.aborted before and during the
 * loop, and logs each title there on diagnostic runs.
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
 * <p>OnPageHasDomainPhraseInTitle</p> <p/> <p>This factor correlates having the domain in the title tag (in the
 * HTML source) with rankings.</p>
 *
 *
 */
public class OnPageHasDomainPhraseInTitle extends CoraBasePlugin
{
    /**
     * Configures a boolean, head-block trust factor and calls displayMatchTypes() before the
     * display settings; init() runs last.
     */
    public OnPageHasDomainPhraseInTitle()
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

        setNewDisplayName("Has Domain Phrase In Title");

        displayMatchTypes();

        setCode("CP211");
        setDisplayName("Has Domain Phrase In Content");
        setZoneUrl("https://www.w3schools.com/tags/tag_title.asp");

        setOnPageFactor();
        setUnits("domain phrase matches");
        setZone("web page title tag");
        setUnitType(2);
        setDocumentation("This factor correlates having the domain in the title tag (in the HTML source) with rankings.");
        setBetterDescription("The match counted is for the specific domain name less the top level domain (TLD).");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // always process
        CoraContext.zoneDetails = "";
        // Checked again per result, so an abort leaves earlier results scored and the rest without
        // a value.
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
                // Only the head section is searched for the title.
                String text = WebPageUtil.parseTitleTag(html);

                if (CoraContext.isDiagnosticRun)
                {
                    // Each processed result adds one "title:" line to the shared diagnostic text.
                    CoraContext.zoneDetails += "title: " + text + "\n";
                }

                String domain = r.getWebPage().getDomainName();
                Integer count = 0;
                // The blank test runs on the full domain, before it is cut down; a null or blank
                // domain keeps count at 0.
                if (domain != null && !domain.trim().isEmpty())
                {
                    // keep only the part of the domain before the first dot
                    domain = domain.replaceFirst("\\..*", "");
                    // For domain "example.co.uk", the cut leaves "example". The title "Example
                    // Shop" becomes "exampleshop", which contains it, so the score is 1. Stripping
                    // whitespace also lets the title "Best Deals Shop" match the domain
                    // "bestdealsshop.com".
                    count = text.toLowerCase().replaceAll("\\s+", "").contains(domain.toLowerCase()) ? 1 : 0;
                }

                // The stored value is always 0 or 1, never a match count.
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // Any exception stops the loop for every later result and is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
