/*
 * Turns the Ahrefs backlink count for each search result into a yes/no factor: 1 when the count is
 * above zero, otherwise 0. The constructor sets the BOOLEAN classification, unit type 2 and
 * display text, then calls init(). process iterates CoraData.serp's results and looks up
 * "backlinks" for each URL via CoraContext.getUrlFactor. It writes the flag under getKey(). A run
 * cancelled through CoraContext.aborted stops between results.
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

public class AhrefsHasBacklinks extends CoraBasePlugin {
    
    public AhrefsHasBacklinks() {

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
        
        setNewDisplayName("Ahrefs Has Backlinks");
        this.setStory("More Backlinks");
        this.setCode("CP017");
        this.setDisplayName("Ahrefs Has Backlinks");
        this.setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
        this.setUnitType(2);
        this.setOffPageFactor();
        this.setUnits("backlinks");
        this.setZone("Ahrefs");
        this.setDocumentation("This factor correlates having any number of backlinks reported by Ahrefs with Google's "
            + "ranking positions.");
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
                // Polled per result, so a cancel mid-run leaves a partial set of flags.
                if (CoraContext.aborted) {
                    return;
                }
                
                // Results that are null or lack a URL are skipped with no flag written.
                if (r != null
                        && r.getUrl() != null) {

                    // Stays 0 unless the lookup below reports a positive count.
                    int result = 0;
                    
                    Double count = CoraContext.getUrlFactor(r.getUrl(), "backlinks");
                    // For example, a count of 250.0 gives 1 and 0.0 gives 0; NaN also gives 1
                    // because Double.compareTo ranks it above all numbers, and a null count throws
                    // into the catch.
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
