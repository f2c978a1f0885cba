/*
 * Marks each search result 1.0 when the business behind its URL lists hours for one fixed weekday
 * that are not "Closed", and 0.0 otherwise. The constructor stores the weekday name in trigger.
 * process builds the "Business Hours - <weekday>" key from it, walks the shared result list and
 * writes each score under this plugin's key. It returns early once CoraContext.aborted is set.
 */
package cora.plugins4;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

import java.util.Map;

public class RuntimeMapsOpenWeekDay extends CoraBasePlugin {

	public Map<String, Map<String, String>> runtimeURLData = null;
	public String trigger = "X7634876rieuyt7dfghdfghgfdh";

	public RuntimeMapsOpenWeekDay(String code, String displayName, FactorClassification fc, String unit,
			String zoneLabel, String description, String betterDesc, Map<String, Map<String, String>> dataMap,
			String weekday, String facUrlStr) {
		setRuntimeFactor(true);
		// Must match the day part of the stored keys exactly; "Monday" reads "Business Hours -
		// Monday".
		this.trigger = weekday;
		this.runtimeURLData = dataMap;

		setFactorClassification(fc);
		this.displayMatchTypes();
		this.setCode(code);
		this.setNewDisplayName(displayName);
		this.setDisplayName(displayName);
		this.setZoneUrl(facUrlStr);
		this.setUnits(unit);
		this.setZoneLabel(zoneLabel);
		this.setMatchType("");
		this.useInZones(false);
		this.setZone(zoneLabel);
		this.setUnitType(2);
		this.setDescription(description);
		this.setBetterDescription(betterDesc);
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cCache) {
		if (CoraContext.aborted) {
			return;
		}

		// Because the try wraps the whole loop, an exception leaves the remaining results without
		// a value.
		try {
			for (SearchResult sr : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}

				String url = sr.getUrl();
				Double count = 0.0;
				if (runtimeURLData.containsKey(url)) {
					Map<String, String> businessData = runtimeURLData.get(url);

					String dataText = businessData.get("Business Hours - " + trigger);
					if (dataText != null) {
						// Any listed text other than "Closed" counts as open, ignoring case and
						// surrounding spaces. This includes an empty value, while a missing entry
						// stays 0.0.
						if (!"Closed".equalsIgnoreCase(dataText.trim())) {
							count = 1.0;
						}
					}
				}
				sr.getData().put(this.getKey(), count);

			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
