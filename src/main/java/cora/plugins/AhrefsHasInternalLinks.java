/*
 * Derives a 0/1 "has internal links" flag for every ranked URL from the "links_internal" count
 * that CoraContext stores per URL. The constructor sets the web-page classification, link units
 * and display texts, then runs init. process walks the shared result list in CoraData.serp, writes
 * the flag into each result's data map under getKey(), and polls CoraContext.aborted at each step
 * so a cancelled run leaves the remaining results unchanged.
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

public class AhrefsHasInternalLinks extends CoraBasePlugin {

	/**
	 * Classification first, then names and texts; init is called last, once every setting is in
	 * place.
	 */
	public AhrefsHasInternalLinks( ) {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		// Units are LINKS even though the stored value is a boolean flag, not a count of links.
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);		
		
		setNewDisplayName("Ahrefs Has Internal Links");
		setCode("CP034");
		setDisplayName("Ahrefs Has Internal Links");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("internal links");
		setZone("Ahrefs");
		setUnitType(2);
		setDocumentation("This factor correlates having any number of internal links found on page reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). "
			+"Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted)
            return;
        try {
        	
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Polling inside the loop means a cancel during a long result list returns at
                // once, keeping the flags already set.
                if (CoraContext.aborted)
                    return;
                // Skips null entries and results with no URL, which are left with no value rather
                // than 0.
                if (r != null && r.getUrl() != null) {
                	int result = 0;
                    Double count = CoraContext.getUrlFactor(r.getUrl(),"links_internal");
                	// compareTo gives a positive result only for counts above zero (NaN also
                	// counts as above): 7.0 sets the flag to 1, while 0.0 leaves it at 0.
                	if (count.compareTo(0d) > 0){
                    	result = 1;
                    }
                    // Puts an Integer 0 or 1 into the result's data map; the key comes from
                    // getKey(), so each plugin writes to its own entry.
                    r.getData().put(getKey(), result);
                }
            }
        } catch(Exception e) {    	
        	// Any exception is logged and dropped here, so process always returns normally;
        	// results after the failing one get no flag.
        	LogUtil.error(getClass().getName()+".process() Error",e);	
        }
	}
}
