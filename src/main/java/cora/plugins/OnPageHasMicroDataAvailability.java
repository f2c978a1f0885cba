/*
 * Marks each search result 1 when SchemaUtil finds a microdata availability property in its page
 * body, and 0 otherwise. The constructor fills in the factor's classification, code CP244 and
 * descriptive text, and then calls init(). process() goes through the result list shared in
 * CoraData.serp and writes one Integer per result under this plugin's key. It returns early once
 * CoraContext.aborted is set.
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

public class OnPageHasMicroDataAvailability extends CoraBasePlugin {

    public OnPageHasMicroDataAvailability() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has MicroData Availability");
        setStory("Tune Schema");
        setCode("CP244");
        setDisplayName("Has MicroData Availability");
        setZoneUrl("http://schema.org/availability");
        setOnPageFactor();
        setUnits("microdata availability");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro data availability (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        // This final call happens only after every classification and display value above is in
        // place.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // This abort check runs once per page. Results already visited keep their values,
                // and those not yet reached get none.
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                // Every result starts at 0, so a page without the property still receives an
                // explicit entry.
                Integer count = 0;
                // For example, a page with one or several availability properties gets 1.
                if (SchemaUtil.hasMicroDataItemPropAvailability(html)) count = 1;
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {LogUtil.error(getClass().getName() + ".process() Error", e);}

    }
}
