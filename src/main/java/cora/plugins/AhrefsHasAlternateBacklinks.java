/*
 * Marks which search results have any alternate backlinks in the Ahrefs data, as a 1/0 value. The
 * constructor records the factor as a BOOLEAN metric with unit type 2, then calls init(). process
 * walks the results in CoraData.serp and reads the "alternate" figure per URL from
 * CoraContext.getUrlFactor. It stores 1 or 0 under getKey() in each result's data map.
 * CoraContext.aborted is polled before the loop and before each result.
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

public class AhrefsHasAlternateBacklinks extends CoraBasePlugin {
    
    public AhrefsHasAlternateBacklinks() {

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
        
        setNewDisplayName("Ahrefs Has Alternate Backlinks");
        this.setStory("More Backlinks");
        this.setCode("CP016");
        this.setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
        this.setOffPageFactor();
        this.setDisplayName("Ahrefs Has Alternate Backlinks");
        this.setUnits("alternate backlinks");
        this.setZone("Ahrefs");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates the having any number of alternate backlinks reported by Ahrefs with Google's ranking positions.");
        this.setBetterDescription("Requires an Ahrefs account (Sold Separately). "
            + "Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache pluginCache) {

        // Process
        if (CoraContext.aborted) {
            return;
        }
        
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Stopping here leaves the earlier results scored and the later ones without this
                // key.
                if (CoraContext.aborted) {
                    return;
                }
                
                // Null results and URL-less results are passed over, so they get neither 1 nor 0.
                if (r != null
                        && r.getUrl() != null) {

                    // Starts at 0, so only a count strictly above zero flips it to 1.
                    int result = 0;
                    
                    Double count = CoraContext.getUrlFactor(r.getUrl(), "alternate");
                    // Double.compareTo orders NaN above every number, so NaN gives 1 just as 3.0
                    // does, while 0.0 and -0.0 give 0; a null count would throw here and end the
                    // loop through the catch below.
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
