/*
 * Computes a boolean technology factor that marks a search result 1 when one named technology was
 * detected on its URL, and 0 otherwise. Each instance is built for a single technology. The
 * constructor takes the plugin code, a display label (categoryTech), the technology name to match,
 * the units and the zone. process looks up each result's URL in CoraData.wappalyzerData and tests
 * whether the technology list contains the name. It writes the answer under this plugin's key.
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

import java.util.List;

public class WappalyzerPlugin extends CoraBasePlugin {
	
	/**
	 * Replaced in the constructor before any process call. It is the exact string looked for in
	 * each URL's technology list.
	 */
	private String tech = "ZZZZZ";
	
	/**
	 * categoryTech is used only in the display texts. tech alone decides the match in process, so
	 * the two can differ without affecting results.
	 */
	public WappalyzerPlugin(String pluginId, String categoryTech, String tech, String units, String zone) {
		this.tech = tech;
		this.displayMatchTypes();
		
		this.setCode(pluginId);
		
		// Factor Classification
		this.getFactorClassifiction().setFactorClass(FactorClass.TECHNOLOGY);
		this.getFactorClassifiction().setFactorType(FactorType.OTHER);
		this.getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorZone.SITE_LEVEL);
		this.getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Website uses " + categoryTech);
		this.setDisplayName("Wappalyzer Has " + categoryTech);
		this.setZoneUrl("");
		this.setUnits(units);
		this.setZoneLabel(zone);
		this.setMatchType("");
		this.useInZones(false);
		this.setZone(zone);
		// Unit type 2 goes with the 0/1 values process writes.
		this.setUnitType(2);
		this.setDocumentation("This factor correlates having " + categoryTech + " according to Wappalyzer with rankings.");
		this.setBetterDescription("Requires Wappalyzer API access.");
		
		this.init();
	}
	
	@Override
	public void process (Search search, CoraPluginCache cache) {
		
		if (CoraContext.aborted) {
			return;
		}
		
		try {
			
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				
				// Checked per result. A cancel mid-pass leaves the remaining results without a
				// value for this key.
				if (CoraContext.aborted) {
					return;
				}
				
				String url = r.getUrl();
				Integer count = Integer.valueOf(0);
				
				if (CoraData.wappalyzerData.containsKey(url)) {
					List<String> data = CoraData.wappalyzerData.get(url);
					
					// List.contains uses equals, so the match is exact and case-sensitive. "T"
					// does not match "t" or "T 2".
					if (data.contains(tech)) {
						count = Integer.valueOf(1);
					}
				}
				// Every result reached gets a value. URLs with no Wappalyzer entry get 0.
				r.getData().put(this.getKey(), count);
			}
			
		} catch (Exception e) {
			// An exception stops the pass and is only logged. Results after it get no value.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
	
}
