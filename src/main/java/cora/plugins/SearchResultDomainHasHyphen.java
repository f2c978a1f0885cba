/*
 * Flags each search result whose web page domain name contains a hyphen, storing 1 or 0 on the
 * result under this plugin's key. The constructor records classification and display metadata and
 * finishes with init(). process() walks the shared CoraData.serp results and checks the shared
 * abort flag before the loop and before each result. Results with no web page or no domain name
 * get 0. Any exception is logged, and it ends the pass.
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

public class SearchResultDomainHasHyphen extends CoraBasePlugin
{

    /**
     * Classification is set first, then metadata, and init() runs last once all values are set.
     */
    public SearchResultDomainHasHyphen()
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
        this.setNewDisplayName("Search Result Domain Has Hyphen");
        this.setStory("Tune Search Result Presentation");
        this.displayGoogleZones();
        ///////////////////////////////////////////////////////
        this.setCode("CP073");
        this.setDisplayName("Search Result Domain Has Hyphen");
        this.setZoneUrl("");
        this.setGoogleSerpFactor();
        this.setZone("Search result domain name");
        this.setUnits("hyphens");
        this.setZoneImage("domain.png");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the presence of hyphens in the URL's domain name and excludes any sub-domain components.");
        this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // An abort at this point skips the pass entirely, so no result receives a value.
        if (CoraContext.aborted)
        {
            return;
        }

        try
        {
            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                // The value starts at 0 for every result, so a missing page or domain still yields
                // a stored 0 rather than no entry.
                Integer hasHyphen = 0;
                
                if (CoraContext.aborted)
                {
                    return;
                }

                // Both null checks must pass before contains() is called; if either value is
                // missing, the result keeps 0.
                if (r.getWebPage() != null && r.getWebPage().getDomainName() != null)
                {
                    // The test is whether at least one hyphen appears anywhere in the domain
                    // string. For example, "my-site.com" gives 1 and "mysite.com" gives 0; several
                    // hyphens still give 1.
                    if (r.getWebPage().getDomainName().contains("-"))
                    {
                        hasHyphen = 1;
                    }
                }

                // The value is written on every iteration that reaches here, including 0, so each
                // handled result has an entry under this key.
                r.getData().put(this.getKey(), hasHyphen);
            }
        }
        catch (Exception e)
        {
            // Exceptions are logged, not rethrown; results processed before the failure keep their
            // values.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
