/*
 * Marks each search result with 1 when SchemaUtil.hasSchemaMarkup reports markup in the page's
 * full HTML, and with 0 otherwise. The value is stored in the result's data under this plugin's
 * key. The constructor sets classification and display metadata and then calls init(). process
 * walks the shared result list and checks CoraContext.aborted before it starts and again before
 * each result.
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

import java.util.List;

public class OnPageHasSchemaMarkup extends CoraBasePlugin {

    /**
     * Every classification and metadata setter runs before init(), which comes last.
     */
    public OnPageHasSchemaMarkup() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Has Schema Markup");
        setCode("CP319");
        setStory("Tune Schema");
        setDisplayName("Has Schema Markup");
        setZoneUrl("https://schema.org/");
        setOnPageFactor();
        setUnits("schema markup");
        setZone("web page HTML source");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of schema markup (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }

    /**
     * Takes results from CoraData.serp rather than from the search argument. A single exception
     * stops the loop for all remaining results, and it is only logged.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted)
            return;
        try {
            List<SearchResult> serp = CoraData.serp.getSearchResults();
            for (SearchResult r : serp) {
                if (CoraContext.aborted)
                    return;
                // The whole page HTML is passed here, while the schema.org type plugins beside
                // this one pass getBodyNoScripts instead.
                String html = r.getWebPage().getHtml();
                // Stays 0 unless the check succeeds. It records presence, not an amount.
                Integer count = 0;
                if (SchemaUtil.hasSchemaMarkup(html))
                    count = 1;
                // Stored even when it is 0, so every result reached before an abort or an error
                // ends up with a value.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
