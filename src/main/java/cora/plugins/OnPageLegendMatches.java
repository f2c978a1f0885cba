/*
 * Counts how many match words occur in the text of each search result's legend tags and stores
 * that total in the result's data under this plugin's key. process parses legend tag texts from
 * each result's body with scripts removed and adds up a match count for each tag. When the dump
 * preferences select this factor by its new display name and the page URL contains the dump URL,
 * matches are also written to the shared factor dump list. The constructor sets only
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

public class OnPageLegendMatches extends CoraBasePlugin
{
    //------------------------------------------------------------------------------------
    @Override
    public void process(Search search, CoraPluginCache cache)
    {
        // Cleared so the diagnostic text reflects only this run; the other plugins here share this
        // static field.
        CoraContext.zoneDetails = "";

        if (CoraContext.aborted) return;

        try
        {
            for (SearchResult r : CoraData.serp.getSearchResults())
            {
                // An abort stops here, and results not yet reached get no value under this key.
                if (CoraContext.aborted) return;

                String html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();
                List<String> texts = WebPageUtil.parseLegendTags(html);

                Integer count = 0;
                for (String text : texts)
                {
                    // Each legend tag's text is appended on its own line.
                    if (CoraContext.isDiagnosticRun)
                    {
                        CoraContext.zoneDetails += "tag: " + text + "\n";
                    }

                    // do a factor dump if needed
                    if (PrefsUtil.getEnableFactorDump() &&
                            PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) &&
                            webpageUrl.contains(PrefsUtil.getFactorDumpUrl()))
                    {
                        // The dump path counts the tag through countFactorDumpMatches and adds to
                        // the same total. The continue skips the plain count, so no tag is counted
                        // twice.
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
                // Written even when the page has no legend tags, so the value is 0 rather than
                // missing.
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e)
        {
            // One exception ends processing for every remaining result. Results already handled
            // keep their counts.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

    //----------------------------------------------------------------------------------------------
    public OnPageLegendMatches()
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

        // process checks this name against the factor dump preference, so changing it affects when
        // dumping happens.
        setNewDisplayName("Variations in Legend Tags");
        displayMatchTypes();
        setCode("CPXR016");
        setDisplayName("Keywords in Legend Tags");
        setZoneUrl("https://www.w3schools.com/tags/tag_legend.asp");
        setOnPageFactor();
        setUnits("matches");
        setSupportsFactorDump();
        setBasic();
        setZoneLabel("Legend Tag");
        setMatchType("Match");
        useInZones(true);
        setZone("web page legend tags");
        setUnitType(1);
        setDocumentation("This factor correlates the number of keyword matches in legend tags (in the HTML source) with rankings.");
        setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");

        init();
    }
    //----------------------------------------------------------------------------------------------
}
