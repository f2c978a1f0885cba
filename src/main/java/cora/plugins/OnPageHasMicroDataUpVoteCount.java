/*
 * For each search result, stores 1 when SchemaUtil.hasMicroDataItemPropUpVoteCount matches the
 * page text and 0 when it does not. The constructor fills in the factor classification and labels,
 * then calls init(). process walks the result list shared through CoraData.serp and writes each
 * flag into that result's data map under getKey().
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

public class OnPageHasMicroDataUpVoteCount extends CoraBasePlugin {

    /**
     * CoraPlugin
     */
    public OnPageHasMicroDataUpVoteCount() {

        // MODEL FACTORS
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // The boolean metric matches what process stores: a 0 or 1 presence flag per page, never a
        // number of matches.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has MicroData Up Vote Count");
        setStory("Tune Schema");
        setCode("CP282");
        setDisplayName("Has MicroData Up Vote Count");
        setZoneUrl("https://schema.org/upvoteCount");
        setOnPageFactor();
        setUnits("microdata up vote count");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro data up vote count (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // init() comes after every setter above, so the plugin's settings are complete when it
        // runs.
        init();

    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // An abort raised before the run starts leaves no result with a value for this key.
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // The flag is checked again per result. An abort mid-loop keeps the values already
                // written and leaves the rest unset.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                
                Integer count = 0;
                // Any number of matches still gives 1. For example, three results where only the
                // second page matches end with 0, 1, 0.
                if(SchemaUtil.hasMicroDataItemPropUpVoteCount(html)) {
                    count = 1;
                }
                
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // One catch wraps the whole loop, so an exception for any result ends processing.
            // Results written before it keep their values, later ones get none, and the error is
            // logged rather than rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
