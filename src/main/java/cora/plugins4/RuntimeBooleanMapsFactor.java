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
 * This factor calculates a boolean value based on key/value from Google Maps responses.
 * It tests if the key exists. If it does and its value is true, the value is 1.
 */
public class RuntimeBooleanMapsFactor extends CoraBasePlugin {
    /**
     * Keyed by result URL, then by key name. Lookups use the exact string from getUrl, so a
     * differently written form of the same URL gets 0.
     */
    public Map<String, Map<String, Boolean>> runtimeURLData = null;
    /**
     * Placeholder; the constructor always replaces it with the key argument.
     */
    public String trigger = "X7634876rieuyt7dfghdfghgfdh";

    /**
     * Constructor
     */
    public RuntimeBooleanMapsFactor(String pluginId, String displayName, FactorClassification fc, String units,
                                    String fieldName,
                                    String description, String betterDesc,
                                    Map<String, Map<String, Boolean>> data,
                                    String key,
                                    String url
    ) {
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
        setZoneLabel(fieldName);
        setMatchType("");
        // Computed once per result, not per zone.
        useInZones(false);
        setZone(fieldName);
        setUnitType(2);
        setDescription(description);
        setBetterDescription(betterDesc);

        init();
    }

    /**
     * Process each SearchResult on the SERP.
     *
     * @param serpSearch      The initial keyword and search engine.
     * @param cache           A cache to store any intermediate processing data (avoids reprocessing).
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

                // b == for this result has the key been found with a true value?
                String url = sr.getUrl();
                Integer b = Integer.valueOf(0);
                // A missing URL, a missing key or a false value all give 0. A null stored value
                // throws on unboxing. That exception is caught below, and results after it get no
                // value.
                if (runtimeURLData.containsKey(url)) {
                        Map<String, Boolean> data = runtimeURLData.get(url);
                        if (data.containsKey(trigger)) {
                            if (data.get(trigger)) {
                                b = 1;
                            }
                        }
                }

                sr.getData().put(getKey(), b);
            }
        }
        catch (Exception e) {
            // Any exception ends the loop, so later results on the SERP get no value.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
