/*
 * Attaches a last-seen timestamp to each search result, looked up in CoraContext by URL under
 * "semr_pub_last_seen". The constructor uses metric type OTHER, unit type 3 and units "timestamp",
 * where the count factors use COUNT and unit type 1. It finishes by calling init(). process makes
 * a single pass over CoraData.serp and stores each value under getKey() in the result's data map,
 * stopping early if the shared abort flag is set.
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

public class SEMRushPublisherLastSeen extends CoraBasePlugin {
    
    public SEMRushPublisherLastSeen() {
        
        // Set basic classification
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.PPC);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        // Set basic metadata
        setNewDisplayName("SEMRush Publisher Last Seen");
        setCode("CP517");
        setDisplayName("SEMRush Publisher Last Seen");
        setZoneUrl("https://www.semrush.com/api-analytics/");
        setUnitType(3);
        setOffPageFactor();
        setUnits("timestamp");
        
        // Set the zone
        setZone("SEMRush");
        
        // Set the description and documentation
        setDocumentation("This factor correlates the timestamp the publisher was last seen reported by SEMRush with Google's ranking positions. The timestamp on which SEMrush last noticed a backlink.");
        setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Publisher Rank (1000 API units per file) must be checked in the Settings.");

        // Called only once all setters have run, so init() sees the final classification and
        // metadata.
        init();
    }
    
    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // An abort between results returns at once. Values stored for results already
                // handled stay in place.
                if (CoraContext.aborted) return;
                if (r == null || r.getUrl() == null) continue;
                
                // The timestamp arrives as a Double and is stored unchanged; nothing here turns it
                // into a date.
                Double count = CoraContext.getUrlFactor(r.getUrl(), "semr_pub_last_seen");
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // One exception anywhere in the loop ends the pass for all remaining results. It is
            // logged, and the method returns normally.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
