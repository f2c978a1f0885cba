/*
 * Marks each SERP result with 1 when it carries a positive price, else 0. The constructor sets
 * only classification and display metadata and calls init() last. process() iterates over
 * CoraData.serp and puts the Integer score into each result's data map under this plugin's key.
 * CoraContext.aborted is checked before the loop and before each result.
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

public class SearchResultHasPrice extends CoraBasePlugin {
    
    public SearchResultHasPrice() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Search Result Has Price");
        this.setStory("Tune Search Result Presentation");
        
        this.displayGoogleZones();

        this.setCode("CP083");
        this.setDisplayName("Search Result Has Price");
        this.setZoneUrl("");
        this.setGoogleSerpFactor();
        this.setUnits("price markup");
        this.setZone("Search result");
        this.setZoneImage("price_markup.png");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the presence of price schema data in the Search result.");
        this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // init() runs after every setter so it sees the full configuration.
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
        
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // An abort leaves this result and every later one with no value for this key.
                if (CoraContext.aborted) return;
        
                // The price is taken from the search result itself, not from its web page.
                Double price = r.getPrice();
                // Only a strictly positive price counts. null, 0.0 and negative values score 0,
                // while 19.99 scores 1; the amount itself is not kept.
                Integer has = price != null && price > 0 ? 1 : 0;

                r.getData().put(this.getKey(), has);
            }
        }
        catch (Exception e) {
            // Logged and swallowed; results processed earlier keep their scores.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }       
}
