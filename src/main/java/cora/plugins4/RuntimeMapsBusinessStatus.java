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

/**
 * This factor creates value based on google maps data.
 */
public class RuntimeMapsBusinessStatus extends CoraBasePlugin {
    /**
     * Keyed by result URL, then by field name. Lookups use the exact string from getUrl.
     */
    public Map<String, Map<String, String>> runtimeURLData = null;
    /**
     * Placeholder; the constructor always replaces it with the key argument. Here the key is the
     * expected status value, not a field name.
     */
    public String trigger = "X7634876rieuyt7dfghdfghgfdh";

    /**
     * Constructor
     */
    public RuntimeMapsBusinessStatus(String pluginId, String displayName, FactorClassification fc, String units,
                       String googleFieldName,
                       String description, String betterDesc,
                       Map<String, Map<String, String>> data,
                       String key,
                       String url) {
        setRuntimeFactor(Boolean.TRUE);
        this.trigger = key;
        runtimeURLData = data;
        setFactorClassification(fc);
        displayMatchTypes();

        setCode(pluginId);
        setNewDisplayName(displayName);
        setDisplayName(displayName);
        setZoneUrl(url);
        setUnits(units);
        setZoneLabel(googleFieldName);
        setMatchType("");
        useInZones(false);
        setZone(googleFieldName);
        setUnitType(2);
        setDescription(description);
        setBetterDescription(betterDesc);

        init();
    }

    /**
     * Process each SearchResult on the SERP.
     *
     * @param serpSearch The initial keyword and search engine.
     * @param cache      A cache to store any intermediate processing data (avoids reprocessing).
     */
    @Override
    public void process(Search serpSearch, CoraPluginCache cache) {
        if (CoraContext.aborted) {
            return;
        }

        try {
            // loop through web pages
            for (SearchResult sr : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }

                // b == for this result, does the business status match the trigger
                String url = sr.getUrl();
                // Stored as a Double 1.0 or 0.0.
                Double b = Double.valueOf(0);
                if (runtimeURLData.containsKey(url)) {
                    Map<String, String> data = runtimeURLData.get(url);
                    String business_status = data.get("business_status");
                    // The comparison ignores case. A missing URL or a missing business_status
                    // field gives 0.
                    if ((business_status != null) && trigger.equalsIgnoreCase(business_status)) {
                        b = Double.valueOf(1);
                    }
                }

                sr.getData().put(getKey(), b);
            }
        } catch (Exception e) {
            // Any exception ends the loop, so later results on the SERP get no value.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
