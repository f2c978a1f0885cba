/*
 * Computes a boolean technology factor that marks a search result 1 when any technology detected
 * on its URL belongs to a given category, and 0 otherwise. Each instance is built for one
 * category, passed to the constructor together with the plugin code and zone. process takes the
 * technology names from CoraData.wappalyzerData for each result's URL. It maps each name to a
 * category through the keys of WappalyzerTechUtil.categoryMap, then writes 0 or 1 under this
 * plugin's key.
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
import cora.util.WappalyzerTechUtil;

import java.util.List;

public class WappalyzerCategoryPlugin extends CoraBasePlugin {
	
	/**
	 * Replaced by the constructor argument before process can run. It is the value each category
	 * read from categoryMap is compared with.
	 */
	private String category = "ZZZZZ";
	
	/**
	 * The category parameter fills the display texts and the field. The zone parameter sets both
	 * the zone label and the zone. Unit type 2 goes with the "boolean" units and the 0/1 values
	 * process writes.
	 */
	public WappalyzerCategoryPlugin(String pluginId, String category, String zone) {
		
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
		
		this.setNewDisplayName("Website uses " + category);
		this.category = category;
		this.displayMatchTypes();
		this.setCode(pluginId);
		this.setDisplayName("Wappalyzer Has " + category);
		this.setZoneUrl("");
		this.setUnits("boolean");
		this.setZoneLabel(zone);
		this.setMatchType("");
		this.useInZones(false);
		this.setZone(zone);
		this.setUnitType(2);
		this.setDocumentation("This factor correlates having " + category + " according to Wappalyzer with rankings.");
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
				
				// Checked once per result, so a cancel leaves later results without a value for
				// this key.
				if (CoraContext.aborted) {
					return;
				}
				
				String url = r.getUrl();
				Integer count = Integer.valueOf(0);
				
				// URLs with no Wappalyzer entry keep 0.
				if (CoraData.wappalyzerData.containsKey(url)) {
					List<String> data = CoraData.wappalyzerData.get(url);
					
					for (String tech: data) {
						
						// Every detected technology is checked against every key of categoryMap.
						// The work per result is the number of technologies times the size of the
						// map.
						for (String categoryTech: WappalyzerTechUtil.categoryMap.keySet()) {
							
							// The suffix test matches keys shaped "<prefix> - <tech>". For
							// example, with tech "T", the key "X - T" matches but "X - TT" does
							// not, and the value stored for "X - T" is then compared with this
							// plugin's category.
							if (categoryTech.endsWith(" - " + tech)) {
								String category2 = WappalyzerTechUtil.categoryMap.get(categoryTech);
								
								if (category2.equals(category)) {
									count = Integer.valueOf(1);
									// This break leaves only the scan of categoryMap keys.
									break;
								}
							}
						}
						
						// Once a match is found, the outer loop over technologies stops too, so
						// the value stays 1.
						if (count == (Integer.valueOf(1))) {
							break;
						}
					}
					
				}
				
				r.getData().put(this.getKey(), count);
			}
			
		} catch (Exception e) {
			// An exception ends the pass and is only logged. Results not yet reached get no value.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
	
}
