/*
 * Counts how many entries of the shared CoraData.entityMatches list appear anywhere in each
 * result's script-free body text. The body is lowercased once, and each entry is lowercased and
 * tested as a plain substring. Each entry that is present adds 1 whatever its number of
 * occurrences, and the total is stored under getKey(). For example, the body "Paris is in France,
 * Paris!" with the entries paris, france and rome stores 2. process() clears zoneDetails and
 * checks CoraContext.aborted before the loop and for each result.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

public class OnPageNumberOfEntitiesUsed extends CoraBasePlugin {

    public OnPageNumberOfEntitiesUsed() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.DIVERSITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.ENTITIES);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.DISTINCT_OCCURRENCES);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.ENTITIES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Number of Distinct Entities Used");
        
        setStory("Tune Content");
        setSupportsFactorDump();
        displayMatchTypes();
        setCode("ENT000a");
        setDisplayName("Number of Entities Used");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("entities");
        setBasic();
        setZoneLabel("HTML Tag");
        setMatchType("Match");
        useInZones(true);
        setZone("web page HTML tag");
        setUnitType(1);
        setDocumentation("This factor correlates the number of unique entities used in the HTML tag (in the HTML source) with rankings.");
        setBetterDescription("");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache c) {
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        
        try {            
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                // The body is lowercased here and each entry is lowercased below, so matching
                // ignores case on both sides.
                String html = r.getWebPage().getBodyNoScripts().toLowerCase();
                Integer count = 0;

                // If the entity list is empty, every result keeps 0.
                if (CoraData.entityMatches.size() > 0) {
                    for (String m:CoraData.entityMatches) {
                        // This is a presence test, so an entry mentioned five times still adds 1.
                        // A duplicate entry in the list adds again, and short entries also match
                        // inside longer words: "art" is found in "start".
                        if (html.contains(m.toLowerCase())) {
                            count += 1;
                        }
                    }
                }                                
                // 0 is stored as well, so every result that is reached gets the key.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception ends scoring for the remaining results, and it is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }    
    
}
