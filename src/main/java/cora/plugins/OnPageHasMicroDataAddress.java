/*
 * Marks each search result as 1 when its page body passes SchemaUtil's microdata address check,
 * and as 0 otherwise. The constructor sets the factor's classification and labels, then calls
 * init(). Later, process() walks the shared result list in CoraData.serp and stores one value per
 * result under this plugin's key. It polls CoraContext.aborted so that a run can stop between
 * pages.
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

public class OnPageHasMicroDataAddress extends CoraBasePlugin {

    public OnPageHasMicroDataAddress() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has MicroData Address");
        setStory("Tune Schema");
        setCode("CP237");
        setDisplayName("Has MicroData Address");
        setZoneUrl("http://schema.org/address");
        setOnPageFactor();
        setUnits("microdata address");
        setZone("web page HTML source");
        setUnitType(2);

        setDocumentation("This factor correlates the presence of a micro data address (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

        // init() is the last step, so it runs only after every setter above has been applied.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted) return;
        // The try wraps the whole loop. An exception on one page ends the pass and leaves the
        // later results with no value, and the error is logged under this class's name.
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                Integer count = 0;
                // This records presence only: a page with two address properties still gets 1, not
                // 2.
                if (SchemaUtil.hasMicroDataItemPropAddress(html)) count = 1;
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {LogUtil.error(getClass().getName() + ".process() Error", e);}

    }
}
