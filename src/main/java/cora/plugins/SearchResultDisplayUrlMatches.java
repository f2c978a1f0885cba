/*
 * Computes, for each search result on the shared results page, how many of the search's match
 * words occur in that result's lowercased link text, and stores the count on the result under this
 * plugin's key. The constructor only records classification and display metadata and then calls
 * init(). process() does the work: it reads CoraData.serp and checks the shared
 * CoraContext.aborted flag before the loop and again before each result. A cancelled run therefore
 * stops without writing values for the remaining results.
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

public class SearchResultDisplayUrlMatches extends CoraBasePlugin
{
    
    /**
     * Classification values are set first, then display metadata, and init() is the last call,
     * after every value is in place.
     */
    public SearchResultDisplayUrlMatches()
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
        this.setNewDisplayName("Variations in Search Result Display URL");
        this.setStory("Tune Search Result Presentation");
        this.displayGoogleZones();
        this.displayMatchTypes();
        ///////////////////////////////////////////////////////
        this.setCode("CP071");
        this.setDisplayName("Search Result Display URL Matches");
        this.setZoneUrl("");
        this.setUnitType(1);
        this.setGoogleSerpFactor();
        this.setZone("Search result display URL");
        this.setUnits("matches");
        this.setZoneImage("display_url.png");
        this.setDocumentation("The factor is a count of the number of matches that occurred in the URL fragment displayed in the search result.");
        this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Search Engine in the search results.");
        this.init();
    }
    
    @Override
    public void process(Search search, CoraPluginCache cache)
    { 
        // An abort seen here skips the whole pass, so no result gets a value under this key.
        if(CoraContext.aborted) return;
        
        try
        {
            for(SearchResult r:CoraData.serp.getSearchResults())
            {
                if(CoraContext.aborted) return;

                // The text is lowercased before counting. A null link text throws here, and the
                // catch below logs it and ends the pass, so later results get no value.
                String linkText = r.getLinkText().toLowerCase();
                
                // The stored number is whatever MatchUtil.countMatches returns for the lowercased
                // text and the search's match words.
                Integer count = MatchUtil.countMatches(linkText, search.getMatchWords());

                // The count is stored even when it is zero, so every result handled before an
                // abort or error has an entry under this key.
                r.getData().put(this.getKey(), count);
            }        
        }
        catch(Exception e)
        {
            // Exceptions are logged rather than rethrown, so process() returns normally to its
            // caller, and results already handled keep their values.
            LogUtil.error(this.getClass().getName()+".process() Error",e);
        }
    }

}
