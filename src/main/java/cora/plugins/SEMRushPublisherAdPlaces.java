/*
 * Sets a publisher-side figure on each search result, read from CoraContext by URL under the key
 * "semr_pub_domain_overall". It is shown as the count of ad places, in units of "ad places". The
 * constructor fills in PPC classification, count metric, code, names and help text, then calls
 * init(). process walks CoraData.serp once and stores each value in the result's data map under
 * getKey(). It checks the CoraContext abort flag before the loop and for each result.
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

public class SEMRushPublisherAdPlaces extends CoraBasePlugin {
   
    public SEMRushPublisherAdPlaces() {
        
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
        setNewDisplayName("SEMRush Publisher Ad Places");
        setCode("CP514");
        setDisplayName("SEMRush Publisher Ad Places");
        setZoneUrl("https://www.semrush.com/api-analytics/");
        setUnitType(1);
        setOffPageFactor();
        setUnits("ad places");
        
        // Set the zone
        setZone("SEMRush");
        
        // Set the description and documentation
        setDocumentation("This factor correlates the number of ad places reported by SEMRush with Google's ranking positions. The total number of advertisers on Google’s Display Network where a publisher promoted a website, or the total number of publishers’ websites where the display ads of an advertiser's website appeared during a whole period.");
        setBetterDescription("Requires an SEMRush account (Sold Separately). SEMRush Publisher Rank (1000 API units per file) must be checked in the Settings.");

        // Called after all setters, so init() sees the complete classification and metadata.
        init();
    }
    
    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // When an abort is seen mid-loop, the method returns at once. Values already
                // stored for earlier results stay in place.
                if (CoraContext.aborted) return;
                // Entries that are null or have no URL cannot be looked up, so they are skipped
                // and get nothing under this key.
                if (r == null || r.getUrl() == null) continue;
                
                // The looked-up Double goes into the map as returned; no fallback is applied here.
                Double count = CoraContext.getUrlFactor(r.getUrl(), "semr_pub_domain_overall");
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Because the catch surrounds the whole loop, one failing result ends the pass. The
            // exception is logged rather than thrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
