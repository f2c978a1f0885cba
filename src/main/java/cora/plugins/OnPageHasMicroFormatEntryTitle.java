/*
 * Flags each search result 1 or 0 according to whether SchemaUtil.hasMicroFormatEntryTitle matches
 * its page text. The constructor configures the factor classification, code, labels and
 * documentation, then calls init(). process reads the results shared in CoraData.serp and puts
 * each flag into that result's data map under getKey(). It returns early whenever
 * CoraContext.aborted is set, both before and during the loop.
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

//entry-title

public class OnPageHasMicroFormatEntryTitle extends CoraBasePlugin {

    /**
     * CoraPlugin
     */
    public OnPageHasMicroFormatEntryTitle() {

        // MODEL FACTORS
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // Boolean fits the stored flag, which shows presence and not a count of matches.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has MicroFormat Entry Title");
        setCode("CP290");
        setStory("Tune Schema");
        setDisplayName("Has MicroFormat Entry Title");
        setZoneUrl("http://microformats.org/wiki/hentry#Entry_Title");
        setOnPageFactor();
        setUnits("microformat entry title");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro format entry title (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // Placed after all the setters so every setting is already made when it runs.
        init();

    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // An abort before starting leaves every result without this key.
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Rechecked per result, so an abort lands between pages; earlier flags remain and
                // later results stay unset.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                
                Integer count = 0;
                // One match is enough for 1. For example, three results where the first two pages
                // match and the last does not end with 1, 1, 0.
                if(SchemaUtil.hasMicroFormatEntryTitle(html)) {
                    count = 1;
                }
                
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // The catch sits outside the loop, so an exception on one result stops the remaining
            // ones; it is only logged with the class name.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
