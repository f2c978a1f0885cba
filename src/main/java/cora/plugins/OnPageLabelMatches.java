/*
 * Counts how many match words occur in the text of each search result's label tags and stores that
 * total in the result's data under this plugin's key. process takes each result's body with
 * scripts removed, parses out the label tag texts and adds up a match count for each tag. When the
 * factor dump preferences name this factor and the page URL contains the configured dump URL, each
 * tag's matches are also recorded in the shared factor dump list. The constructor sets only
 * classification and display metadata.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification.*;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageLabelMatches extends CoraBasePlugin
{
    //------------------------------------------------------------------------------------
    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // Cleared first so the diagnostic text holds only the tags seen in this run; the other
        // plugins here reset this same static field and append to it too.
        CoraContext.zoneDetails = "";

        if (CoraContext.aborted) return;

        try
        {
            int idx = 0;
            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                // Checked for each result, so an abort part way through the list leaves the
                // results not yet reached with no value under this key.
                if (CoraContext.aborted) return;

                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> texts = WebPageUtil.parseLabelTags(html);

                Integer count = 0;
                for (String text : texts)
                {
                    if (CoraContext.isDiagnosticRun)
                    {
                        CoraContext.zoneDetails += "tag: " + text + "\n";
                    }

                    // do a factor dump if needed
                    if (PrefsUtil.getEnableFactorDump() &&
                            PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) &&
                            webpageUrl.contains(PrefsUtil.getFactorDumpUrl()))
                    {
                        // A dumped tag is counted through countFactorDumpMatches, and its count
                        // feeds the same total. The continue below skips countMatches for that
                        // tag, so no tag is added twice.
                        FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = text;
                        CoraData.factorDumpData.add(fdd);
                        continue;
                    }

                    // no factor dump
                    count += MatchUtil.countMatches(text, search.getMatchWords());
                }
                // Stored even when the page has no label tags, giving 0 rather than a missing
                // entry.
                r.getData().put(getKey(), count);
                idx++;
            }
        }
        catch (Exception e)
        {
            // An exception ends the whole loop. Results handled before it keep their counts, and
            // later ones get none.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

    //----------------------------------------------------------------------------------------------
    public OnPageLabelMatches()
    {
        // basic plugin detail
        getFactorClassifiction().setFactorClass(FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorType.KEYWORDS);
        getFactorClassifiction().setFactorDifficulty(FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorMatchType.VARIATIONS);
        getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorUnits.VARIATIONS);
        getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);

        // process compares this name with the factor dump preference, so renaming it changes which
        // preference value turns dumping on for this factor.
        setNewDisplayName("Variations in Label Tags");
        setStory("Tune Forms");
        setSupportsFactorDump();
        displayMatchTypes();
        setDisplayName("Keywords in Label Tags");
        setCode("CP373");
        setOnPageFactor();
        setZoneLabel("Label Tag");
        setMatchType("Match");
        useInZones(true);
        setZoneUrl("https://www.w3schools.com/tags/tag_label.asp");
        setUnits("matches");
        setZone("web page label tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in label tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");

        init();
    }
    //----------------------------------------------------------------------------------------------
}
