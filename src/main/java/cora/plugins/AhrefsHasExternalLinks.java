/*
 * Sets a 1/0 factor on each search result showing whether Ahrefs reports any external links for
 * its URL. The constructor records a BOOLEAN backlink-type classification with unit type 2 and
 * display text, and init() ends the description line. process iterates CoraData.serp's results and
 * reads "links_external" for each URL via CoraContext.getUrlFactor. It writes the flag into the
 * result's data under getKey(). CoraContext.aborted is consulted before the loop and per result.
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

public class AhrefsHasExternalLinks extends CoraBasePlugin {
    
    public AhrefsHasExternalLinks() {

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
        
        setNewDisplayName("Ahrefs Has External Links");
        this.setCode("CP022");
        this.setDisplayName("Ahrefs Has External Links");
        this.setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
        this.setOffPageFactor();
        this.setUnits("external links");
        this.setZone("Ahrefs");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates having any number of external links found on page reported by Ahrefs with Google's "
                + "ranking positions.");
        // init() is on the same line as the description and runs after every other setter.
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
                // Returning here means only the results visited before the cancel carry a value.
                if (CoraContext.aborted) {
                    return;
                }
                
                // Entries without a result object or URL are skipped.
                if (r != null
                        && r.getUrl() != null) {

                    // Starts at 0; a positive count is the only way to reach 1.
                    int result = 0;
                    
                    Double count = CoraContext.getUrlFactor(r.getUrl(), "links_external");
                    // For example, 15.0 gives 1 and 0.0 gives 0; NaN counts as greater than zero
                    // under Double.compareTo, and a null count would throw and be caught below.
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
