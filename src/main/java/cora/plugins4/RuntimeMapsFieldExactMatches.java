package cora.plugins4;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;

import java.util.Map;

/**
 * This factor creates value based on google maps data.
 */
public class RuntimeMapsFieldExactMatches extends CoraBasePlugin {
    /**
     * Keyed by result URL, then by field name. Lookups use the exact string from getUrl.
     */
    public Map<String, Map<String, String>> runtimeURLData = null;
    /**
     * Placeholder; the constructor always replaces it with the key argument. Here the key names
     * the field whose text is searched.
     */
    public String trigger = "X7634876rieuyt7dfghdfghgfdh";

    /**
     * Constructor
     */
    public RuntimeMapsFieldExactMatches(String pluginId, String displayName, FactorClassification fc, String units,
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
        setUnitType(1);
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

                // b == for this result, number of search matches in the trigger field
                String url = sr.getUrl();
                Double b = Double.valueOf(0);
                if (runtimeURLData.containsKey(url)) {
                    Map<String, String> data = runtimeURLData.get(url);
                    // A missing URL or a missing field leaves the count at 0.
                    String text = data.get(trigger);
                    if (text != null) {
                        // Counts occurrences of the search keyword in that field. Starting from 0,
                        // b ends up as the count stored as a Double.
                        b += MatchUtil.countMatches(text, serpSearch.getSearch());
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
