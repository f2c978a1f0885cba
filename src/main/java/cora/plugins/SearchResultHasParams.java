/*
 * Marks each SERP result with 1 when its web page has a non-blank query string, else 0. The
 * constructor only records classification and display metadata and calls init() last. process()
 * walks CoraData.serp and stores the score in each result's data map under this plugin's key. It
 * consults the shared CoraContext.aborted flag before the loop and before every result.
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

public class SearchResultHasParams extends CoraBasePlugin {
    
    public SearchResultHasParams() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Search Result Has Params");
        this.setStory("Tune Search Result Presentation");
        
        this.displayGoogleZones();

        this.setCode("CP082");
        this.setDisplayName("Search Result Has Params");
        this.setZoneUrl("");
        this.setGoogleSerpFactor();
        this.setUnits("parameters");
        this.setZone("Search result URL");
        this.setZoneImage("url_params.png");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the presence of URL parameters (i.e. ?a=1&b=2).");
        this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // init() follows the setters so it runs on the completed metadata.
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
        
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Stopping here leaves this and the remaining results without a score.
                if (CoraContext.aborted) return;

                // The query string is read straight from the result's web page and is only tested
                // for content, never parsed.
                String query = r.getWebPage().getQueryString();
                // null, "" and whitespace-only strings score 0; "a=1&b=2" scores 1, the same as a
                // single parameter would.
                Integer hasQuery = query != null && ! query.trim().isEmpty() ? 1 : 0;

                r.getData().put(this.getKey(), hasQuery);
            }
        }
        catch (Exception e) {
            // Any exception ends the loop and is only logged, so later results get no value.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }       
}
