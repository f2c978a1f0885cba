/*
 * Records, for each search result, 1 when SchemaUtil sees a microdata answer count property in the
 * page body and 0 otherwise. The constructor sets the factor's classification and descriptive
 * fields, including code CP241, and then calls init(). process() loops over the result list shared
 * through CoraData.serp and puts each value into that result's data under getKey(). It exits
 * between pages once CoraContext.aborted is raised.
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

public class OnPageHasMicroDataAnswerCount extends CoraBasePlugin {

    public OnPageHasMicroDataAnswerCount() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has MicroData Answer Count");
        setStory("Tune Schema");
        setCode("CP241");
        setDisplayName("Has MicroData Answer Count");
        setZoneUrl("https://schema.org/answerCount");
        setOnPageFactor();
        setUnits("microdata answer count");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro data answer count (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        // This is the final call of construction, made after every setter above.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Each page is checked against the shared abort flag before its body is read. A
                // stop leaves earlier results scored and the later ones without a value.
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;
                // Only presence is tested, so a page with several answer count properties still
                // scores 1.
                if (SchemaUtil.hasMicroDataItemPropAnswerCount(html)) count = 1;
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {LogUtil.error(getClass().getName() + ".process() Error", e);}

    }
}
