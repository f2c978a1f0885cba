/*
 * Scores each search result as a store page or not. For every result in the shared CoraData.serp,
 * the rendered HTML and the URL are passed to PageTypeUtil.isStorePage, and the answer is stored
 * as 0 or 1 in the result's data map under getKey(). The constructor fills in the factor's
 * classification and display metadata and then calls init(). process() checks CoraContext.aborted
 * before the loop and again for each result.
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
import cora.util.PageTypeUtil;

public class OnPageIsStorePage extends CoraBasePlugin {

    public OnPageIsStorePage() {

        // The BOOLEAN metric type set here matches the 0 or 1 that process() writes. The COUNT
        // factors alongside this one pair with setUnitType(1), while this one uses 2.
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.STRUCTURE);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Is Store Page");
        
        setCode("PAGE008");
        setDisplayName("Is Store Page");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("store page type");
        setBasic();
        setZoneLabel("Is Store Page");
        setMatchType("Type of Page");
        useInZones(true);
        setZone("store page type");
        setUnitType(2);
        setDocumentation("This factor correlates being a store page with rankings.");
        setBetterDescription("");
        
        init();
    }
    
    @Override
    public void process(Search search, CoraPluginCache c) {
        // Zone details are cleared at the start of each run, and this factor adds nothing to them.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        
        try {            
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Aborting mid-loop keeps the values already written for earlier results and
                // leaves the later results without this key.
                if (CoraContext.aborted) {
                    return;
                }
                String html = r.getWebPage().getRenderedHtml();
                // A missing render becomes empty HTML, so the store-page check still runs with the
                // URL.
                if (html == null) {
                    html = "";
                }
                String url = r.getUrl();

                Integer count = 0;
              
                if (PageTypeUtil.isStorePage(url, html)) {
                    count = 1;
                  }

                // The value is written even when it is 0, so every result that is reached gets the
                // key.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // A single exception ends the whole loop: results after the failing one get no value,
            // and the error is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }    
    
}
