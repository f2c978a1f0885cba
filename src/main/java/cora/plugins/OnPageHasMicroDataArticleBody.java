/*
 * Tags each search result with 1 if SchemaUtil finds a microdata article body property in its page
 * body, or with 0 if it does not. The constructor configures the factor's classification, code
 * CP242 and display strings, and then calls init(). process() walks every result in CoraData.serp
 * and stores the Integer under this plugin's key. It checks the shared CoraContext.aborted flag
 * before starting and before each page.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.SchemaUtil;

public class OnPageHasMicroDataArticleBody extends CoraBasePlugin {

    public OnPageHasMicroDataArticleBody() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        // These nine classification calls all configure the same object from
        // getFactorClassifiction(). The BOOLEAN metric type fits the 0/1 value that process()
        // stores.
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has MicroData Article Body");
        setStory("Tune Schema");
        setCode("CP242");
        setDisplayName("Has MicroData Article Body");
        setZoneUrl("http://schema.org/articleBody");
        setOnPageFactor();
        setUnits("microdata article body");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro data article body (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        // Called last, once every field above has been set.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Aborting mid-list keeps the values already stored for earlier results.
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;
                // For example, a page with the article body property gets 1, whether it appears
                // once or many times, and a page without it gets 0.
                if (SchemaUtil.hasMicroDataItemPropArticleBody(html)) count = 1;
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {LogUtil.error(getClass().getName() + ".process() Error", e);}

    }
}
