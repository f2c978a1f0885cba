/*
 * Counts, per search result, the U tag texts that equal one of the search's match words as a
 * whole, ignoring case, and stores the count under this plugin's key. One anchored pattern is
 * built from the match words before the loop and reused for every tag of every result. Tags come
 * from WebPageUtil.parseUTags on the body without scripts. Each tag is counted by repeated find
 * calls, or by MatchUtil.countFactorDumpMatches with the same matcher when factor dumping targets
 * this factor and page; in that case the record goes to CoraData.factorDumpData. zoneDetails
 * collects every tag text in diagnostic runs.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.WebPageUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageUTagExactMatches extends CoraBasePlugin
{

    /**
     * The dump preference must name "Variations Making Whole U Tags", the new display name, for
     * the dump branch in process to run.
     */
    public OnPageUTagExactMatches()
    {
        getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.RELEVANCY );
        getFactorClassifiction().setFactorType( FactorClassification.FactorType.KEYWORDS );
        getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.EASY );
        getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ON_PAGE );
        getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.HTML_TAG );
        getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.VARIATIONS );
        getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.COUNT );
        getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.VARIATIONS );
        getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.MAKING_WHOLE_TAGS );
        
        setNewDisplayName("Variations Making Whole U Tags");

        setStory("Tune Content Formatting");

        setSupportsFactorDump();

        displayMatchTypes();

        this.setCode("CP490");
        this.setDisplayName("Keywords making whole U Tags");
        this.setZoneUrl("https://www.w3schools.com/tags/tag_u.asp");
        this.setOnPageFactor();
        this.setZoneLabel("U Tag");
        this.setMatchType("Exact Match");
        this.useInZones(true);
        this.setBasic();
        this.setUnits("exact matches");
        this.setZone("web page U tags");
        this.setUnitType(1);

        this.setDocumentation("This factor correlates the number of exact matches in U tags (in the HTML source) with " +
                "rankings.");
        this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google " +
                "in the search results that exactly match the whole content of the zone.");
        this.init();
    }

    @Override
    public void process(final Search search, final CoraPluginCache cache)
    {
        CoraContext.zoneDetails="";
        // Returning here leaves every result without a value from this plugin.
        if (CoraContext.aborted)
        {
            return;
        }

        String html;
        try
        {
            // Builds one alternation anchored at both ends. Match words "red shoes" and "shoes"
            // give ^(?:red shoes|shoes)$, each word quoted literally. With no match words the pattern is ^(?:)$, which matches
            // only empty lines.
            String pat = "^(?:";

            int x = 0;
            for (String word : search.getMatchWords())
            {
                if (x > 0)
                {
                    pat += "|";
                }
                pat += Pattern.quote(word);
                x++;
            }

            pat += ")$";
            // MULTILINE lets ^ and $ match at line breaks, so a tag spanning several lines counts
            // once for each line that is exactly a match word; CASE_INSENSITIVE makes "Red Shoes"
            // match "red shoes".
            Pattern p = Pattern.compile( pat, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL
                    | Pattern.UNICODE_CHARACTER_CLASS );

            int idx = 0;
            for (final SearchResult r : CoraData.serp.getSearchResults())
            {
                // Rechecked per result; results done before an abort keep their counts and later
                // ones get none.
                if (CoraContext.aborted)
                {
                    return;
                }
                html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();

                List<String> tags = WebPageUtil.parseUTags(html);
                FactorDumpData fdd;
                Integer count = 0;
                
                for (String tag : tags)
                {
                    if (CoraContext.isDiagnosticRun)
                    {
                        CoraContext.zoneDetails+= "tag: "+tag+"\n";
                    }
                    
                    // A fresh matcher per tag, since either branch below consumes it.
                    Matcher m = p.matcher(tag);
                                    
                    if ( (PrefsUtil.getEnableFactorDump()) &&
                         (PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())) &&
                         (webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) )
                    {
                        // The dump branch reuses the matcher built from the anchored pattern, so
                        // its count follows the same whole-tag rule as the find loop.
                        fdd = MatchUtil.countFactorDumpMatches(tag, m);
                        
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = tag;
                        
                        CoraData.factorDumpData.add(fdd);
                    }
                    else
                    {
                        // Example with match words "red shoes" and "shoes": tag "Red Shoes" adds
                        // 1, while "red shoes sale" adds 0 because $ fails before " sale". A
                        // one-line tag can add at most 1.
                        while (m.find())
                        {
                            ++count;
                        }
                    }
                }
                r.getData().put(this.getKey(),  count);

                idx++;
                
            }
        }
        catch (Exception e)
        {
            // The try wraps pattern building and the loop, so a failure stops all remaining
            // results while stored counts are kept.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
