/*
 * Computes a presence flag per search result: 1 if the rendered page HTML contains a JSON-LD
 * Language, else 0. The constructor records classification, labels and code, then calls init().
 * process() walks the shared CoraData.serp results, lowercases each page's HTML and passes it to
 * JSONLDUtil.hasJSONLDLanguage. It writes the 0 or 1 into that result's data map under getKey().
 * The shared CoraContext.aborted flag lets a cancelled run return early.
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

public class OnPageHasJSONLDLanguage extends CoraBasePlugin {

    public OnPageHasJSONLDLanguage() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Has JSON-LD Language");
        setStory("Tune Meta Data");
        setCode("CPJLD130");
        setBasic();
        setDisplayName("Has JSON-LD Language");
        setOnPageFactor();
        setUnits("JSON-LD Language");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a JSON-LD Language (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // Placed after every setter so init() works with the final configuration.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted == true) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // Polled before each page; on abort, results not yet reached are left without a
                // value.
                if (CoraContext.aborted == true) {
                    return;
                }

                String html = r.getWebPage().getRenderedHtml();
                Integer count = 0;

                String lHtml = html.toLowerCase();
                if (JSONLDUtil.hasJSONLDLanguage(lHtml)) {
                    // Set to 1 at most once, so the stored value stays 0 or 1 however many
                    // Language blocks the page carries.
                    count = 1;
                }

                r.getData().put(getKey(), count);
            }

        } catch (Exception e) {
            // A failure on one page, for example a null page or HTML, skips all remaining results;
            // the exception is only logged.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }

    }

}
