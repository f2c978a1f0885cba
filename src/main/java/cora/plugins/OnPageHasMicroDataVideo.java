/*
 * Marks each search result with 1 if SchemaUtil.hasMicroDataItemPropVideo matches its page text
 * and 0 otherwise. The constructor registers the factor's classification and labels and ends with
 * init(). process then reads the shared CoraData.serp results and stores one flag per result under
 * getKey(), halting whenever CoraContext.aborted is set.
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

public class OnPageHasMicroDataVideo extends CoraBasePlugin {

    /**
     * CoraPlugin
     */
    public OnPageHasMicroDataVideo() {

        // MODEL FACTORS
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // A boolean metric fits the 0/1 flag that process stores for each page.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        setNewDisplayName("Has MicroData Video");
        setStory("Tune Schema");
        setCode("CP284");
        setDisplayName("Has MicroData Video");
        setZoneUrl("http://schema.org/video");
        setOnPageFactor();
        setUnits("microdata video");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro data video (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // Placed after every setter, so the plugin's settings are complete when it runs.
        init();

    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // An abort before the loop leaves this factor unset on every result.
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // The abort flag is read once per result, so a stop takes effect before the next
                // page is checked, and flags already stored stay.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                
                Integer count = 0;
                // Example: four results where only the first and last pages match end with the
                // values 1, 0, 0, 1.
                if(SchemaUtil.hasMicroDataItemPropVideo(html)) {
                    count = 1;
                }
                
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // Errors are logged with the class name and swallowed. The loop does not resume, so
            // results after the failing one have no entry.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
