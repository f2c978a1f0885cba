/*
 * Flags each search result whose lowercased domain name begins with one of the search's match
 * words, storing 1 or 0 on the result under this plugin's key. process() builds a single
 * alternation regex from the match words and compiles it once. It then reuses that regex for every
 * result in the shared CoraData.serp list, checking the shared abort flag before the loop and
 * before each result. The stored value is never above 1, however many words match. Missing pages
 * or domain names are tested as the empty string. The constructor sets classification and display
 * metadata, marks the factor for use in zones, and calls init() last.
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

public class SearchResultDomainLeadingMatches extends CoraBasePlugin
{

    /**
     * The zone label, match type and useInZones(true) are set along with the other metadata,
     * before init() runs.
     */
    public SearchResultDomainLeadingMatches()
    {
        //set this plugin's factor classifictions
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.LEADING_VARIATION);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.LEADING_MATCHES);

        ////////////////////////////////////////////////////////
        //METADATA
        this.setNewDisplayName("Leading Variations in Search Result URL Domain Name");
        this.setStory("Tune Search Result Presentation");
        this.displayGoogleZones();
        this.displayMatchTypes();
        ///////////////////////////////////////////////////////
        this.setCode("CP075");
        this.setDisplayName("Search Result Domain Has Leading Matches");
        this.setZoneUrl("");
        this.setZoneLabel("Domain");
        this.setMatchType("Leading Match");
        this.useInZones(true);
        this.setGoogleSerpFactor();
        this.setZone("Search result URL domain name");
        this.setUnits("leading matches");
        this.setZoneImage("domain.png");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the presence of leading matches (i.e. KeywordOutlet.com) in the URL's domain name and excludes any sub-domain components.");
        this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Search Engine in the search results that appear at the beginning of the targeted zone.");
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
            // Builds "^(?:w1|w2|...)". For example, the words "shoe" and "shoes" give
            // "^(?:shoe|shoes)". The words are inserted unquoted, so any regex metacharacter in a
            // word acts as regex syntax.
            String pat = "^(?:";
            int x = 0;
            for (String word : search.getMatchWords())
            {
                if (x > 0)
                {
                    pat += "|";
                }
                pat += word;
                x++;
            }
            // Anchored at the start, the pattern matches when the domain name, or a line of it
            // under MULTILINE, begins with one of the words. With no match words the pattern is
            // "^(?:)", which matches any string.
            pat += ")";

            // The flags are summed, which equals OR-ing them because each is a distinct bit.
            // CASE_INSENSITIVE with UNICODE_CHARACTER_CLASS compares letters without regard to
            // case under Unicode rules. A word that is not valid regex throws here, and the catch
            // below then stops the pass before any result gets a value.
            Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE + Pattern.MULTILINE + Pattern.DOTALL + Pattern.UNICODE_CHARACTER_CLASS);

            int idx = 0;

            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                if (CoraContext.aborted)
                {
                    return;
                }

                // Without a page or domain name the empty string is tested. It matches only when
                // the pattern can match empty, as with "^(?:)", so that result gets 1.
                String domainName = "";

                if (r.getWebPage() != null && r.getWebPage().getDomainName() != null)
                {
                    domainName = r.getWebPage().getDomainName().toLowerCase();
                }

                Integer count = 0;

                // The matcher is created per result from the one compiled pattern, so the pattern
                // is not rebuilt inside the loop.
                Matcher m = p.matcher(domainName);
                // With the ^ anchor, find() succeeds only at the start of the text, or of a line
                // under MULTILINE. With the words "shoe" and "shoes", "shoes4less.com" gives 1 and
                // "bestshoes.com" gives 0.
                if (m.find())
                {
                    // Only presence is recorded: a domain starting with two different words still
                    // stores 1.
                    count = 1;
                }

                idx++;

                // The value is written for every handled result, zero included.
                r.getData().put(this.getKey(), count);
            }
        }
        catch (Exception e)
        {
            // Exceptions, including a bad pattern, are logged and not rethrown; results stored
            // before the failure keep their values.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
