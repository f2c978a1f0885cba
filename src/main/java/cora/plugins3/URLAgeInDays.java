/*
 * Computes a factor that copies each search result's URL age in days from the shared
 * CoraData.urlAge map onto that result. The constructor sets the classification and display
 * metadata, including "days" as units. process walks every result of the current SERP and looks up
 * its URL in the map. It stores the Integer found, or 0 when the URL is absent. The map must be
 * filled before process runs, because URLs missing from it count as 0 and not as unknown.
 */
package cora.plugins3;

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

public class URLAgeInDays extends CoraBasePlugin {
	
	public URLAgeInDays() {
		// Factor Classification
		this.getFactorClassifiction().setFactorClass(FactorClass.OTHER);
		this.getFactorClassifiction().setFactorType(FactorType.OTHER);
		this.getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.ACADEMIC);
		this.getFactorClassifiction().setFactorZone(FactorZone.OFF_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorMetricType.OTHER);
		this.getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("URL Age In Days");
		this.displayMatchTypes();
		this.setCode("WB001");
		this.setDisplayName("URL Age In Days");
		this.setZoneUrl("");
		this.setUnits("days");
		this.setBasic();
		this.setZoneLabel("url");
		this.setMatchType("");
		this.useInZones(false);
		this.setZone("url");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the age in days according to the WayBack API with rankings.");
		this.setBetterDescription("Requires WayBack API to be enabled in settings.");
		
		this.init();
	}
	
	@Override
	public void process (Search search, CoraPluginCache cache) {
		
		// Abort is checked before the loop and once per result. A cancel mid-pass leaves the
		// remaining results without a value for this key.
		if (CoraContext.aborted) {
			return;
		}
		
		try {
			
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				
				if (CoraContext.aborted) {
					return;
				}
				
				String url = r.getUrl();
				// 0 is the value for URLs with no age entry, so a result with no data looks the
				// same as a URL aged zero days.
				Integer count = Integer.valueOf(0);
				
				if (CoraData.urlAge.containsKey(url)) {
					// The map value is stored as it is. If the map holds a null for this URL, null
					// is written rather than 0.
					count = CoraData.urlAge.get(url);
				}
				
				r.getData().put(this.getKey(), count);
			}
			
		} catch (Exception e) {
			// An exception stops the whole pass and is only logged. Results after the failing one
			// get no value.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
	
}
