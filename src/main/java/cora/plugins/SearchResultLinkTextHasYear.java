/*
 * Flags with 1 each result whose link text contains a four-digit number from 1900 to 2099, and
 * every other result with 0. The constructor sets the classification and display metadata and
 * calls init(). process reads the shared result list from CoraData.serp and writes the flag into
 * each result's data map under this plugin's key. It returns early when CoraContext.aborted is
 * set.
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

import java.util.regex.Pattern;

public class SearchResultLinkTextHasYear extends CoraBasePlugin {

    public SearchResultLinkTextHasYear() {

        // Classification 
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);        
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Search Result Link Text Has Year");
        setStory("Tune Search Result Presentation");
        displayGoogleZones();
        setCode("CP095");
        setDisplayName("Search Result Link Text Has Year");
        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("has year");
        setZone("Search result link text");
        setZoneImage("link_text.png");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a year found in the result link text with rankings.");
        setBetterDescription("");
        init();
    }

    /**
     * The pattern is compiled once for the class and shared by all instances; a Pattern can be
     * used by several threads because each call creates its own Matcher. No word boundaries are
     * required, so the digits may sit inside a longer number: "Call 555-1999" matches, and so does
     * "Model 120345", which contains 2034. With UNICODE_CHARACTER_CLASS, \d also accepts non-ASCII
     * digits.
     */
    private static final Pattern year = Pattern.compile("((?:20|19)\\d{2})", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        
        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                if (CoraContext.aborted) return;

                String text = r.getLinkText(); 
                // The value stays 0 unless the pattern is found, so "Best Laptops of 2024" gives 1
                // and "Best Laptops" gives 0.
                Integer count = 0;

                // Search for a year in the link text
                if (year.matcher(text).find()) count = 1;

                r.getData().put(this.getKey(), count);

            }
                
        } catch (Exception e) {
            // A null link text makes matcher() throw; the exception is logged and the remaining
            // results get no value.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
