/*
 * Attaches a count of unique product listing ads to each search result, taken from CoraContext by
 * the result's URL under the key "semr_pla_uniques". The constructor classifies the factor as PPC,
 * off-page and difficult, sets its code, names and units, and finishes with init(). process then
 * makes one pass over CoraData.serp, storing each value in the result's data map under getKey().
 * The work stops early if CoraContext.aborted is set.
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

public class SEMRushPLAUniques extends CoraBasePlugin {
    
    public SEMRushPLAUniques() {
        
        // Set basic classification
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.PPC);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        // Set basic metadata
        setNewDisplayName("SEMRush Product Listing Ad Uniques");
        setCode("CP513");
        setDisplayName("SEMRush Product Listing Ad Uniques");
        setZoneUrl("https://www.semrush.com/api-analytics/");
        setUnitType(1);
        setOffPageFactor();
        setUnits("PLA uniques");
        
        // Set the zone
        setZone("SEMRush");
        
        // Set the description and documentation
        setDocumentation("This factor correlates the number of PLA uniques reported by SEMRush with Google's ranking positions. Number of unique product listing ads (PLA Copies)");
        setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Domain Ranks (1000 API units per file) must be checked in the Settings.");

        // init() comes last, once the classification and metadata it may rely on are in place.
        init();
    }
    
    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // This check sits inside the loop, so an abort takes effect between results, not
                // only at the start. Results handled before it keep their values.
                if (CoraContext.aborted) return;
                if (r == null || r.getUrl() == null) continue;
                
                // The key string must match the one the per-URL data was stored under; a different
                // key reads a different figure.
                Double count = CoraContext.getUrlFactor(r.getUrl(), "semr_pla_uniques");
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception, including one from a single URL's lookup, ends the pass for all
            // remaining results. It is logged, and the method returns normally.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
