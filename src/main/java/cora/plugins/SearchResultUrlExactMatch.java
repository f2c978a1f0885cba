/*
 * Marks each search result with 1 when its URL contains the search phrase after every non-word
 * character is stripped from the phrase, and 0 otherwise. The constructor sets classification and
 * display metadata, then calls init(). process walks the shared result list in CoraData.serp and
 * writes the flag into each result's data map under getKey(). CoraContext.aborted is checked
 * before the loop and on every pass, so a cancelled search stops early.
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

public class SearchResultUrlExactMatch extends CoraBasePlugin {

    public SearchResultUrlExactMatch() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        this.setNewDisplayName("Exact Matches in Search Result URL");
        this.setStory("Tune Search Result Presentation");

        this.displayGoogleZones();
        this.displayMatchTypes();

        setCode("CP110");
        setDisplayName("Search Result URL Exact Search Term Matches");

        setZoneUrl("");
        setZoneLabel("URL");
        setMatchType("Exact Match");
        useInZones(true);
        setGoogleSerpFactor();
        setUnits("exact search term matches");
        setZone("Search result URL");
        setZoneImage("display_url.png");
        setUnitType(1);

        setDocumentation("This factor correlates the presence of an exact search term match in the result URL with rankings.");
        setBetterDescription("The matches include only those that exacly match the target search terms as well as "
                + "the whole content of the zone.");

        // init() runs only after every setter above, so it sees the final code, zone and units.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache camCache) {

        if (CoraContext.aborted) {
            return;
        }

        // Spaces and punctuation are removed before compiling, so "best running shoes" becomes
        // bestrunningshoes and matches only where the URL joins the words with nothing between
        // them; a slug like best-running-shoes gives 0. The stripping regex has no Unicode flag,
        // so accented letters are dropped too ("café" becomes caf). An empty or all-punctuation
        // phrase leaves an empty pattern, which finds a match in every URL and so yields 1.
        try {

            // Convert search term to regular expression pattern
            Pattern pattern = Pattern.compile(search.getSearch().replaceAll("[^\\w\\d]+", ""), Pattern.CASE_INSENSITIVE + Pattern.MULTILINE + Pattern.DOTALL + Pattern.UNICODE_CHARACTER_CLASS);

            int idx = 0;
            // Search URL
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Possible break out for a canceled search
                if (CoraContext.aborted) {
                    return;
                }

                // A null URL throws here, and the outer catch ends the pass for all remaining
                // results.
                String linkText = r.getUrl().toLowerCase();
                Integer count = 0;
                Matcher matcher = pattern.matcher(linkText);
                // find() stops at the first hit, so the count is at most 1 even when the phrase
                // occurs twice.
                if (matcher.find()) {
                    count++;
                }

                r.getData().put(getKey(), count);
                idx++;

            }

        } catch (Exception e) {
            // After a failure, results not yet visited get no value under this key.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
