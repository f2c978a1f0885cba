/*
 * Gives each search result a 0/1 flag from the count CoraContext holds for its URL under the
 * metric key "gplus". The constructor records classification and display metadata and calls init()
 * last. process() walks the static CoraData.serp list, checking the abort flag before and on every
 * pass, and puts 1 for a count above zero or 0 otherwise under this plugin's key.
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

public class AhrefsHasGooglePlusOnes extends CoraBasePlugin {
    /**
     * init() follows every setter, so new metadata settings belong above it.
     */
    public AhrefsHasGooglePlusOnes() {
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
		this.setNewDisplayName("Ahrefs Has Google Plus Ones");
		this.setStory("More Social Signals");
        this.setCode("CP029");
        this.setDisplayName("Ahrefs Has Google Plus Ones");
		this.setZoneUrl("https://ahrefs.com/api/documentation/metrics-extended");
		this.setOffPageFactor();
		this.setUnits("plus ones");
        this.setZone("Ahrefs");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates having a Google plus one count reported by Ahrefs with Google's ranking positions.");
		this.setBetterDescription("Requires an Ahrefs account (Sold Separately). Ahrefs Page Info (2000 API rows per file) must be checked in the Settings.");
        this.init();
    }

    /**
     * Neither argument is used; results are taken from CoraData.serp.
     */
    @Override
    public void process(Search search, CoraPluginCache cache){
        if(CoraContext.aborted){return;}
        try {
			// An abort here returns at once, leaving the remaining results without a value for
			// this key.
			for (SearchResult r : CoraData.serp.getSearchResults()) {
            	if(CoraContext.aborted){return;}
            	if(r != null &&
            		r.getUrl() != null
				) {
					int result = 0;
					Double count = CoraContext.getUrlFactor(r.getUrl(), "gplus");
					// A count of 2.0 sets result to 1; 0.0 keeps it at 0, and a null count throws
					// into the catch.
					if (count.compareTo(0d) > 0) {
						result = 1;
					}
					r.getData().put(this.getKey(), result);
            	}
			}

        }catch(Exception e){
			// Logging is the only handling, and results after the failing one are never reached.
			LogUtil.error(this.getClass().getName()+".process() Error", e);
        }
    }
}
