/*
 * Sets a 0/1 flag on each search result that says whether the "image" backlink count CoraContext
 * holds for its URL is above zero. The constructor records the factor's off-page backlink
 * classification, display names, units and story, then calls init. During a run, process reads the
 * result list from CoraData.serp, stores each flag in that result's data map under getKey(), and
 * keeps polling CoraContext.aborted so the loop can be cut short.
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

public class AhrefsHasImageBacklinks extends CoraBasePlugin {

	/**
	 * The classification comes first and init comes last, so init runs only after everything above
	 * is set.
	 */
	public AhrefsHasImageBacklinks( ) {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Ahrefs Has Image Backlinks");
		setStory("More Backlinks");
		setCode("CP032");
		setDisplayName("Ahrefs Has Image Backlinks");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("image backlinks");
		setZone("Ahrefs");
		setUnitType(2);
		setDocumentation("This factor correlates having any number of backlinks with image anchors reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). "
			+"Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
        // Returning before CoraData.serp is read lets a cancelled run skip the whole pass.
        if (CoraContext.aborted)
            return;
        try {
        	
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted)
                    return;
                // A null entry or a result with no URL is skipped and gets no stored value at all,
                // which differs from a count of zero, stored as 0.
                if (r != null && r.getUrl() != null) {
                	int result = 0;
                    Double count = CoraContext.getUrlFactor(r.getUrl(),"image");
                	// For example, a count of 12.0 yields 1, and 0.0 stays 0; fractional counts
                	// such as 0.5 also yield 1, since only the sign matters.
                	if (count.compareTo(0d) > 0){
                    	result = 1;
                    }
                    // Writing under getKey() overwrites any value an earlier pass left for this
                    // plugin on the same result.
                    r.getData().put(getKey(), result);
                }
            }
        } catch(Exception e) {    	
        	// Failures are logged with the class name and swallowed, so the caller of process
        	// never sees the exception.
        	LogUtil.error(getClass().getName()+".process() Error",e);	
        }
	}
}
