/*
 * Scores each search result 1 or 0 depending on whether SchemaUtil reports a microdata content URL
 * property in that page's body. The constructor sets the factor's classification, code CP245 and
 * display fields, and then calls init(). process() loops over CoraData.serp's results and stores
 * each score in the result's data under getKey(). It checks the shared CoraContext.aborted flag
 * before the loop and before every page.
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

public class OnPageHasMicroDataContentUrl extends CoraBasePlugin {

    public OnPageHasMicroDataContentUrl() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has MicroData Content URL");
        setStory("Tune Schema");
        setCode("CP245");
        setDisplayName("Has MicroData Content URL");
        setZoneUrl("http://schema.org/contentUrl");
        setOnPageFactor();
        setUnits("microdata content URL");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro data content url (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        // init() is called only after all of the metadata above has been set.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // An abort that is already set means no result is read or written.
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;
                // Only presence counts: a page with several content URL properties is stored as 1.
                if (SchemaUtil.hasMicroDataItemPropContentUrl(html)) count = 1;
                // The catch outside this loop logs any exception with the class name. It also ends
                // the pass, so later results get no value.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {LogUtil.error(getClass().getName() + ".process() Error", e);}

    }
}
