/*
 * Sets a per-result boolean from the "median_shares" value that CoraContext keeps for each URL: 1
 * when the value is above zero, 0 otherwise. The constructor records the social, off-page
 * classification, story, units and descriptions, then runs init. process walks the results in
 * CoraData.serp, writes the flag into each result's data map under getKey(), and polls
 * CoraContext.aborted so a cancel stops the pass between results.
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

public class AhrefsHasMedianShares extends CoraBasePlugin {

	/**
	 * Classification and metadata are set first, and init is called only after all of them.
	 */
	public AhrefsHasMedianShares( ) {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		// The BOOLEAN metric type matches the 0/1 integers that process writes.
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);		
		
		setNewDisplayName("Ahrefs Has Median Shares");
		setStory("More Social Signals");
		setCode("CP037");
		setDisplayName("Ahrefs Has Median Shares");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("shares");
		setZone("Ahrefs");
		setUnitType(2);
		setDocumentation("This factor correlates having a median share count across channels reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). "
			+"Ahrefs Page Info (2000 API rows per file) must be checked in the Settings.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted)
            return;
        try {
        	
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // A cancel seen here returns without touching the remaining results; values
                // already stored stay.
                if (CoraContext.aborted)
                    return;
                // Skips null results and null URLs, so those results get no entry under this key.
                if (r != null && r.getUrl() != null) {
                	int result = 0;
                    Double count = CoraContext.getUrlFactor(r.getUrl(),"median_shares");
                	// The median can be fractional: 0.5 still compares above 0.0 and gives 1,
                	// while exactly 0.0 gives 0.
                	if (count.compareTo(0d) > 0){
                    	result = 1;
                    }
                    // Always an Integer 0 or 1, never the underlying median value.
                    r.getData().put(getKey(), result);
                }
            }
        } catch(Exception e) {    	
        	// The exception is logged with this class's name and swallowed; the loop ends there
        	// and later results get no flag.
        	LogUtil.error(getClass().getName()+".process() Error",e);	
        }
	}
}
