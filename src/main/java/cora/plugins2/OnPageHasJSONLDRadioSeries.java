/*
 * Flags every result of the shared SERP with 1 or 0, depending on whether
 * JSONLDUtil.hasJSONLDRadioSeries finds a match in its lowercased rendered HTML. The constructor
 * configures the classification and labels and then calls init(). process() later loops over
 * CoraData.serp and saves each flag under getKey() in that result's data map.
 */
package cora.plugins2;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.JSONLDUtil;
import cora.util.LogUtil;

public class OnPageHasJSONLDRadioSeries extends CoraBasePlugin {

    public OnPageHasJSONLDRadioSeries() {

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        
        setNewDisplayName("Has JSON-LD RadioSeries");
        setStory("Tune Meta Data");
        setCode("CPJLD220");
        setBasic();
        setDisplayName("Has JSON-LD RadioSeries");
        setOnPageFactor();
        setUnits("JSON-LD RadioSeries");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a JSON-LD RadioSeries (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // Runs last, so it follows every classification and display setter above.
        init();
    }


    @Override
    public void process(Search search, CoraPluginCache cache) {

        if(CoraContext.aborted) {
            return;
        }
        try {
            for(SearchResult r : CoraData.serp.getSearchResults()) {
                // A per-result abort check: stopping mid-run leaves later results with no entry
                // for this key.
                if(CoraContext.aborted) { return; }
                String html = r.getWebPage().getRenderedHtml();
                Integer count = 0;
                // The helper is always handed lowercased text, whatever case the page used.
                String lHtml = html.toLowerCase();
                if(JSONLDUtil.hasJSONLDRadioSeries(lHtml)) {
                   count = 1;
                }
                // Starts at 0 and becomes 1 on a match, so the stored value is a yes/no flag
                // rather than a count.
                r.getData().put(getKey(), count);
            }
        } catch(Exception e) {
            // A thrown exception ends the loop for all remaining results and is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
