/*
 * Marks each SERP result with 1 when GoogleUtil.parsePublishDateEpoch finds a positive epoch value
 * in the result's summary text. A null parse result becomes 0. The constructor only sets
 * classification and display metadata and calls init() last. process() walks CoraData.serp and
 * writes the score into each result's data map under this plugin's key. It checks
 * CoraContext.aborted before the loop and before every result.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.GoogleUtil;
import cora.util.LogUtil;

public class SearchResultHasPublishDate extends CoraBasePlugin {
    
    public SearchResultHasPublishDate() {
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Search Result Has Publish Date");
        this.setStory("Tune Search Result Presentation");
        
        this.setDisplayName("Search Result Has Publish Date");
        this.displayGoogleZones();

        this.setCode("CP104z");
        this.setZoneUrl("");
        this.setGoogleSerpFactor();
        this.setUnits("publish date");
        this.setZone("Search result summary freshness markup");
        this.setZoneImage("freshness_markup.png");
        this.setUnitType(3);
        this.setDocumentation("This factor correlates having the schema data publish date presented in the result with rankings.");
        this.setBetterDescription("This factor does not involve any match counts.");

        // init() is called after all setters so it works with the finished metadata.
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
        
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Returning here leaves this result and every later one without a value for this
                // key.
                if (CoraContext.aborted) return;
            
                String summary = r.getSummary();
                // The summary is handed to the parser as it is, with no null or blank check in
                // this loop.
                Integer pub = GoogleUtil.parsePublishDateEpoch(summary);
                
                // Turns a null parse result into 0, so the result stores a number rather than
                // null.
                if (pub == null) pub = 0;
                
                // Collapses any positive epoch to 1, so an epoch such as 1600000000 is stored as 1
                // and the date itself is dropped; 0 stays 0.
                if (pub > 0) pub = 1;

                r.getData().put(this.getKey(), pub);
            }
        }
        catch (Exception e) {
            // Any exception ends the loop; only results already handled keep their scores.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }       
}
