/*
 * Ranking-factor plugin that copies one per-URL number, looked up under the key "alternate", into
 * each search result's data map under this plugin's key. The constructor fills in the
 * classification, labels, code and help text and ends with init(). process then walks the shared
 * result list in CoraData.serp, checking CoraContext.aborted first and again before every result,
 * so a cancelled run stops part-way.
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

public class AhrefsAlternateBacklinks extends CoraBasePlugin {
    
    public AhrefsAlternateBacklinks() {
        super();

        this.setStory("More Backlinks");
        
        this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.BACKLINKS);
        this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Ahrefs Alternate Backlinks");
        // Codes differ across these Ahrefs plugins, which run from CP001 to CP005.
        this.setCode("CP001");
        this.setDisplayName("Ahrefs Alternate Backlinks");
        this.setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
        this.setOffPageFactor();
        this.setUnits("alternate backlinks");
        this.setZone("Ahrefs");
        this.setUnitType(1);
        this.setDocumentation("This factor correlates the number of alternate backlinks reported by Ahrefs with Google's ranking positions.");
        this.setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");

        // Runs after every setter above, so it sees the finished configuration.
        this.init();
    }
    
    @Override
    public void process(final Search search, final CoraPluginCache cache) {
        if(CoraContext.aborted) {
            return;
        }
        
        try {
            
            for(SearchResult r : CoraData.serp.getSearchResults()) {
                if(CoraContext.aborted) {
                    return;
                }

                // Null results and results without a URL are skipped and get no entry under this
                // key.
                if(r != null && r.getUrl() != null) {
                    final Double count = cora.CoraContext.getUrlFactor(r.getUrl(), "alternate");

                    // Results handled before an abort or an exception keep their value; later ones
                    // are left without one.
                    r.getData().put(this.getKey(), count);
                }
            }
            
        } catch(Exception e) {
            // Any exception, including a null serp or data map, is logged and swallowed, so
            // process returns normally.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    } 
}
