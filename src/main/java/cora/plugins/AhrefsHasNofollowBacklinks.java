/*
 * Converts the "nofollow" backlink count that CoraContext records for each result URL into a 0/1
 * flag: 1 for any positive count, 0 otherwise. The constructor sets the off-page backlink
 * classification, story, units and display texts, then calls init. process reads the result list
 * from CoraData.serp, writes each flag into the result's data map under getKey(), and returns
 * whenever CoraContext.aborted is set, before or during the loop.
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

public class AhrefsHasNofollowBacklinks extends CoraBasePlugin {

	/**
	 * Every setting is applied first; init is the last call.
	 */
	public AhrefsHasNofollowBacklinks( ) {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);		
		
		setNewDisplayName("Ahrefs Has NoFollow Backlinks");
		setStory("More Backlinks");
		setCode("CP038");
		setDisplayName("Ahrefs Has NoFollow Backlinks");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("nofollow backlinks");
		setZone("Ahrefs");
		setUnitType(2);
		setDocumentation("This factor correlates having any number of nofollow backlinks reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). "
			+"Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
        // Returning here skips the whole pass when the run was cancelled before this plugin
        // started.
        if (CoraContext.aborted)
            return;
        try {
        	
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted)
                    return;
                // A null result or null URL is skipped and gets no value, so readers of this key
                // must allow a missing entry as well as 0 and 1.
                if (r != null && r.getUrl() != null) {
                	int result = 0;
                    // Looks up the stored "nofollow" count for this URL as a Double.
                    Double count = CoraContext.getUrlFactor(r.getUrl(),"nofollow");
                	// Example: 9.0 → 1, 0.0 → 0, a negative value → 0; NaN compares above zero and
                	// gives 1.
                	if (count.compareTo(0d) > 0){
                    	result = 1;
                    }
                    // Writes the Integer flag under this plugin's key, replacing any earlier value
                    // for that key.
                    r.getData().put(getKey(), result);
                }
            }
        } catch(Exception e) {    	
        	// Any exception is logged and swallowed, so process returns normally; the pass stops
        	// at the failing result.
        	LogUtil.error(getClass().getName()+".process() Error",e);	
        }
	}
}
