/*
 * Flags search results that Ahrefs reports as cited as the canonical source by any other page,
 * storing 1 or 0 per result. The constructor sets the BOOLEAN classification, unit type 2 and
 * display metadata; init() runs at the end of that same line. process walks CoraData.serp's
 * results and fetches the "canonical" figure for each URL from CoraContext.getUrlFactor. It
 * records the flag in the result's data map under getKey(). The shared aborted flag is checked
 * throughout.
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

public class AhrefsHasCanonicalBacklinks extends CoraBasePlugin {
    
    public AhrefsHasCanonicalBacklinks() {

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
        
        setNewDisplayName("Ahrefs Has Canonical Backlinks");
        this.setStory("More Backlinks");
        this.setCode("CP018");
        this.setDisplayName("Ahrefs Has Canonical Backlinks");
        this.setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
        this.setOffPageFactor();
        this.setUnits("canonical backlinks");
        this.setZone("Ahrefs");
        this.setUnitType(2);
        this.setDocumentation("This factor correlates having any number of pages citing the page as the canonical source reported by Ahrefs with Google's "
                + "ranking positions.");
        // init() shares the line with the description call and still runs last in the constructor.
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
                // A cancel seen here returns at once, so only the results before this point carry
                // the flag.
                if (CoraContext.aborted) {
                    return;
                }
                
                // A null result or null URL is skipped silently.
                if (r != null
                        && r.getUrl() != null) {

                    // 0 is the default, so a missing positive count reads as "no canonical
                    // citations".
                    int result = 0;
                    
                    Double count = CoraContext.getUrlFactor(r.getUrl(), "canonical");
                    // A count of 1.0 or more gives 1, and 0.0 or -0.0 gives 0; NaN ranks highest
                    // under Double.compareTo and also gives 1, while a null count throws and ends
                    // the loop via the catch.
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
