/*
 * Copies the US traffic value that Data For SEOs reports for each result's domain into that search
 * result's data, so it can be correlated with ranking. The constructor sets the classification and
 * display settings. process walks CoraData.serp's results, looks each domain up in the shared
 * CoraData.dataForSEOsAPIData map and writes the value under this plugin's key. The map must be
 * filled before process runs, and the shared CoraContext.aborted flag lets a cancel stop the walk.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.DFSCompetitorData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

/**
 * This class will parse US traffic from Data For SEOs and map to search
 * results.
 */
public class DataForSEOsUSTraffic extends CoraBasePlugin {

    /**
     * All the classification setters act on the object from getFactorClassifiction, and init()
     * comes after every setting.
     */
    public DataForSEOsUSTraffic() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Data For SEOs US Traffic");
        displayMatchTypes();

        setCode("DFS006");
        setDisplayName("Data For SEOs US Traffic");
        setZoneUrl("");
        setUnits("US traffic");
        setBasic();
        setZoneLabel("Domain");
        setMatchType("");
        useInZones(false);
        setZone("domain");
        setUnitType(1);
        setDocumentation("This factor correlates the US traffic according to Data For SEOs with rankings.");
        setBetterDescription("Requires Data For SEOs API access.");
        init();
    }

    /**
     * Stores the Data For SEOs value of each result's domain in the result
     * data, or 0 when the domain has no data.
     *
     * @param search
     * @param cache
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // The flag is polled for each result, so a cancel keeps the earlier entries and
                // leaves the later results empty.
                if (CoraContext.aborted) {
                    return;
                }
                String domain = r.getWebPage().getDomainName();
                // A result whose domain is missing from the map gets 0.0, so it still has an
                // entry.
                Double count = 0.0;
                if (CoraData.dataForSEOsAPIData.containsKey(domain)) {
                    DFSCompetitorData data = CoraData.dataForSEOsAPIData.get(domain);
                    count = data.getUsTrafficValue().doubleValue();
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
