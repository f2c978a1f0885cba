/*
 * Marks each search result with 1 when its URL's "links_images" count from CoraContext is greater
 * than zero, and 0 otherwise. The constructor classifies the factor as a web-page boolean and
 * fills in its names, units and description before calling init. process iterates
 * CoraData.serp.getSearchResults(), writes each flag into the result's data map under this
 * plugin's key, and returns early whenever CoraContext.aborted is set.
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

public class AhrefsHasImages extends CoraBasePlugin {

	/**
	 * All factor settings are applied first; init is called once they are in place.
	 */
	public AhrefsHasImages( ) {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);		
		
		setNewDisplayName("Ahrefs Has Images");
		setCode("CP033");
		setDisplayName("Ahrefs Has Images");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("images");
		setZone("Ahrefs");
		setUnitType(2);
		setDocumentation("This factor correlates having images reported by Ahrefs with Google's ranking positions.");
		setBetterDescription("Requires an Ahrefs account (Sold Separately). "
			+"Ahrefs Page Info (2000 API rows per file) must be checked in the Settings."
			);
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
        // The abort flag is checked before the loop as well as inside it, so a run cancelled
        // before this plugin starts does no work here.
        if (CoraContext.aborted)
            return;
        try {
        	
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted)
                    return;
                // A result that is null or has a null URL is skipped and gets no entry at all;
                // only results with a URL get 0 or 1.
                if (r != null && r.getUrl() != null) {
                	int result = 0;
                    // The stored count is a Double, and the flag depends only on whether it is
                    // above zero, not on its size.
                    Double count = CoraContext.getUrlFactor(r.getUrl(),"links_images");
                	// Worked cases: 3.0 → 1, 0.0 → 0, -1.0 → 0, because compareTo(0d) is positive
                	// only for values above zero, and also for NaN.
                	if (count.compareTo(0d) > 0){
                    	result = 1;
                    }
                    r.getData().put(getKey(), result);
                }
            }
        } catch(Exception e) {    	
        	// An exception ends the loop at that result; it is only logged, so earlier results
        	// keep their flags and later ones get none.
        	LogUtil.error(getClass().getName()+".process() Error",e);	
        }
	}
}
