/*
 * Scores each result on the current results page with 1 when the search phrase, stripped of spaces
 * and punctuation, appears inside the result's link text stripped the same way, and 0 otherwise.
 * The constructor records the factor's classification and display metadata and then calls init().
 * process reads the shared result list from CoraData.serp and writes the score into each result's
 * data map under this plugin's key. It polls the shared CoraContext.aborted flag before the loop
 * and before each result.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultLinkTextExactMatch extends CoraBasePlugin {

    public SearchResultLinkTextExactMatch() {
        
        // Classification 
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);        
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Exact Matches in Search Result Link Text");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        displayMatchTypes();
        setCode("CP093");
        setDisplayName("Search Result Link Text Exact Search Term Matches");
        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("exact search term matches");
        setZone("Search result link text");
        setZoneImage("link_text.png");
        setUnitType(1);
        setDocumentation("This factor correlates the presence of an exact search term match in the result link text (result title) with rankings.");
        setBetterDescription("The matches include only those that exacly match the target search terms as well as the whole content of the zone.");
        init();    
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        
        try {
            
            // The regex [^\\w\\d0-9]+ runs here without Unicode classes, so it deletes spaces,
            // punctuation and non-ASCII letters alike, keeping ASCII letters, digits and
            // underscores; "Best Pizza, NYC" becomes "BestPizzaNYC". Only word characters remain,
            // so the compiled pattern holds no metacharacters, and CASE_INSENSITIVE covers the
            // capitals left in it.
            Pattern pattern = Pattern.compile(search.getSearch().replaceAll("[^\\w\\d0-9]+",""), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) return;
                
                // The link text is lower-cased and collapsed the same way. "Best Pizza NYC | Home"
                // becomes "bestpizzanychome", which contains the pattern and scores 1. "Best Pizza
                // in NYC" becomes "bestpizzainnyc", which does not, and scores 0.
                String linkText = r.getLinkText().toLowerCase().replaceAll("[^\\w\\d0-9]+","");
                Integer count = 0;

                // Use java regular expressions
                Matcher m = pattern.matcher(linkText);
                // find() is called once and looks for one occurrence anywhere, so the count never
                // exceeds 1 even when the phrase repeats.
                if (m.find()) count++;

                r.getData().put(this.getKey(), count);

            }
                
        } catch (Exception e) {
            // A failure, such as a null link text, is logged and ends the loop, so results after
            // it get no value under this key.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
