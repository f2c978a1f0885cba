/*
 * Flags each search result whose web page domain name contains at least one digit, storing 1 or 0
 * on the result under this plugin's key. The constructor records classification and display
 * metadata and then calls init(). process() iterates over the shared CoraData.serp results and
 * rechecks the shared abort flag before each one. Results with no web page or no domain name get
 * 0. Any exception is logged, and it stops the pass.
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

public class SearchResultDomainHasNumbers extends CoraBasePlugin
{

    /**
     * Classification first, then metadata, then init() as the final step.
     */
    public SearchResultDomainHasNumbers()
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
        this.setNewDisplayName("Search Result Domain Has Numbers");
        this.setStory("Tune Search Result Presentation");
        this.displayGoogleZones();
        ///////////////////////////////////////////////////////
        this.setCode("CP074");
        this.setDisplayName("Search Result Domain Has Numbers");
        this.setZoneUrl("");
        this.setGoogleSerpFactor();
        this.setZone("Search result domain name");
        this.setUnits("numbers");
        this.setZoneImage("domain.png");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the presence of numbers in the URL's domain name and excludes any sub-domain components.");
        this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // An abort seen here skips the whole pass, leaving no value for any result.
        if (CoraContext.aborted)
        {
            return;
        }

        try
        {
            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                // The value defaults to 0, so results without a page or domain still store 0.
                Integer hasNumbers = 0;
                
                if (CoraContext.aborted)
                {
                    return;
                }

                // Both null checks must pass before the regex is applied; otherwise 0 is kept.
                if (r.getWebPage() != null && r.getWebPage().getDomainName() != null)
                {
                    // String.matches() must match the whole string, so the leading and trailing
                    // ".*" let the digit sit anywhere. For example, "shop24.com" gives 1 and
                    // "shop.com" gives 0.
                    if (r.getWebPage().getDomainName().matches(".*\\d.*"))
                    {
                        hasNumbers = 1;
                    }
                }

                // A value is stored on every completed iteration, zero included, so each handled
                // result has an entry.
                r.getData().put(this.getKey(), hasNumbers);
            }
        }
        catch (Exception e)
        {
            // Failures are logged only; values already stored for earlier results remain.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
