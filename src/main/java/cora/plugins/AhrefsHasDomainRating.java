/*
 * Flags each search result with 1 when Ahrefs gives its URL a domain rating above zero, else 0.
 * The constructor sets the BOOLEAN classification and unit type 2, with no story set. It then
 * calls init(). process goes through CoraData.serp's results, reads "domain_rating" for each URL
 * from CoraContext.getUrlFactor and writes the flag under getKey(). The CoraContext.aborted flag
 * lets a cancelled run stop between results.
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

public class AhrefsHasDomainRating extends CoraBasePlugin {
    
    public AhrefsHasDomainRating() {
        
        // Set Metadata
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);  

        this.setNewDisplayName("Ahrefs Has Domain Rating");
        this.setCode("CP020");
        this.setDisplayName("Ahrefs Has Domain Rating");
        this.setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
        this.setOffPageFactor();
        this.setUnits("rating");
        this.setZone("Ahrefs");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates having a domain rating reported by Ahrefs with Google's ranking positions.");
        this.setBetterDescription("");
        this.init();
    }

    /**
     * Process the search results.
     */
    @Override
    public void process(Search search, CoraPluginCache pluginCache) {
        
        // Process
        if (CoraContext.aborted) {
            // Bails out before touching any result if the run is already cancelled.
            return;
        }
        
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // A cancel noticed mid-loop leaves the earlier results flagged and the rest
                // untouched.
                if (CoraContext.aborted) {
                    return;
                }
                
                // Results that are null or have no URL are not scored.
                if (r != null
                        && r.getUrl() != null) {

                    // Stays 0 unless the rating lookup is positive.
                    int result = 0;
                    
                    Double count = CoraContext.getUrlFactor(r.getUrl(), "domain_rating");
                    // Any rating above zero counts, so 0.5 and 80.0 both give 1 while 0.0 gives 0;
                    // NaN also gives 1 under Double.compareTo, and a null value throws into the
                    // catch.
                    if (count.compareTo((double)0) > 0){
                        result = 1;
                    }
                    r.getData().put(getKey(), result);
                }
            }
        }
        catch(Exception e) {
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
