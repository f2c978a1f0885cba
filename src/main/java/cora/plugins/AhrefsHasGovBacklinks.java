/*
 * Flags each search result 1 when the count stored for its URL under the metric key "gov" is above
 * zero, else 0. Unlike the social factors, its classification type is BACKLINKS. The constructor
 * sets that metadata and ends with init(); process() walks the shared CoraData.serp list, polling
 * the abort flag, and writes the flag into each result's data map under this plugin's key.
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

public class AhrefsHasGovBacklinks extends CoraBasePlugin {
    /**
     * All classification and label setters run before the final init() call.
     */
    public AhrefsHasGovBacklinks() {
		// Authority - Backlinks - Boolean - Off-Page - Factor Class - Zone - Match Type - Metric Type - Factor Metric Units
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Ahrefs Has GOV Backlinks");
		this.setStory("More Backlinks");
        this.setCode("CP030");
        this.setDisplayName("Ahrefs Has Gov Backlinks");
		this.setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		this.setOffPageFactor();
		this.setUnits(".gov backlinks");
        this.setZone("Ahrefs");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates having any number of .gov backlinks reported by Ahrefs with Google's ranking positions.");
		this.setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Extended_Metrics (200 API rows per file) must be checked in the Settings.");
        this.init();
    }

    /**
     * The search and cache parameters are ignored; CoraData.serp supplies the results and
     * CoraContext supplies the counts.
     */
    @Override
    public void process(Search search, CoraPluginCache cache){
        if(CoraContext.aborted){return;}
        try {
			// Checked per result, so an abort mid-loop leaves later results without an entry.
			for (SearchResult r : CoraData.serp.getSearchResults()) {
            	if(CoraContext.aborted){return;}
            	if(r != null &&
            		r.getUrl() != null
				) {
					int result = 0;
					Double count = CoraContext.getUrlFactor(r.getUrl(), "gov");
					// Any positive count sets the flag, so 1.0 and 250.0 both give 1, and NaN does
					// too under Double.compareTo; 0.0 gives 0.
					if (count.compareTo(0d) > 0) {
						result = 1;
					}
					r.getData().put(this.getKey(), result);
            	}
			}

        }catch(Exception e){
			// An exception, such as a null count, stops the whole loop; it is logged and not
			// rethrown.
			LogUtil.error(this.getClass().getName()+".process() Error", e);
        }
    }
}
