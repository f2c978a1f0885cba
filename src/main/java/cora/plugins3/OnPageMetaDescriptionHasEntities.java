/*
 * Flags whether each result's meta description mentions any entity at all. The description is
 * parsed from the script-free head. Its lowercased text is then tested with a plain substring
 * check against each string in CoraData.entityMatches. The first hit stores 1 and ends the search;
 * if nothing matches, 0 is stored under getKey(). The counting pass is shared with the
 * entity-count factor, but this one records only presence, which matches its BOOLEAN
 * classification and setUnitType(2).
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
import cora.util.WebPageUtil;

public class OnPageMetaDescriptionHasEntities extends CoraBasePlugin {

    public OnPageMetaDescriptionHasEntities() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.ENTITIES);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Meta Description Tag Has Entities");
        
        setSupportsFactorDump();
        displayMatchTypes();
        setCode("ENT011");
        setDisplayName("Meta Description Tag Has Entities");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("entities");
        setBasic();
        setZoneLabel("Meta Description Tag");
        setMatchType("Has");
        useInZones(true);
        setZone("web page Meta Description tag");
        setUnitType(2);
        setDocumentation("This factor correlates the having entities in the Meta Description tag (in the HTML source) with rankings.");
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
                String html = r.getWebPage().getHeadNoScripts();
                String text = WebPageUtil.parseMetaDescription(html);
                Integer count = 0;

                // If the entity list is empty, the value stays 0 without parsing anything further.
                if (CoraData.entityMatches.size() > 0) {
                    for (String m:CoraData.entityMatches) {
                        // Only the description is lowercased and each entry is compared as given,
                        // so entries are expected to be lowercase already; an entry with a capital
                        // letter cannot match. The substring test also fires inside longer words:
                        // the entry "art" matches "start".
                        if (text.toLowerCase().contains(m)) {
                            // One hit settles the answer, so the break skips the remaining
                            // entries; the value never goes above 1.
                            count = 1;
                            break;
                        }
                    }
                }                
                // 0 is stored as well, so every result that is reached gets the key.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception stops the remaining results from being scored, and it is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
