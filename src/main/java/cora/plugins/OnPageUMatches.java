/*
 * Counts, for each search result, keyword matches inside the texts that WebPageUtil.parseUTags
 * extracts from the page body without scripts, summing them per page and storing the total under
 * this plugin's key. Each text is counted by MatchUtil.countMatches, or by
 * MatchUtil.countFactorDumpMatches when factor dumping targets this factor and page. In the second
 * case the returned record is also appended to CoraData.factorDumpData. The shared CoraContext
 * abort flag is checked before and during the loop, and zoneDetails gathers every tag text in
 * diagnostic runs.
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

public class OnPageUMatches extends CoraBasePlugin
{

    /**
     * The factor-dump check in process compares against the new display name, "Variations in U
     * Tags", not the display name set below.
     */
    public OnPageUMatches()
    {
        getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.RELEVANCY );
        getFactorClassifiction().setFactorType( FactorClassification.FactorType.KEYWORDS );
        getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.EASY );
        getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ON_PAGE );
        getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.HTML_TAG );
        getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.VARIATIONS );
        getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.COUNT );
        getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.VARIATIONS );
        getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.NOT_APPLICABLE );
        
        setNewDisplayName("Variations in U Tags");

        setStory("Tune Content Formatting");

        setSupportsFactorDump();

        displayMatchTypes();

        this.setCode("CP489");
        this.setDisplayName("Keywords in U Tags");
        this.setZoneUrl("https://www.w3schools.com/tags/tag_u.asp");
        this.setOnPageFactor();
        this.setUnits("matches");
        this.setZoneLabel("U Tag");
        this.setMatchType("Match");
        this.useInZones(true);
        this.setBasic();
        this.setZone("web page U tags");
        this.setUnitType(1);

        this.setDocumentation("This factor correlates the number of keyword matches in U tags (in the HTML source) with " +
                "rankings.");
        this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google " +
                "in the search results.");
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
            for (final SearchResult r : CoraData.serp.getSearchResults())
            {
                // Rechecked per result; results processed before an abort keep their counts and
                // later ones get none.
                if (CoraContext.aborted)
                {
                    return;
                }
                html = r.getWebPage().getBodyNoScripts();
                String webpageUrl = r.getWebPage().getRequestUrl();

                List<String> texts = WebPageUtil.parseUTags(html);
                // Example: tags "red shoes" and "cheap shoes" with per-tag counts 2 and 1 store 3;
                // a page with no U tags stores 0.
                Integer count = 0;
                for (String text : texts)
                {
                    FactorDumpData fdd;
                    if (CoraContext.isDiagnosticRun)
                    {
                        CoraContext.zoneDetails += "tag: "+text+"\n";
                    }

                    // All three must hold: dumping enabled, the configured factor equal to this
                    // factor's new display name ignoring case, and the configured URL contained in
                    // this page's URL. Otherwise the plain count below is used.
                    if ( (PrefsUtil.getEnableFactorDump()) &&
                            (PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())) &&
                            (webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) )
                    {
                        fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
                        
                        // The record's count is added to the running total just as the plain count
                        // would be; the record is then tagged with this page's URL and tag text
                        // before it is kept.
                        count += fdd.count;
                        fdd.URL = r.getWebPage().getRequestUrl();
                        fdd.text = text;
                        
                        CoraData.factorDumpData.add(fdd);
                    }
                    else
                    {
                        count += MatchUtil.countMatches(text, search.getMatchWords());
                    }
                }

                r.getData().put(this.getKey(), count);
            }
        }
        catch (Exception e)
        {
            // The try wraps the whole loop, so one failure stops all remaining results; counts
            // already stored remain.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
