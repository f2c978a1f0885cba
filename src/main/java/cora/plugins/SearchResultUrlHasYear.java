/*
 * Sets each search result's value to 1 when its URL contains a four-digit run starting with 19 or
 * 20, and to 0 otherwise. The static year pattern is compiled once and shared across all calls,
 * and each call to matcher() gets its own Matcher. process walks CoraData.serp's results, checks
 * CoraContext.aborted before and during the loop, and stores the flag under getKey(). Any
 * exception is logged and ends the pass.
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

public class SearchResultUrlHasYear extends CoraBasePlugin {

    public SearchResultUrlHasYear() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        this.setNewDisplayName("Search Result URL has Year");
        this.setStory("Tune Search Result Presentation");

        this.displayGoogleZones();

        setCode("CP111");
        setDisplayName("Search Result URL has Year");

        setZoneUrl("");
        setGoogleSerpFactor();
        setUnits("has year");
        setZone("Search result URL");
        setZoneImage("display_url.png");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a year found in the result URL with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }
    
    /**
     * There are no word boundaries, so any digit run that contains 19xx or 20xx counts, such as
     * the id 120234, which holds 2023. The case and line flags change nothing for a pattern made
     * only of digits.
     */
    private final static Pattern year
            = Pattern.compile("((?:20|19)\\d{2})",Pattern.CASE_INSENSITIVE + Pattern.MULTILINE + Pattern.DOTALL + Pattern.UNICODE_CHARACTER_CLASS);

    @Override
    public void process(Search search, CoraPluginCache camCache) {

        if (CoraContext.aborted) {
            return;
        }

        try {

            // Search URL
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Possible break out for a canceled search
                if (CoraContext.aborted) {
                    return;
                }

                // The URL is not lowercased because digits have no case; a null URL makes
                // matcher() throw, which the catch logs.
                String url = r.getUrl();
                Integer count = 0;
                // The value is 0 or 1 however many years appear, so /2019/05/2020-recap still
                // gives 1.
                if (year.matcher(url).find()) {
                    count = 1;
                }
                r.getData().put(getKey(), count);

            }

        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
