/*
 * Computes a per-result count of how many Maps factors have a positive value. It scans the data
 * already stored on each search result by other plugins. For each result of the current SERP,
 * process counts the entries whose key starts with "MAPS-" and whose value is a positive Double or
 * Integer. It stores that count under this plugin's key. The count depends on what the other Maps
 * factors have already written, so it must run after them.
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

public class NumberOfMapsFactorsUsed extends CoraBasePlugin {
	
	public NumberOfMapsFactorsUsed () {
		
		// Factor Classification
		this.getFactorClassifiction().setFactorClass(FactorClass.DIVERSITY);
		this.getFactorClassifiction().setFactorType(FactorType.LOCAL);
		this.getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.ACADEMIC);
		this.getFactorClassifiction().setFactorZone(FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Number of Maps Factors Used");
		this.setCode("MAPS-ZZZ");
		this.setDisplayName("Number of Maps Factors Used");
		this.setOnPageFactor();
		this.setUnits("factors");
		this.setZone("web page");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of non-zero Maps factors found for the URL.");
		this.setBetterDescription("This factor does not involve any match counts.");
		this.init();
	}
	
	@Override
	public void process (Search search, CoraPluginCache cache) {
		// The shared zoneDetails field is cleared first, even when the run is aborted just after.
		CoraContext.zoneDetails = "";
		
		if (CoraContext.aborted) {
			return;
		}
		
		try {
			
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				
				// Checked per result. A cancel leaves later results without a count.
				if (CoraContext.aborted) {
					return;
				}
				
				Integer count = Integer.valueOf(0);
				
				for (String key: r.getData().keySet()) {
					
					// Only keys with this prefix are counted. For example, given MAPS-A 2.5,
					// MAPS-B 0, MAPS-C "x" and OTHER 5, the count is 1: MAPS-B is not positive,
					// the String is neither type, and OTHER lacks the prefix.
					if (key.startsWith("MAPS-")) {
						Object o = r.getData().get(key);
						
						// Null values are skipped and add nothing to the count.
						if (o == null) {
							
						} else if (o.getClass().getName().contains("Double")) {
							Double d = (Double)o;
							
							if (d > 0.0) {
								count++;
							}
						} else if (o.getClass().getName().contains("Integer")) {
							Integer i = (Integer)o;
							
							// Zero and negative integers are not counted.
							if (i > 0) {
								count++;
							}
						}
					}
				}
				// The count is written only after the key scan has finished.
				r.getData().put(this.getKey(), count);
			}
			
		} catch (Exception e) {
			// Any exception ends the pass and is only logged. Results not yet reached get no
			// count.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
