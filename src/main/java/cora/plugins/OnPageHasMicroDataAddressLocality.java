/*
 * Gives every search result a 0 or 1 for whether SchemaUtil finds a microdata address locality
 * property in the body returned by getBodyNoScripts. Construction records the factor's
 * classification, its boolean metric type, code CP238 and display text, and ends with init().
 * During a run, process() reads CoraData.serp and writes one Integer per result under getKey(). It
 * returns as soon as the shared CoraContext.aborted flag is set.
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

public class OnPageHasMicroDataAddressLocality extends CoraBasePlugin {

    public OnPageHasMicroDataAddressLocality() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has MicroData Address Locality");
        setStory("Tune Schema");
        setCode("CP238");
        setDisplayName("Has MicroData Address Locality");
        setZoneUrl("http://schema.org/addressLocality");
        setOnPageFactor();
        setUnits("microdata address locality");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro data address locality (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // If the abort flag is already set when process() is called, no result is touched.
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Returning here keeps the values already written for earlier results, while the
                // later ones get no entry.
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                // The value is stored as an Integer 0 or 1 rather than a boolean. For example, a
                // page that carries the locality property once or many times yields 1.
                Integer count = 0;
                if (SchemaUtil.hasMicroDataItemPropAddressLocality(html)) count = 1;
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {LogUtil.error(getClass().getName() + ".process() Error", e);}

    }
}
