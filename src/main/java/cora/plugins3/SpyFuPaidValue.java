/*
 * Computes a PPC factor that copies each search result's paid click value from the shared SpyFu
 * data onto that result. The constructor sets the classification and display metadata once.
 * process then walks every result of the current SERP and looks up its URL in
 * CoraData.spyFuAPIData. It stores a Double under this plugin's key, or 0.0 when the URL has no
 * entry. The only state it touches is the static CoraData and CoraContext fields shared with the
 * other plugins.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.model.SpyFuData;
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

public class SpyFuPaidValue extends CoraBasePlugin {
	
	public SpyFuPaidValue() {
		// Factor Classification
		this.getFactorClassifiction().setFactorClass(FactorClass.PPC);
		this.getFactorClassifiction().setFactorType(FactorType.OTHER);
		this.getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.OFF_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorZone.OFF_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorMetricType.OTHER);
		this.getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("SpyFu Paid Value");
		this.displayMatchTypes();
		this.setCode("SF004");
		this.setDisplayName("SpyFu Paid Value");
		this.setZoneUrl("");
		this.setUnits("paid click value");
		this.setBasic();
		this.setZoneLabel("paid traffic value");
		this.setMatchType("");
		this.useInZones(false);
		this.setZone("url");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the paid click value according to SpyFu with rankings.");
		this.setBetterDescription("Requires SpyFU API access.");
		
		this.init();
	}
	
	@Override
	public void process (Search search, CoraPluginCache cache) {
		
		// Abort is checked before the loop and again for each result, so a cancel stops the pass
		// at the next result, and results not yet reached get no value under this key.
		if (CoraContext.aborted) {
			return;
		}
		
		try {
			
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				
				if (CoraContext.aborted) {
					return;
				}
				
				String url = r.getUrl();
				// Default for URLs with no SpyFu entry, so every visited result gets a number
				// instead of a missing key.
				Double count = Double.valueOf(0.0);
				
				if (CoraData.spyFuAPIData.containsKey(url)) {
					SpyFuData data = CoraData.spyFuAPIData.get(url);
					// doubleValue makes the stored value a Double whatever numeric type the getter
					// returns, which keeps this factor's values of one type.
					count = data.getPPCValue().doubleValue();
				}
				
				r.getData().put(this.getKey(), count);
			}
			
		} catch (Exception e) {
			// Any exception ends the whole pass, not just the current result, for example a null
			// PPC value making doubleValue throw. It is logged and not rethrown, and results after
			// the failing one keep no value.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
	
}
