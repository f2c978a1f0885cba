/*
 * Stores, for each search result, the character length of its web page domain name under this
 * plugin's key. Results with no web page or no domain name get 0. The constructor records
 * classification and display metadata, also setting setInverselyProportional(true), and then calls
 * init(). process() walks the shared CoraData.serp results and checks the shared abort flag before
 * the loop and before each result. Any exception is logged, and it stops the pass for the
 * remaining results.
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

public class SearchResultDomainLength extends CoraBasePlugin
{

    /**
     * Classification values are set first, then metadata including the inverse-proportional
     * setting, and init() is called last.
     */
    public SearchResultDomainLength()
    {
        //set this plugin's factor classifictions
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.URL);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.CHARACTERS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        ////////////////////////////////////////////////////////
        //METADATA
        this.setNewDisplayName("Search Result Domain Length");
        this.setStory("Tune Search Result Presentation");
        this.displayGoogleZones();
        ///////////////////////////////////////////////////////
        this.setCode("CP076");
        this.setDisplayName("Search Result Domain Length");
        this.setZoneUrl("");
        this.setGoogleSerpFactor();
        this.setZone("Search result domain name");
        this.setUnits("characters");
        this.setZoneImage("domain.png");
        this.setInverselyProportional(true);
        this.setUnitType(4);
        this.setDocumentation("This factor correlates the length of the URL's domain name and excludes any sub-domain components.");
        this.setBetterDescription("This factor does not involve any match counts.");
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // An abort seen before the loop skips the pass, so no result gets a length.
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

                // The length starts at 0, so a missing page or domain name is stored as 0 rather
                // than left out.
                Integer len = 0;
                
                // Both null checks must pass before length() is called on the domain string.
                if (r.getWebPage() != null && r.getWebPage().getDomainName() != null)
                {
                    // length() counts UTF-16 code units of the whole domain string as returned,
                    // dots included. For example, "example.com" gives 11.
                    len = r.getWebPage().getDomainName().length();
                }
                
                if (len == null) len = -1;

                // A value is stored on every completed iteration, so each handled result has an
                // entry under this key.
                r.getData().put(this.getKey(), len);
            }
        }
        catch (Exception e)
        {
            // Errors are logged only; lengths stored for earlier results remain in place.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
