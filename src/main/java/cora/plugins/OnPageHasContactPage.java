/*
 * Marks each search result 1 when any anchor in its script-free body has link text containing
 * "contact" in any letter case, else 0, and stores that under this plugin's key. The constructor
 * sets trust-class, site-level metadata and flags the factor basic before init(). process reads
 * the shared result list from CoraData.serp and checks CoraContext.aborted before and during the
 * loop. On diagnostic runs it appends each matching link text to the shared
 * CoraContext.zoneDetails.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Link;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

/**
 * <p>OnPageHasContactPage</p> <p/> <p>This factor correlates the presence of a contact page link (in the HTML
 * source) with rankings.</p>
 *
 */
public class OnPageHasContactPage extends CoraBasePlugin
{
    /**
     * Besides the usual metadata, setBasic() marks this factor basic; init() is still called last.
     */
    public OnPageHasContactPage()
    {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SITE_LEVEL);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has Contact Page");

        setCode("CP207");
        setBasic();

        setDisplayName("Has Contact Page");
        setZoneUrl("https://en.wikipedia.org/wiki/Contact_page");

        setOnPageFactor();
        setUnits("contact link");

        setZone("web page A tags");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a contact page link (in the HTML source) with rankings.");

        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // always process
        CoraContext.zoneDetails = "";

        // Tested before and inside the loop, so an abort keeps earlier scores and leaves later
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

                String html = r.getWebPage().getBodyNoScripts();
                // Only the anchor text is tested below, not its target. An anchor reading "Contact
                // Us" counts wherever it points, while one reading "Reach us" that points at a
                // contact URL does not.
                List<Link> links = WebPageUtil.parseATags(html);
                Integer count = 0;

                // There is no break after a match, so a diagnostic run logs every matching link.
                // "Contact Us" and "Contacts" both match, yet count stays 1 rather than the number
                // of matches.
                for (Link link : links)
                {
                    if (link.getText().toLowerCase().contains("contact"))
                    {
                        if (CoraContext.isDiagnosticRun)
                        {
                            CoraContext.zoneDetails += "link: " + link.getText() + "\n";
                        }

                        count = 1;
                    }
                }

                // The stored value is 0 or 1; a page with no anchors keeps 0.
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // An exception ends the pass for all remaining results and is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
