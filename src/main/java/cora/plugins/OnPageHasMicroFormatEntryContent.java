/*
 * For every search result it processes, records 1 if SchemaUtil.hasMicroFormatEntryContent matches
 * the page text and 0 if not. The constructor sets the classification, labels and documentation
 * strings, with init() called only after them. process iterates CoraData.serp's shared results and
 * stores each flag in that result's data map under getKey(). It checks CoraContext.aborted on
 * entry and again before each result.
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

//Entry Content

public class OnPageHasMicroFormatEntryContent extends CoraBasePlugin {

    /**
     * CoraPlugin
     */
    public OnPageHasMicroFormatEntryContent() {

        // MODEL FACTORS
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // A boolean metric, since the stored value only says whether the page matched.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        setNewDisplayName("Has MicroFormat Entry Content");
        setStory("Tune Schema");
        setCode("CP289");
        setDisplayName("Has MicroFormat Entry Content");
        setZoneUrl("http://microformats.org/wiki/hentry#Entry_Content");
        setOnPageFactor();
        setUnits("microformat entry content");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro format entry content (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // Follows every setter so the configuration is complete beforehand.
        init();

    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // An abort before the loop means no result gets this factor's value.
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // The per-result check lets a stop take effect between pages, keeping values
                // already written and skipping the rest.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                
                // Zero unless the check passes, so every page reached gets an explicit value. For
                // example, results where only the middle of three pages matches give 0, 1, 0.
                Integer count = 0;
                if(SchemaUtil.hasMicroFormatEntryContent(html)) {
                    count = 1;
                }
                
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // The try spans the whole loop, so an exception on any result ends processing for
            // those after it; it is logged and not rethrown.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
