/*
 * Registers a social factor that records the Facebook share count for each search result, drawn
 * from the Facebook metrics already attached to the result's web page. The constructor sets the
 * classification and labels before calling init(). Later, process() walks the shared CoraData.serp
 * result list and writes one Integer per result under getKey().
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FacebookMetrics;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

/** This factor correlates the number of Facebook shares for the result URL with rankings. */
public class OffPageNumberOfFacebookShares extends CoraBasePlugin {

    public OffPageNumberOfFacebookShares() {
        
        // These classification calls all precede init(), so their values are in place when init()
        // is called.
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.SOCIAL_INTERACTIONS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Facebook Shares");
        setCode("CP122");
        setDisplayName("Facebook Shares");
        setZoneUrl("");
        setOffPageFactor();
        setUnits("shares");
        setZone("facebook api for the URL");
        setUnitType(1);
        setDocumentation("This factor correlates the number of Facebook shares for the result URL with rankings.");
        setBetterDescription("This factor does not involve any match counts.");
        
        init();
    }

    @Override
    public void process(Search s, CoraPluginCache c) {
        // The abort flag is checked before the list is touched and on each result. An abort stops
        // work between results and leaves the unvisited results without an entry for this factor.
        if (CoraContext.aborted) return;

        try {
            for (SearchResult sr : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                
                // Fetch the data into the results.
                FacebookMetrics fm = sr.getWebPage().getFacebookMetrics();
                // The count defaults to 0 so that a page with no Facebook metrics still receives
                // an entry. No metrics stores 0, metrics with a null share count also store 0, and
                // a count of 8 stores 8, so the stored value is never null.
                Integer count = 0;
                if (null != fm) {
                    count = fm.getShareCount();
                    
                    // In case the count was null, use 0 for any nulls.
                    if (null == count) count = 0;
                }
                sr.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // An exception from any result ends the whole loop. It is logged with the class name
            // and not rethrown, and earlier entries are kept.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
