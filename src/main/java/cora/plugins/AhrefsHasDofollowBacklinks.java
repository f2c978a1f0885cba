/*
 * Records for each search result whether Ahrefs reports any dofollow backlinks, as 1 or 0. The
 * constructor classifies the factor as a BOOLEAN off-page backlink metric with unit type 2, with
 * init() called at the end of the description line. process loops over CoraData.serp's results and
 * reads the "dofollow" count for each URL through CoraContext.getUrlFactor. It puts the flag under
 * getKey(). Cancellation via CoraContext.aborted is honoured before and during the loop.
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

public class AhrefsHasDofollowBacklinks extends CoraBasePlugin {
    
    public AhrefsHasDofollowBacklinks() {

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
        
        setNewDisplayName("Ahrefs Has Dofollow Backlinks");
        this.setStory("More Backlinks");
        this.setCode("CP019");
        this.setDisplayName("Ahrefs Has DoFollow Backlinks");
        this.setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
        this.setOffPageFactor();
        this.setUnits("dofollow backlinks");
        this.setZone("Ahrefs");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates having any number of dofollow backlinks reported by Ahrefs with Google's "
                + "ranking positions.");
        // init() is placed at the end of this line, after all other metadata has been set.
        this.setBetterDescription("Requires an Ahrefs account (Sold Separately). "
                + "Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache pluginCache) {

        // Process
        if (CoraContext.aborted) {
            return;
        }
        
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Checked for every result; returning here leaves the later results without a
                // dofollow flag.
                if (CoraContext.aborted) {
                    return;
                }
                
                // Skips null entries and entries with no URL, so no flag is written for them.
                if (r != null
                        && r.getUrl() != null) {

                    // Default 0; only a strictly positive count sets it to 1.
                    int result = 0;
                    
                    Double count = CoraContext.getUrlFactor(r.getUrl(), "dofollow");
                    // For example, 7.0 gives 1 and 0.0 gives 0; NaN also gives 1 under
                    // Double.compareTo ordering, and a null count would throw and jump to the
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
