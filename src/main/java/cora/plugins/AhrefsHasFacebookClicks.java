/*
 * Marks every search result whose URL has a positive count under the metric key "facebook_clicks"
 * with 1 and the others with 0. After the constructor has filled classification and labels and
 * called init(), process() reads the shared CoraData result list, looks each URL up through
 * CoraContext and writes the 0/1 value into the result's data map under this plugin's key.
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

public class AhrefsHasFacebookClicks extends CoraBasePlugin {
    public AhrefsHasFacebookClicks() {
		// Authority - Social - Boolean - Off-Page - Factor Class - Zone - Match Type - Metric Type - Factor Metric Units
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Ahrefs Has Facebook Clicks");
		this.setStory("More Social Signals");
        this.setCode("CP024");
        this.setDisplayName("Ahrefs Has Facebook Clicks");
		this.setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		this.setOffPageFactor();
		this.setUnits("facebook clicks");
        this.setZone("Ahrefs");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates having a facebook click count reported by Ahrefs with Google's ranking positions.");
		this.setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Page Info (2000 API rows per file) must be checked in the Settings.");
        this.init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache){
        // An abort before the loop leaves every result without a value for this key.
        if(CoraContext.aborted){return;}
        try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
            	// Polled per result, so an abort mid-run leaves earlier results flagged and later
            	// ones empty.
            	if(CoraContext.aborted){return;}
            	// Null entries and results without a URL are skipped and receive no value at all,
            	// not 0.
            	if(r != null &&
            		r.getUrl() != null
				) {
					int result = 0;
					Double count = CoraContext.getUrlFactor(r.getUrl(), "facebook_clicks");
					// A count of 12.0 gives 1; a count of 0.0 leaves result at 0.
					if (count.compareTo(0d) > 0) {
						result = 1;
					}
					r.getData().put(this.getKey(), result);
            	}
			}

        }catch(Exception e){
			// Errors, such as a null count, stop the loop; they are logged and nothing is rethrown
			// to the caller.
			LogUtil.error(this.getClass().getName()+".process() Error", e);
        }
    }
}
