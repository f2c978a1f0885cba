/*
 * Stores a presence flag for each search result, 1 when SchemaUtil.hasMicroFormatEDescription
 * matches the page text and 0 otherwise. The constructor sets the factor classification and
 * display text and finishes with init(). process loops over the result list shared through
 * CoraData.serp, watches CoraContext.aborted before and during the loop, and puts each flag under
 * getKey() in the result's own data map.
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

//e-description

public class OnPageHasMicroFormatEDescription extends CoraBasePlugin {

    /**
     * CoraPlugin
     */
    public OnPageHasMicroFormatEDescription() {

        // MODEL FACTORS
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // Boolean here reflects that process records presence, never the number of matches.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        setNewDisplayName("Has MicroFormat E-Description");
        setStory("Tune Schema");
        setCode("CP288");
        setDisplayName("Has MicroFormat E-Description");
        setZoneUrl("http://microformats.org/wiki/h-product");
        setOnPageFactor();
        setUnits("microformat e-description");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro format e-description (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // Comes after all the setters, so the full configuration exists when it runs.
        init();

    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // When the run is already aborted, the method returns without touching any result.
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Polled before every result, so an abort stops further checks while keeping the
                // flags stored so far.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                
                Integer count = 0;
                // Several matches on one page still give 1. For example, two results where only
                // the first matches store 1 and 0.
                if(SchemaUtil.hasMicroFormatEDescription(html)) {
                    count = 1;
                }
                
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // One failure ends the loop for every remaining result, because the try encloses it;
            // the error is logged with the class name and swallowed.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
