/*
 * Writes a 0/1 flag under getKey() into each CoraData.serp result: 1 when
 * JSONLDUtil.hasJSONLDHowToDirection accepts the lowercased rendered HTML, 0 otherwise. The
 * constructor first records factor classification and display settings, then calls init().
 * process() is invoked later and checks the global CoraContext.aborted flag both on entry and
 * before each result.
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

public class OnPageHasJSONLDHowToDirection extends CoraBasePlugin {

    public OnPageHasJSONLDHowToDirection() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // The BOOLEAN metric type fits the 0/1 values produced in process().
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has JSON-LD HowToDirection");
        setStory("Tune Meta Data");
        setCode("CPJLD114");
        setBasic();
        setDisplayName("Has JSON-LD HowToDirection");
        setOnPageFactor();
        setUnits("JSON-LD HowToDirection");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a JSON-LD HowToDirection (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // init() is the final step, after every setter has stored its value.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Checked for every page, so an abort takes effect right away and the pages not
                // yet reached receive no value for this key.
                if (CoraContext.aborted) return;

                String html = r.getWebPage().getRenderedHtml();
                Integer count = 0;
                // The detector sees lowercased HTML only; a null rendered page makes this call
                // throw.
                String lHtml = html.toLowerCase();
                if (JSONLDUtil.hasJSONLDHowToDirection(lHtml)) {
                    count = 1;
                }
                // A page holding several HowToDirection blocks stores 1, not their number.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // The first exception stops the loop, so every later result is left without a value;
            // the error is logged with the class name.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
