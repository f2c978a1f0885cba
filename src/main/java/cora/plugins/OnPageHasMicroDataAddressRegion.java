/*
 * Scores each search result 1 or 0 depending on whether SchemaUtil reports a microdata address
 * region property in that page's body. The constructor fills in the factor metadata and then calls
 * init(). process() iterates over CoraData.serp.getSearchResults() and stores each score in the
 * result's own data under this plugin's key. It checks the shared CoraContext.aborted flag before
 * the loop and again before every page.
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

public class OnPageHasMicroDataAddressRegion extends CoraBasePlugin {

    public OnPageHasMicroDataAddressRegion() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        // All nine classification values go onto the object returned by getFactorClassifiction().
        // The BOOLEAN metric type matches the 0/1 values that process() writes.
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has MicroData Address Region");
        setStory("Tune Schema");
        setCode("CP239");
        setDisplayName("Has MicroData Address Region");
        setZoneUrl("http://schema.org/addressRegion");
        setOnPageFactor();
        setUnits("microdata address region");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro data address region (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        // init() is called only after every classification and display setter above has run.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                // The region check receives only this body text from the result's web page.
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;
                if (SchemaUtil.hasMicroDataItemPropAddressRegion(html)) count = 1;
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {LogUtil.error(getClass().getName() + ".process() Error", e);}

    }
}
