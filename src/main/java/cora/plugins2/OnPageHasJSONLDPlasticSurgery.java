/*
 * Turns the presence of JSON-LD PlasticSurgery markup into a 0/1 value on each search result. The
 * constructor configures the classification, labels and documentation. process reads each result
 * from CoraData.serp, lowercases its rendered HTML, calls JSONLDUtil.hasJSONLDPlasticSurgery, and
 * stores the outcome under getKey(), returning early whenever CoraContext.aborted is set.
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

public class OnPageHasJSONLDPlasticSurgery extends CoraBasePlugin {

    public OnPageHasJSONLDPlasticSurgery() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Has JSON-LD PlasticSurgery");
        setStory("Tune Meta Data");
        setCode("CPJLD204");
        setBasic();
        setDisplayName("Has JSON-LD PlasticSurgery");
        setOnPageFactor();
        setUnits("JSON-LD PlasticSurgery");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a JSON-LD PlasticSurgery (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // The final call of the constructor, made once the settings above are all assigned.
        init();
    }


    @Override
    public void process(Search search, CoraPluginCache cache) {
        if(CoraContext.aborted) { return; }
        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // A check per page: if the flag turns on partway through, the remaining results
                // are left without this key.
                if(CoraContext.aborted) { return; }
                String html = r.getWebPage().getRenderedHtml();
                // Defaults to 0; only a positive helper result raises it to 1, and nothing raises
                // it further.
                Integer count = 0;
                String lHtml = html.toLowerCase();
                if(JSONLDUtil.hasJSONLDPlasticSurgery(lHtml)) {
                    count=1;
                }
                r.getData().put(getKey(), count);
            }
        } catch(Exception e) {
            // A null or failing page ends the loop rather than just that page, since the try wraps
            // the whole for statement.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }

}
