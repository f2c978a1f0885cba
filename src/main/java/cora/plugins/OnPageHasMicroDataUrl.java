/*
 * Flags each search result 1 or 0 according to whether SchemaUtil.hasMicroDataItemPropUrl matches
 * its page text. The constructor sets the classification and labels before calling init(). process
 * reads the results shared through CoraData.serp and stores each flag in that result's data map
 * under getKey(). It polls CoraContext.aborted before and inside the loop, so a stop request ends
 * the run early.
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

public class OnPageHasMicroDataUrl extends CoraBasePlugin {

    /**
     * CoraPlugin
     */
    public OnPageHasMicroDataUrl() {

        // MODEL FACTORS
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // Boolean agrees with process, which records presence as 0 or 1 rather than a count.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

     
        setNewDisplayName("Has MicroData URL");
        setStory("Tune Schema");
        setCode("CP283");
        setDisplayName("Has MicroData URL");
        setZoneUrl("http://schema.org/url");
        setOnPageFactor();
        setUnits("microdata url");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro data url (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // Called last, once all the setters above have run.
        init();

    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // Returning here writes nothing for any result.
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Stopping here keeps the flags already written, and results later in the list get
                // no entry for this key.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                
                // Starting at 0 gives a page with no match an explicit value instead of a missing
                // key.
                Integer count = 0;
                if(SchemaUtil.hasMicroDataItemPropUrl(html)) {
                    count = 1;
                }
                
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // A thrown exception stops the whole loop, not just one result, so results after the
            // failing one stay unset; it is logged, not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
