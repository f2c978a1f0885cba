/*
 * Ranking-factor plugin, code CP005, that copies the per-URL value stored under the key
 * "domain_rating" into each search result's data map under this plugin's key. Unlike the backlink
 * plugins, it sets no story and classifies the value as a score in OTHER units rather than a
 * backlink count. The constructor ends with init(), and process walks CoraData.serp's results,
 * stopping whenever CoraContext.aborted is set.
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

public class AhrefsDomainRating extends CoraBasePlugin {
    
    public AhrefsDomainRating() {
        super();

        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // Score rather than count, with OTHER units, marks this as a rating instead of a number of
        // links.
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Ahrefs Domain Rating");
        this.setCode("CP005");
        this.setDisplayName("Ahrefs Domain Rating");
        this.setZoneUrl("https://ahrefs.com/api/documentation/domain-rating");
        this.setOffPageFactor();
        this.setUnits("Ahrefs Top");
        this.setZone("Ahrefs");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the Ahrefs Top reported by Ahrefs with Google's ranking positions.");
        this.setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Domain Rating (200 API rows per file) must be checked in the Settings.");

        // Runs once all setters above have applied their values.
        this.init();
    }
    
    @Override
    public void process(final Search search, final CoraPluginCache cache) {
        if(CoraContext.aborted) {
            return;
        }
        
        try {
            
            // Reads the shared result list from CoraData.serp; the abort flag is checked before
            // this loop and inside it for every result.
            for(SearchResult r : CoraData.serp.getSearchResults()) {
                if(CoraContext.aborted) {
                    return;
                }

                // Skips null results and results lacking a URL; they get no rating entry.
                if(r != null && r.getUrl() != null) {
                    final Double count = cora.CoraContext.getUrlFactor(r.getUrl(), "domain_rating");

                    // The rating is stored exactly as returned, keyed by getKey().
                    r.getData().put(this.getKey(), count);
                }
            }
            
        } catch(Exception e) {
            // Any exception ends the pass early and is only logged, keeping values already
            // written.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    } 
}
