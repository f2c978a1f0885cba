/*
 * Scores each search result 1.0 when its URL's entry in the runtime data map has a "price_level"
 * value equal to the trigger text, ignoring case, and 0.0 otherwise. The constructor stores the
 * map and trigger, then configures the plugin. process walks the shared result list, writes each
 * score under this plugin's key and stops once CoraContext.aborted is set.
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

public class RuntimeMapsPriceLevel extends CoraBasePlugin {

	public Map<String, Map<String, String>> runtimeURLData = null;
	public String trigger = "X7634876rieuyt7dfghdfghgfdh";

	public RuntimeMapsPriceLevel(String code, String displayName, FactorClassification fc, String unit,
			String zoneLabel, String description, String betterDesc, Map<String, Map<String, String>> dataMap,
			String trigger, String facUrlStr) {

		setRuntimeFactor(true);
		this.trigger = trigger;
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

		// The try wraps the whole loop, so an exception stops scoring for every later result.
		try {
			for (SearchResult sr : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}

				String url = sr.getUrl();
				Double count = 0.0;
				// Results whose URL is not in the map still receive 0.0.
				if (runtimeURLData.containsKey(url)) {
					Map<String, String> businessData = runtimeURLData.get(url);

					String dataText = businessData.get("price_level");
					if (dataText != null) {
						// The comparison is not trimmed, so the stored text must match the trigger
						// character for character apart from case.
						if (trigger.equalsIgnoreCase(dataText)) {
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
