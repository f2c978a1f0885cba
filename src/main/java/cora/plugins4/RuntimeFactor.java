package cora.plugins4;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * This factor checks whether the runtime value list for each result's URL contains the trigger value.
 */
public class RuntimeFactor extends CoraBasePlugin {
    /**
     * Keyed by result URL. Lookups use the exact string from getUrl, so a differently written form
     * of the same URL gets 0.
     */
    public Map<String, List<String>> runtimeURLData = null;
    /**
     * Placeholder; the constructor always replaces it with the key argument.
     */
    public String trigger = "X7634876rieuyt7dfghdfghgfdh";

    /**
     * Constructor
     */
    public RuntimeFactor(String pluginId, String displayName, FactorClassification fc, String units,
                       String googleFieldName,
                       String description, String betterDesc,
                       Map<String, List<String>> data,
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

                // b == for this result, does its runtime data contain the trigger?
                String url = sr.getUrl();
                // Stored as an Integer 0 or 1, while the maps factors in this package store a
                // Double.
                Integer b = Integer.valueOf(0);
                if (runtimeURLData.containsKey(url)) {
                    List<String> data = runtimeURLData.get(url);
                    // List.contains uses equals, so the match is exact and case-sensitive.
                    if (data.contains(trigger)) {
                        b = 1;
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
