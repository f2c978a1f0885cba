/*
 * Counts entity mentions in each result's meta description. The script-free head HTML goes through
 * WebPageUtil.parseMetaDescription. Then, for each string in the shared CoraData.entityMatches
 * list, MatchUtil.countMatches is added to a running total. The total is stored per result under
 * getKey(), so a description that mentions two entities three times in all stores 3. The
 * constructor labels the factor as a COUNT before init() runs, and process() checks
 * CoraContext.aborted between results.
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
import cora.util.MatchUtil;
import cora.util.WebPageUtil;

public class OnPageMetaDescriptionEntities extends CoraBasePlugin {

    public OnPageMetaDescriptionEntities() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.ENTITIES);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.ENTITIES);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Entities in Meta Description Tag");
        
        setStory("Tune Content");
        setSupportsFactorDump();
        displayMatchTypes();
        setCode("ENT008");
        setDisplayName("Entities in Meta Description Tag");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("entities");
        setBasic();
        setZoneLabel("Meta Description Tag");
        setMatchType("Match");
        useInZones(true);
        setZone("web page Meta Description tag");
        setUnitType(1);
        setDocumentation("This factor correlates the number of entities in the Meta Description tag (in the HTML source) with rankings.");
        setBetterDescription("");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cpc) {
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                // Only the head is searched, with scripts removed, because the meta description
                // tag sits in the head.
                String html = r.getWebPage().getHeadNoScripts();
                String text = WebPageUtil.parseMetaDescription(html);
                Integer count = 0;

                // If the entity list is empty, every result keeps 0.
                if (CoraData.entityMatches.size() > 0) {
                    for (String m:CoraData.entityMatches) {
                        // Counts are added up per entry with no de-duplication across entries. So
                        // text that matches two overlapping entries, such as "new york" and
                        // "york", adds to the total once for each entry.
                        count += MatchUtil.countMatches(text, m);
                    }
                }                
                // 0 is stored as well, so every result that is reached before an abort or an
                // exception gets the key.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception stops the remaining results from being scored, and it is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
