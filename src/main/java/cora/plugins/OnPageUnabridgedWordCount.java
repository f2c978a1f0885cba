/*
 * Counts the words of each search result's page text and stores the number under this plugin's
 * key; no match words are involved. The body without scripts is passed through
 * WebPageUtil.cleanHtml and then scanned with the shared static words pattern. Scanning uses a
 * find loop, or MatchUtil.countFactorDumpMatches when factor dumping targets this factor and page;
 * in that case the record goes to CoraData.factorDumpData. In diagnostic runs the find loop
 * appends every word with its running number to zoneDetails.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageUnabridgedWordCount extends CoraBasePlugin
{
    public OnPageUnabridgedWordCount()
    {
        getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.SIZE );
        getFactorClassifiction().setFactorType( FactorClassification.FactorType.SIZE );
        getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.EASY );
        getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ON_PAGE );
        getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.TEXT_CONTENT );
        getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.NOT_APPLICABLE );
        getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.COUNT );
        getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.WORDS );
        getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.NOT_APPLICABLE );
        
        // The factor-dump check in process compares against this name, ignoring case.
        setNewDisplayName("Unabridged Word Count");

        this.setCode("CP492b");
        
        setStory("Long Form Content");

        setSupportsFactorDump();

        this.setDisplayName("Unabridged Word Count");
        this.setZoneUrl("");
        this.setOnPageFactor();
        this.setUnits("words");
        this.setBasic();
        this.setZone("web page stripped unabridged text");
        this.setUnitType(1);

        this.setDocumentation("This factor correlates the number of words found (in the HTML-stripped source) with " +
                "rankings.");
        this.setBetterDescription("This factor does not involve any match counts.");

        this.init();
    }


    /**
     * A word is one word character followed by up to 64 word characters, apostrophes or hyphens.
     * Example: "don't re-use it" gives 3 words, while a 70-letter run gives 2, because the first
     * match stops at 65 characters. UNICODE_CHARACTER_CLASS lets \w cover non-ASCII letters, so
     * "café" is one word; a leading hyphen or apostrophe is skipped.
     */
    private static final Pattern words = Pattern.compile("(\\w[\\w'\\-]{0,64})", Pattern.CASE_INSENSITIVE
            | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

    @Override
    public void process(final Search search, final CoraPluginCache cache)
    {
        CoraContext.zoneDetails="";
        if (CoraContext.aborted)
        {
            // Returning here leaves every result without a value from this plugin.
            return;
        }
        String html;

        try
        {
            for (final SearchResult r : CoraData.serp.getSearchResults())
            {
                if (CoraContext.aborted)
                {
                    // Rechecked per result; results done before an abort keep their counts.
                    return;
                }
                html = WebPageUtil.cleanHtml(r.getWebPage().getBodyNoScripts());
                String webpageUrl = r.getWebPage().getRequestUrl();

                Integer count = 0;
                FactorDumpData fdd;
                
                Matcher m = words.matcher(html);
                
                
                if ( (PrefsUtil.getEnableFactorDump()) &&
                     (PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())) &&
                     (webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) )
                {
                    fdd = MatchUtil.countFactorDumpMatches(html, m);
                    
                    // Assigned rather than added: the dump record's count is the whole page total.
                    count = fdd.count;
                    fdd.URL = r.getWebPage().getRequestUrl();
                    
                    CoraData.factorDumpData.add(fdd);
                }
                else
                {
                    // Words are logged only in this branch, so a dumped page adds nothing to
                    // zoneDetails.
                    while (m.find())
                    {
                        if (CoraContext.isDiagnosticRun)
                        {
                            CoraContext.zoneDetails+= "word "+(count+1)+": "+ m.group(1)+"\n";
                        }
                        ++count;
                    }
                }                
                
                r.getData().put(this.getKey(), count);
            }
        }
        catch (Exception e)
        {
            // One failure ends the loop for all remaining results; counts already stored stay.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
