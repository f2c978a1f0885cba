/*
 * Writes 1 or 0 into each search result's data map under getKey(), according to whether
 * SchemaUtil.hasMicroFormatEContent finds a match in the page text. The constructor first fills in
 * the classification and labels, then calls init(). process walks the results shared in
 * CoraData.serp and checks CoraContext.aborted both on entry and per result.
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

//e-content

public class OnPageHasMicroFormatEContent extends CoraBasePlugin {

    /**
     * CoraPlugin
     */
    public OnPageHasMicroFormatEContent() {

        // MODEL FACTORS
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        // Boolean matches the stored value, which marks presence rather than counting occurrences.
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        setNewDisplayName("Has MicroFormat E-Content");
        setStory("Tune Schema");
        setCode("CP287");
        setDisplayName("Has MicroFormat E-Content");
        setZoneUrl("http://microformats.org/wiki/h-entry");
        setOnPageFactor();
        setUnits("microformat e-content");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro format e-content (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // Kept after all the setters so every setting is already applied when it runs.
        init();

    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // Aborted before starting: no result gets a value for this factor.
        if (CoraContext.aborted) {
            return;
        }

        try {

            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Checking per result lets a stop land between pages; results already flagged keep
                // their value.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getBodyNoScripts();
                
                // Zero is the default, so pages without a match still carry an explicit 0. For
                // example, results where only the third page matches end with 0, 0, 1.
                Integer count = 0;
                if(SchemaUtil.hasMicroFormatEContent(html)) {
                    count = 1;
                }
                
                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // Because the catch surrounds the loop, a failure on one result leaves all later
            // results unset; the exception is logged and not passed on.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
