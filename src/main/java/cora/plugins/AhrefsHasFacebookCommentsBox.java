/*
 * Derives a yes/no flag per search result from the count stored for its URL under the metric key
 * "facebook_comments_box". Construction fills the classification and label metadata and finishes
 * with init(). process() then walks the shared CoraData.serp list, honouring the abort flag before
 * and during the walk, and writes 1 for a positive count or 0 otherwise into each result's data
 * map.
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

public class AhrefsHasFacebookCommentsBox extends CoraBasePlugin{
    /**
     * init() is called only after every metadata setter has run.
     */
    public AhrefsHasFacebookCommentsBox() {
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
		this.setNewDisplayName("Ahrefs Has Facebook Comments Box");
		this.setStory("More Social Signals");
        this.setCode("CP026");
        this.setDisplayName("Ahrefs Has Facebook Comments Box");
		this.setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		this.setOffPageFactor();
		this.setUnits("facebook comments box");
        this.setZone("Ahrefs");
		this.setUnitType(2);
		this.setDocumentation("Todo... needs definition");
		this.setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Page Info (2000 API rows per file) must be checked in the Settings.");
        this.init();
    }

    /**
     * Neither parameter is read; the work depends on CoraData.serp and CoraContext being filled
     * beforehand.
     */
    @Override
    public void process(Search search, CoraPluginCache cache){
        if(CoraContext.aborted){return;}
        try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
            	// An abort mid-walk returns immediately, so later results get no entry for this
            	// key.
            	if(CoraContext.aborted){return;}
            	if(r != null &&
            		r.getUrl() != null
				) {
					int result = 0;
					Double count = CoraContext.getUrlFactor(r.getUrl(), "facebook_comments_box");
					// Only strictly positive counts count: 1.0 yields 1, 0.0 yields 0, and NaN
					// also yields 1 because Double.compareTo ranks it above zero.
					if (count.compareTo(0d) > 0) {
						result = 1;
					}
					r.getData().put(this.getKey(), result);
            	}
			}

        }catch(Exception e){
			// Logged only; an exception such as a null count stops the loop and leaves unreached
			// results without a value.
			LogUtil.error(this.getClass().getName()+".process() Error", e);
        }
    }
}
