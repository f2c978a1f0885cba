/*
 * For each search result, sums MatchUtil.countMatches over every key that DensityUtil.getTop3
 * returns for the page body without scripts. The sum is stored under this plugin's key in the
 * result's data. process reads results from CoraData.serp and honours the shared CoraContext abort
 * and diagnostic flags. zoneDetails is reset on entry and then gathers every examined word across
 * all results.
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

public class OnPageTop3ByKeywordDensityMatches extends CoraBasePlugin
{

    /**
     * Only fixed metadata is set here; init is called after the last setter.
     */
    public OnPageTop3ByKeywordDensityMatches()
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
        
        setNewDisplayName("Keywords in page's top 3 most used phrases");

        setStory("Tune Content");

        displayMatchTypes();

        this.setCode("CP486");
        this.setDisplayName("Keywords in page's top 3 most used phrases");
        this.setZoneUrl("https://en.wikipedia.org/wiki/Keyword_density");
        this.setOnPageFactor();
        this.setBasic();
        this.setUnits("matches");
        this.setZone("the top three words by keywords density");
        this.setUnitType(1);

        this.setDocumentation("This factor correlates the number of matches in top 3 most dense keywords on page with rankings.");
        this.setBetterDescription("The matches counted include any of the relevant hits highlighted by Google " +
                "in the search results.");
        this.init();
    }

    @Override
    public void process(final Search search, final CoraPluginCache cache)
    {
        CoraContext.zoneDetails = "";
        // Returning here leaves no result with a value from this plugin.
        if (CoraContext.aborted)
        {
            return;
        }

        String html;

        try
        {
            for (final SearchResult r : CoraData.serp.getSearchResults())
            {
                // Rechecked per result: on abort, results already processed keep their counts and
                // the rest get none.
                if (CoraContext.aborted)
                {
                    return;
                }
                html = r.getWebPage().getBodyNoScripts();

                Map<String, Integer> words;

                words = DensityUtil.getTop3(html);

                // Removing the meta-total key keeps it out of the sum, so only real words are
                // matched.
                words.remove("__meta_total");
                Integer count = 0;

                // Worked example: keys "shoes", "red" and "sale" with per-word counts 2, 1 and 0
                // give a stored value of 3; an empty map gives 0.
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
            // A failure anywhere inside the loop ends the run for the remaining results, while
            // counts already stored are kept.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
