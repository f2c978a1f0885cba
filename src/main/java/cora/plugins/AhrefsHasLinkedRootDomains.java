/*
 * Maps the "linked_root_domains" count that CoraContext holds for each result URL to a boolean: 1
 * if the count is positive, 0 if it is zero or less. The constructor fills in the off-page
 * backlink classification, domain units, story and descriptions, then calls init. process reads
 * the results from CoraData.serp one by one, writes the flag into each result's data map under
 * this plugin's key, and stops as soon as CoraContext.aborted is seen.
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

public class AhrefsHasLinkedRootDomains extends CoraBasePlugin {

	/**
	 * Settings are applied before init, which runs last.
	 */
	public AhrefsHasLinkedRootDomains( ) {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		// DOMAINS describes what is counted; the value written per result is still only 0 or 1.
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.DOMAINS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);		
		
		setNewDisplayName("Ahrefs Has Linked Root Domains");
		setStory("More Backlinks");
		setCode("CP036");
		setDisplayName("Ahrefs Has Linked Root Domains");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("domains");
		setZone("Ahrefs");
		setUnitType(2);
		setDocumentation("This factor correlates having any number of domains linked from the page reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). "
			+"Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings."
			);
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted)
            return;
        try {
        	
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Rechecked for each result so a cancellation stops the loop between lookups;
                // earlier results keep what was written.
                if (CoraContext.aborted)
                    return;
                // Guards the getUrl() and getData() calls below; a skipped result simply has no
                // entry under this key.
                if (r != null && r.getUrl() != null) {
                	int result = 0;
                    Double count = CoraContext.getUrlFactor(r.getUrl(),"linked_root_domains");
                	// Example: 25.0 domains → 1, 0.0 → 0; NaN also gives 1, since Double.compareTo
                	// sorts it above every other value.
                	if (count.compareTo(0d) > 0){
                    	result = 1;
                    }
                    // The put replaces any earlier flag for this key on the same result, so
                    // repeated passes do not pile up values.
                    r.getData().put(getKey(), result);
                }
            }
        } catch(Exception e) {    	
        	// Exceptions are logged with the class name and not rethrown; the loop does not resume
        	// after a failure.
        	LogUtil.error(getClass().getName()+".process() Error",e);	
        }
	}
}
