/*
 * Flags each search result whose link text contains its own web page domain name, ignoring case,
 * storing 1 or 0 on the result under this plugin's key. The constructor records classification and
 * display metadata and then calls init(). process() walks the shared CoraData.serp results and
 * rechecks the shared abort flag before each one. A missing link text or a missing or blank domain
 * gives 0. Any exception is logged, and it ends the pass for the remaining results.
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

public class SearchResultHasDomainInLinkText extends CoraBasePlugin
{

    /**
     * Classification is set first, then metadata, and init() is called once all values are in
     * place.
     */
    public SearchResultHasDomainInLinkText()
    {
        //set this plugin's factor classifictions
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.URL);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        ////////////////////////////////////////////////////////
        //METADATA
        this.setNewDisplayName("Search Result Link Text Has Domain");
        this.setStory("Tune Search Result Presentation");
        this.displayGoogleZones();
        this.displayMatchTypes();
        ///////////////////////////////////////////////////////
        this.setCode("CP419");
        this.setDisplayName("Search Result Has Domain In Link Text");
        this.setZoneUrl("");
        this.setGoogleSerpFactor();
        this.setUnits("domain matches");
        this.setZone("Search result link text");
        this.setZoneImage("link_text.png");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates having the domain in the result link text (result title) with rankings.");
        this.setBetterDescription("The match counted is only the domain name.");
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // An abort at this point skips every result, so none gets a value.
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

                String linkText = r.getLinkText();

                // The value defaults to 0, so results that fail the checks below still store 0.
                Integer count = 0;

                // getWebPage() is used without a null check, so a result with no web page throws
                // here; the catch then stops the pass.
                String domain = r.getWebPage().getDomainName();

                // A blank domain must be excluded because any string contains the empty string.
                // Without this check, an empty domain would give 1 for every result. Trimming also
                // excludes whitespace-only domains.
                if (linkText != null && domain != null && !domain.trim().isEmpty())
                {
                    // Both sides are lowercased, so the test ignores case. For example, the link
                    // text "Example.com - Shoes" with the domain "example.com" gives 1.
                    count = linkText.toLowerCase().contains(domain.toLowerCase()) ? 1 : 0;
                }

                // The value is stored on every completed iteration, including 0.
                r.getData().put(this.getKey(), count);
            }
        }
        catch (Exception e)
        {
            // Failures are logged only; values stored for earlier results remain.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
