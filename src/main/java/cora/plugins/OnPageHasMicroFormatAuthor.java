/*
 * Gives each search result a 0 or 1 flag for whether SchemaUtil.hasMicroFormatAuthor matches its
 * page text. The constructor sets the classification and descriptive labels, then calls init().
 * process scans the results held in CoraData.serp, stops early when CoraContext.aborted is set,
 * and puts each flag in the result's data map under getKey().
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

//rel-author

public class OnPageHasMicroFormatAuthor extends CoraBasePlugin {

    /**
     * CoraPlugin
     */
    public OnPageHasMicroFormatAuthor() {

        // MODEL FACTORS
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // Boolean metric: process records presence only, so a page with several matches scores the
        // same 1 as a page with one.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        setNewDisplayName("Has MicroFormat Author");
        setStory("Tune Schema");
        setCode("CP285");
        setDisplayName("Has MicroFormat Author");
        setZoneUrl("http://microformats.org/wiki/rel-author");
        setOnPageFactor();
        setUnits("microformat author");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro format author (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // Runs after all the settings above have been applied.
        init();

    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // If the run is already aborted, no result receives a value for this factor.
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Rechecked per result so a long list can be stopped between pages; flags set
                // earlier stay in place.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                
                // Defaults to 0, so a page the check rejects still gets a value. For example,
                // results A and B where only B matches end with 0 and 1.
                Integer count = 0;
                if(SchemaUtil.hasMicroFormatAuthor(html)) {
                    count = 1;
                }
                
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // The catch wraps the whole loop, so one failure ends processing for all remaining
            // results; the error is logged, not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
