/*
 * Counts, for each search result, how many of the search's match words occur in the lowercased
 * domain name of the result's web page, and stores the count on the result under this plugin's
 * key. Results with no web page or no domain name are counted against the empty string. The
 * constructor records classification and display metadata, sets a zone label and match type, marks
 * the factor for use in zones, and calls init() last. process() walks the shared CoraData.serp
 * results, rechecking the shared abort flag before each one, and logs any exception instead of
 * throwing it.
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
import cora.util.MatchUtil;

public class SearchResultDomainMatches extends CoraBasePlugin
{

    /**
     * Classification first, then metadata including the zone settings, with init() as the last
     * call once everything is set.
     */
    public SearchResultDomainMatches()
    {
        //set this plugin's factor classifictions
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        ////////////////////////////////////////////////////////
        //METADATA
        this.setNewDisplayName("Variations in Search Result URL Domain Name");
        this.setStory("Tune Search Result Presentation");
        this.displayGoogleZones();
        this.displayMatchTypes();
        ///////////////////////////////////////////////////////
        this.setCode("CP077");
        this.setDisplayName("Search Result Domain Matches");
        this.setZoneUrl("");
        this.setGoogleSerpFactor();
        this.setZoneLabel("Domain");
        this.setMatchType("Match");
        this.useInZones(true);
        this.setZone("Search result URL domain name");
        this.setUnits("matches");
        this.setZoneImage("domain.png");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the number of keyword matches in the URL's domain name and excludes any sub-domain components.");
        this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Search Engine in the search results.");
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // An abort before the pass starts leaves every result without a value for this key.
        if (CoraContext.aborted)
        {
            return;
        }

        try
        {
            int idx = 0;

            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                if (CoraContext.aborted)
                {
                    return;
                }

                // The empty-string default lets a result with no page or domain still be counted
                // and stored, instead of failing on toLowerCase().
                String domainName = "";
                
                // Both null checks must pass before the domain name is read and lowercased.
                if (r.getWebPage() != null && r.getWebPage().getDomainName() != null)
                {
                    domainName = r.getWebPage().getDomainName().toLowerCase();
                }

                // The stored number is whatever MatchUtil.countMatches returns for the lowercased
                // domain and the search's match words, zero included.
                Integer count = MatchUtil.countMatches(domainName, search.getMatchWords());

                // Storing on every iteration means each result handled before an abort or error
                // has an entry.
                r.getData().put(this.getKey(), count);

                idx++;
            }
        }
        catch (Exception e)
        {
            // Exceptions are logged and not rethrown, so counts already stored for earlier results
            // stay.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
