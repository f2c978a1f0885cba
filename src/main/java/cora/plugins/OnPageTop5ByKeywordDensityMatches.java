/*
 * For each search result, sums MatchUtil.countMatches over every key that DensityUtil.getTop5
 * returns for the page body without scripts. The total is stored under this plugin's key in the
 * result's data. process walks CoraData.serp's results and checks the shared CoraContext abort
 * flag before and during the loop. In diagnostic runs, zoneDetails, cleared on entry, lists every
 * examined word of every result.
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

import java.util.Map;

public class OnPageTop5ByKeywordDensityMatches extends CoraBasePlugin
{

    /**
     * Only fixed metadata is set here; init runs after all setters.
     */
    public OnPageTop5ByKeywordDensityMatches()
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

        setNewDisplayName("Keywords in page's top 5 most used phrases");

        setStory("Tune Content");

        displayMatchTypes();

        this.setCode("CP487");
        this.setDisplayName("Keywords in page's top 5 most used phrases");
        this.setZoneUrl("https://en.wikipedia.org/wiki/Keyword_density");
        this.setOnPageFactor();
        this.setBasic();
        this.setUnits("matches");
        this.setZone("the top five words by keywords density");
        this.setUnitType(1);

        this.setDocumentation("This factor correlates the number of matches in top 5 most dense keywords on page with rankings.");
        this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google " +
                "in the search results.");
        this.init();
    }

    @Override
    public void process(final Search search, final CoraPluginCache cache)
    {
        CoraContext.zoneDetails = "";
        // An abort before the loop leaves every result without a value from this plugin.
        if (CoraContext.aborted)
        {
            return;
        }

        String html;

        try
        {
            for (final SearchResult r : CoraData.serp.getSearchResults())
            {
                // Checked once per result; results handled before the abort keep their counts.
                if (CoraContext.aborted)
                {
                    return;
                }
                html = r.getWebPage().getBodyNoScripts();

                Map<String, Integer> words;

                words = DensityUtil.getTop5(html);

                // The meta-total entry is removed so it is not matched as if it were a word.
                words.remove("__meta_total");
                Integer count = 0;

                // Example: five keys with per-word counts 1, 0, 2, 0, 0 store 3; an empty map
                // stores 0.
                for (String w: words.keySet())
                {
                    if (CoraContext.isDiagnosticRun)
                    {
                        CoraContext.zoneDetails += "word: "+w+"\n";
                    }
                    count += MatchUtil.countMatches(w, search.getMatchWords());
                }

                r.getData().put(this.getKey(),  count);
            }
        }
        catch (Exception e)
        {
            // Any exception ends the loop, so results after the failing one get no value while
            // earlier ones keep theirs.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
