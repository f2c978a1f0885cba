/*
 * Counts how many match words appear among the last 100 words of each search result's page and
 * stores that count in the result's data under this plugin's key. process cleans the body HTML
 * with scripts removed, splits it into a list of words using the words pattern, then runs the
 * match counter over just the tail of that list. Unlike the tag plugins beside it, this one has no
 * factor dump path. The constructor sets only classification and display metadata.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification.*;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.WebPageUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageLast100WordsMatches extends CoraBasePlugin
{
    /*
    <p> This factor computes the number of matched terms in the last 100 words of the page
    */

    //------------------------------------------------------------------------------------
    private final static Pattern words = Pattern.compile("([\\w\\d\\-\\']{3,64})", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // Reset per run; it is shared static state that the tag plugins also write.
        CoraContext.zoneDetails = "";

        if (CoraContext.aborted) return;

        try
        {
            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                // An abort leaves any results not yet reached without a value under this key.
                if (CoraContext.aborted) return;

                // get all the words on the page
                String html = WebPageUtil.cleanHtml(r.getWebPage().getBodyNoScripts());
                Integer count = 0;
                Matcher m = words.matcher(html);
                List<String> w = new CopyOnWriteArrayList<String>();
                while (m.find())
                {
                    String text = m.group(1);

                    // Diagnostics log every word found on the page, not just the last 100.
                    if (CoraContext.isDiagnosticRun)
                    {
                        CoraContext.zoneDetails += "word: " + text + "\n";
                    }
                    w.add(text);
                }

                // compute the first word to process (a total 100 words)
                int first = w.size() - 100;
                if (first < 0) first = 0;

                // compute last word
                int last = w.size();

                // loop through each word and scan
                for (int i = first; i < last; i++)
                {
                    // process the word
                    String text = w.get(i);
                    // Each word is passed to countMatches on its own, not as part of the joined
                    // tail text.
                    count += MatchUtil.countMatches(text, search.getMatchWords());
                }
                // A page with no qualifying words still gets 0 stored.
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // An exception ends the loop for all remaining results. Those already handled keep
            // their counts.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

    //----------------------------------------------------------------------------------------------
    public OnPageLast100WordsMatches()
    {
        // basic plugin detail
        getFactorClassifiction().setFactorClass(FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);

        // The factor is displayed under this name, while setDisplayName below holds a second,
        // separate label.
        setNewDisplayName("Variations in the last 100 words");
        setStory("Tune Content");
        displayMatchTypes();
        setCode("CP374");
        setDisplayName("Keywords in the last 100 words");
        setOnPageFactor();
        setBasic();
        setZoneUrl("");
        setUnits("matches");
        setZone("web page last 100 words");
        setUnitType(1);
        setDocumentation("This factor correlates the number of matches in the last 100 words on the page with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");

        init();
    }
    //----------------------------------------------------------------------------------------------
}
