/*
 * Computes, for each search result, how many of the search's match words occur in the single top
 * entry that DensityUtil.getTop1 returns for the page body with scripts removed. The count is
 * stored in the result's data under this plugin's key. The constructor only records classification
 * and display metadata. process does the work, reading results from CoraData.serp and honouring
 * the shared CoraContext abort and diagnostic flags. zoneDetails is cleared on entry and, in
 * diagnostic runs, collects the examined word of every result in turn.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.DensityUtil;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;

import java.util.Iterator;
import java.util.Map;

public class OnPageTop1ByKeywordDensityMatches extends CoraBasePlugin
{

    /**
     * Sets only fixed labels and classification; init is called after the last setter.
     */
    public OnPageTop1ByKeywordDensityMatches()
    {
        getFactorClassifiction().setFactorClass( FactorClassification.FactorClass.RELEVANCY );
        getFactorClassifiction().setFactorType( FactorClassification.FactorType.KEYWORDS );
        getFactorClassifiction().setFactorDifficulty( FactorClassification.FactorDifficulty.DIFFICULT );
        getFactorClassifiction().setFactorDifficultyReason( FactorClassification.FactorDifficultyReason.ACADEMIC );
        getFactorClassifiction().setFactorZone( FactorClassification.FactorZone.WEB_PAGE );
        getFactorClassifiction().setFactorMatchType( FactorClassification.FactorMatchType.VARIATIONS );
        getFactorClassifiction().setFactorMetricType( FactorClassification.FactorMetricType.COUNT );
        getFactorClassifiction().setFactorUnits( FactorClassification.FactorUnits.VARIATIONS );
        getFactorClassifiction().setFactorNote( FactorClassification.FactorNote.NOT_APPLICABLE );

        setNewDisplayName("Keywords in page's most used phrase");

        setStory("Tune Content");

        displayMatchTypes();

        this.setDisplayName("Keywords in page's most used phrase");
        this.setCode("CP485");
        this.setBasic();
        this.setZoneUrl("https://en.wikipedia.org/wiki/Keyword_density");
        this.setOnPageFactor();
        this.setUnits("matches");
        this.setZone("the top 1 word by keywords density");
        this.setUnitType(1);

        this.setDocumentation("This factor correlates the number of matches in #1 most dense keyword on page with rankings.");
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
                // Rechecked for each result, so an abort mid-run returns at once; results already
                // handled keep their counts and later ones get none.
                if (CoraContext.aborted)
                {
                    return;
                }
                html = r.getWebPage().getBodyNoScripts();

                Map<String, Integer> words = DensityUtil.getTop1(html);
                // The meta-total entry is dropped so it can never be taken as the top word.
                words.remove("__meta_total");
                Integer count = 0;

                // only the first entry is counted
                Iterator<String> iterator = words.keySet().iterator();
                // A page whose map is empty after that removal stores 0.
                if (iterator.hasNext())
                {
                    String w = iterator.next();
                    if (CoraContext.isDiagnosticRun)
                    {
                        CoraContext.zoneDetails += "word: "+w+"\n";
                    }
                    // Only this one word is matched, so the stored value is exactly what
                    // MatchUtil.countMatches reports for it against the match words.
                    count += MatchUtil.countMatches(w, search.getMatchWords());
                }

                r.getData().put(this.getKey(),  count);
            }
        }
        catch (Exception e)
        {
            // The try wraps the whole loop, so one failing result stops processing of every result
            // after it, while earlier counts stay stored.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
