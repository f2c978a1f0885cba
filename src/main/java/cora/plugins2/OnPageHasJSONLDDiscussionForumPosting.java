/*
 * Checks every search result's rendered HTML for a JSON-LD DiscussionForumPosting block and saves
 * a 0/1 flag per result. The constructor sets the factor classification, names and documentation
 * strings. process walks CoraData.serp's results, lowercases each page and asks JSONLDUtil for
 * presence. It puts the flag into the result's data under getKey() and stops early if
 * CoraContext.aborted is set.
 */
package cora.plugins2;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.JSONLDUtil;
import cora.util.LogUtil;

public class OnPageHasJSONLDDiscussionForumPosting extends CoraBasePlugin {

    public OnPageHasJSONLDDiscussionForumPosting() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Has JSON-LD DiscussionForumPosting");
        setStory("Tune Meta Data");
        setCode("CPJLD075");
        setBasic();
        setDisplayName("Has JSON-LD DiscussionForumPosting");
        setOnPageFactor();
        setUnits("JSON-LD DiscussionForumPosting");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a JSON-LD DiscussionForumPosting (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Returning before the try means an aborted run adds nothing to any result's data.
        if (CoraContext.aborted) {
            return;
        }
        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) {
                    return;
                }
                // If getWebPage() or its rendered HTML is null, the next calls throw, and the
                // catch below ends the loop.
                String html = r.getWebPage().getRenderedHtml();
                Integer count = 0;
                String lHtml = html.toLowerCase();
                // A page with the block gets 1. For example, two results where only the first
                // matches yield 1 and then 0.
                if( JSONLDUtil.hasJSONLDDiscussionForumPosting(lHtml)) {
                    count = 1;
                }
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // The exception is logged rather than rethrown, so process itself never fails outward
            // because of one.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
