/*
 * Stores, for each search result, the distance in kilometres between the search location and the
 * business coordinates held for the result's URL. Coordinates come as strings, from the runtime
 * data map and from CoraContext.latitude and longitude, and are parsed to doubles. They are then
 * passed to ProximityUtil.distanceKM, and process writes the outcome under this plugin's key for
 * every result until CoraContext.aborted is set.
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
import cora.util.ProximityUtil;

import java.util.Map;

public class RuntimeMapsProximityKM extends CoraBasePlugin {

	public Map<String, Map<String, String>> runtimeURLData = null;

	public RuntimeMapsProximityKM(String code, String displayName, FactorClassification fc, String unit,
			String zoneLabel, String description, String betterDesc, Map<String, Map<String, String>> dataMap,
			String facUrlStr) {

		setRuntimeFactor(true);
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

		// The outer try covers the whole loop, so only exceptions outside the inner catch end it
		// early.
		try {
			for (SearchResult sr : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}

				String url = sr.getUrl();
				// 9999.0 stays for results missing from the map, lacking any coordinate, or
				// failing to parse, so every visited result still gets a number.
				Double count = 9999.0;
				if (runtimeURLData.containsKey(url)) {
					Map<String, String> businessData = runtimeURLData.get(url);

					String businessLatString = businessData.get("latitude");
					String businessLonString = businessData.get("longitude");
					// The search point is read again for each result that has map data.
					String searchLatString = CoraContext.latitude.getText();
					String searchLonString = CoraContext.longitude.getText();

					// All four strings must be non-null and non-blank; otherwise the gap is logged
					// and 9999.0 remains.
					if (businessLatString != null && businessLonString != null && !businessLatString.isBlank()
							&& !businessLonString.isBlank() && searchLatString != null && searchLonString != null
							&& !searchLatString.isBlank() && !searchLonString.isBlank()) {
						try {
							Double bLat = Double.valueOf(businessLatString);
							Double bLon = Double.valueOf(businessLonString);
							Double sLat = Double.valueOf(searchLatString);
							Double sLon = Double.valueOf(searchLonString);

							count = ProximityUtil.distanceKM(sLat, bLat, sLon, bLon, 0.0, 0.0);
						} catch (Exception e) {
							LogUtil.discreetError("ProximityKM Error: ", e);
						}
					} else {
						LogUtil.discreetError("ProximityKM is missing lat lon data.");
					}
				}
				sr.getData().put(this.getKey(), count);

			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
