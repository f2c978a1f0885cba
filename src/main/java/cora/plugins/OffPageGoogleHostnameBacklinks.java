/*
 * Registers a backlink factor that stores, for each search result, the hostname-level Google
 * backlink count already present on the result's web page. The constructor sets the classification
 * and labels before calling init(). Later, process() loops over the shared CoraData.serp results
 * and puts one non-null Integer per result under this plugin's key.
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

/** This factor correlates the number of backlinks Google probably sees for the hostname with rankings. */
public class OffPageGoogleHostnameBacklinks extends CoraBasePlugin {

    public OffPageGoogleHostnameBacklinks() {
        
        // These classification calls come before init(), so init() runs with them already set.
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.BACKLINKS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Hostname Backlinks");
        setCode("CP118");
        setDisplayName("Hostname Backlinks");
        setZoneUrl("");
        setOffPageFactor();
        setUnits("backlinks");
        setZone("search engine genie google backlinks for hostname");
        setUnitType(1);
        setDocumentation("This factor correlates the number of backlinks Google probably sees for the hostname with rankings.");
        setBetterDescription("This factor does not involve any match counts.");
        
        init();
    }

    @Override
    public void process(Search s, CoraPluginCache c) {
        // The abort flag is tested before the loop and for every result. Once it is set,
        // processing returns and the remaining results get no value for this factor.
        if (CoraContext.aborted) return;

        try {
            for (SearchResult sr : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
            
                // Fetch the data into the results.
                Integer bc = sr.getWebPage().getHostnameGoogleBacklinkCount();
                
                // In case the count was null, use 0 for any nulls.
                if (null == bc) bc = 0;
                
                // bc cannot be null here because a missing hostname count was mapped to 0. No data
                // and a true zero are therefore stored alike, while a count of 7 stays 7.
                sr.getData().put(getKey(), bc);
            }
        } catch (Exception e) {
            // An exception from any result ends the loop and is logged with the class name.
            // Entries already written for earlier results remain.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
