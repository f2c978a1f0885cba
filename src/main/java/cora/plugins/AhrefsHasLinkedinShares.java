/*
 * Flags each search result with 1 when the "linkedin" share count that CoraContext stores for its
 * URL is above zero, else 0. The constructor sets the social, off-page boolean classification, the
 * display names, story and units, and finally calls init. process iterates
 * CoraData.serp.getSearchResults(), stores the flag in each result's data map under getKey(), and
 * checks the shared CoraContext.aborted flag before and inside the loop.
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

public class AhrefsHasLinkedinShares extends CoraBasePlugin {

	/**
	 * All classification and display settings are made before init, the final call.
	 */
	public AhrefsHasLinkedinShares( ) {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);		
		
		setNewDisplayName("Ahrefs Has Linkedin Shares");
		setStory("More Social Signals");
		// Codes in this group are not in class-name order: this plugin uses CP035, while the
		// root-domains plugin uses CP036.
		setCode("CP035");
		setDisplayName("Ahrefs Has LinkedIn Shares");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("linkedin shares");
		setZone("Ahrefs");
		setUnitType(2);
		setDocumentation("This factor correlates having linkedin shares reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). "
			+"Ahrefs Page Info (2000 API rows per file) must be checked in the Settings.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
        // An abort set before this plugin runs makes process a no-op, so nothing is written.
        if (CoraContext.aborted)
            return;
        try {
        	
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted)
                    return;
                // Results that are null or lack a URL are passed over and get no value, unlike
                // results whose count is zero, which get 0.
                if (r != null && r.getUrl() != null) {
                	int result = 0;
                    Double count = CoraContext.getUrlFactor(r.getUrl(),"linkedin");
                	// Only a positive comparison sets the flag: 2.0 shares gives 1, and 0.0 or
                	// below gives 0.
                	if (count.compareTo(0d) > 0){
                    	result = 1;
                    }
                    // Stores the boxed Integer under this plugin's key in the result's own data
                    // map.
                    r.getData().put(getKey(), result);
                }
            }
        } catch(Exception e) {    	
        	// Errors are logged, not thrown; results after the failing one are left without a
        	// flag.
        	LogUtil.error(getClass().getName()+".process() Error",e);	
        }
	}
}
