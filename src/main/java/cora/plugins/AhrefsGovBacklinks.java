/*
 * Copies each search result's Ahrefs .gov backlink figure onto that result as a factor value. The
 * constructor fills in the classification and display metadata and then calls init(). Later,
 * process walks the shared result list in CoraData.serp and reads the "gov" value for each URL
 * through CoraContext.getUrlFactor. It stores that value under getKey() in the result's data map.
 * The shared CoraContext.aborted flag is polled so that a cancelled run stops early.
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

public class AhrefsGovBacklinks extends CoraBasePlugin {
    
    public AhrefsGovBacklinks() {

        // Set Metadata
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.BACKLINKS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);  
        
        setNewDisplayName("Ahrefs GOV Backlinks");
        this.setStory("More Backlinks");
        this.setCode("CP015");
        this.setDisplayName("Ahrefs Gov Backlinks");
        this.setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
        this.setOffPageFactor();
        this.setUnits(".gov backlinks");
        this.setZone("Ahrefs");
        // Unit type 1 goes with the COUNT metric set above; the yes/no factors next to this class
        // use 2 with BOOLEAN.
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the number .gov backlinks reported by Ahrefs with Google's ranking positions.");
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
                // Checked before every result: if a run is cancelled midway, the results already
                // visited keep their value and the later ones get no entry under this key.
                if (CoraContext.aborted) {
                    return;
                }
                
                // Null results and results without a URL are skipped and get no entry at all.
                if (r != null
                        && r.getUrl() != null) {
            
                    // Unlike the Has* factors, the raw Double is stored as-is, so a URL with 12
                    // .gov backlinks gets 12.0 rather than 1.
                    Double count = CoraContext.getUrlFactor(r.getUrl(), "gov");
                    r.getData().put(getKey(), count);
                }
            }
        }
        catch(Exception e) {
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
