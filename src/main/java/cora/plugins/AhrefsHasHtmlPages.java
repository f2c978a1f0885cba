/*
 * Turns each search result's "html_pages" count from CoraContext into a 0/1 flag and stores it on
 * the result, so the count feeds a boolean ranking factor. The constructor sets the factor
 * classification and display metadata, then calls init. Later, process walks the shared result
 * list in CoraData.serp and writes 1 when the count is above zero, else 0, under this plugin's
 * key. It checks the shared CoraContext.aborted flag before and during the pass so a cancelled run
 * stops early.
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

public class AhrefsHasHtmlPages extends CoraBasePlugin {

	/**
	 * Every classification and metadata setter runs before init, which is the last call here.
	 */
	public AhrefsHasHtmlPages( ) {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SITE_LEVEL);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		// BOOLEAN matches what process stores: only the Integer values 0 and 1.
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		
		setNewDisplayName("Ahrefs Has HTML Pages");
		setCode("CP031");
		setDisplayName("Ahrefs Has Html Pages");
		setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		setOffPageFactor();
		setUnits("HTML pages");
		setZone("Ahrefs");
		setUnitType(2);
		setDocumentation("This factor correlates having any number of HTML pages reported by Ahrefs with Google's ranking positions.");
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
                // Checked once per result, so a cancel takes effect mid-pass; flags already
                // written for earlier results are kept.
                if (CoraContext.aborted)
                    return;
                if (r != null && r.getUrl() != null) {
                	int result = 0;
                    Double count = CoraContext.getUrlFactor(r.getUrl(),"html_pages");
                	// Double.compareTo against 0.0: a count of 4.0 gives 1, while 0.0 or a
                	// negative count leaves 0; NaN compares as greater than zero and also gives 1.
                	if (count.compareTo(0d) > 0){
                    	result = 1;
                    }
                    r.getData().put(getKey(), result);
                }
            }
        } catch(Exception e) {    	
        	// Exceptions are logged here and not rethrown; the pass ends at the failing result, so
        	// later results receive no value.
        	LogUtil.error(getClass().getName()+".process() Error",e);	
        }
	}
}
