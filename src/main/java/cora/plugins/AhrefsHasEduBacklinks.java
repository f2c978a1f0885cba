/*
 * Marks each search result with 1 if Ahrefs reports any .edu backlinks for its URL, otherwise 0.
 * The constructor sets the BOOLEAN classification, unit type 2 and display metadata, then calls
 * init() at the end of the description line. process walks CoraData.serp's results and queries the
 * "edu" figure for each URL through CoraContext.getUrlFactor. It stores the flag under getKey().
 * The shared CoraContext.aborted flag lets a cancelled run return early.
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

public class AhrefsHasEduBacklinks extends CoraBasePlugin {
    
    public AhrefsHasEduBacklinks() {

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
        
        setNewDisplayName("Ahrefs Has EDU Backlinks");
        this.setStory("More Backlinks");
        this.setCode("CP021");
        this.setDisplayName("Ahrefs Has EDU Backlinks");
        this.setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
        this.setOffPageFactor();
        this.setUnits(".edu backlinks");
        this.setZone("Ahrefs");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates having any number of .edu backlinks reported by Ahrefs with Google's "
                + "ranking positions.");
        // init() follows the description call on this same line and is the constructor's final
        // step.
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
                // Checked before each result, so a cancel leaves a partial set of flags.
                if (CoraContext.aborted) {
                    return;
                }
                
                // Null results and null URLs are skipped without a value.
                if (r != null
                        && r.getUrl() != null) {

                    // Defaults to 0, so only a positive .edu count yields 1.
                    int result = 0;
                    
                    Double count = CoraContext.getUrlFactor(r.getUrl(), "edu");
                    // Two .edu links (2.0) give 1 and 0.0 gives 0; NaN sorts above all numbers in
                    // Double.compareTo and gives 1, and a null count throws and ends the loop in
                    // the catch.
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
