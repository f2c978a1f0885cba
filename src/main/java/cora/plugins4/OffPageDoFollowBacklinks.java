/*
 * Computes an authority factor that copies each search result's do-follow backlink count from the
 * shared CoraData.offpageMap onto that result. The constructor sets the classification and display
 * metadata, and marks the factor as supporting a factor dump. process walks every result of the
 * current SERP and looks up its URL. It stores getDofollows() from the matching entry, or 0 when
 * the URL is missing, under this plugin's key.
 */
package cora.plugins4;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification.FactorClass;
import cora.util.FactorClassification.FactorDifficulty;
import cora.util.FactorClassification.FactorDifficultyReason;
import cora.util.FactorClassification.FactorMatchType;
import cora.util.FactorClassification.FactorMetricType;
import cora.util.FactorClassification.FactorNote;
import cora.util.FactorClassification.FactorType;
import cora.util.FactorClassification.FactorUnits;
import cora.util.FactorClassification.FactorZone;
import cora.util.LogUtil;

public class OffPageDoFollowBacklinks extends CoraBasePlugin {
	
	public OffPageDoFollowBacklinks() {
		
		// Factor Classification
		this.getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorType.BACKLINKS);
		this.getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.OFF_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorZone.OFF_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorUnits.BACKLINKS);
		this.getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Number of Do Follow Backlinks");
		this.setSupportsFactorDump();
		this.displayMatchTypes();
		this.setCode("OFFPAGE03");
		this.setDisplayName("Number of Do Follow Backlinks");
		this.setZoneUrl("");
		this.setOnPageFactor();
		this.setUnits("Backlinks");
		this.setBasic();
		this.setZoneLabel("Off Page");
		this.setMatchType("NA");
		this.setZone("Off Page");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of do follow backlinks with rankings.");
		this.setBetterDescription(
		        "This factor correlates the number of do follow backlinks with rankings. Source SEO PowerSuite API");
		this.init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache) {
		// The shared zoneDetails field is cleared at the start, before the abort check.
		CoraContext.zoneDetails = "";
		
		if (CoraContext.aborted) {
			return;
		}
		
		try {
			
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				
				// Checked once per result. An abort mid-pass leaves the remaining results without
				// a do-follow count.
				if (CoraContext.aborted) {
					return;
				}
				
				// Results whose URL has no off-page entry get 0, which cannot be told apart from a
				// counted zero.
				Integer count = Integer.valueOf(0);
				
				if (CoraData.offpageMap.containsKey(r.getUrl())) {
					
					// Only the do-follow figure of the entry is used. The total and no-follow
					// figures come from the same map entry in the matching plugins.
					count = CoraData.offpageMap.get(r.getUrl()).getDofollows();
				}
				
				r.getData().put(this.getKey(), count);
			}
			
		} catch (Exception e) {
			// An exception stops the loop for all remaining results. It is logged and not
			// rethrown, so the caller sees a normal return.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
