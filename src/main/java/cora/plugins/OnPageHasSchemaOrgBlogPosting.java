/*
 * Flags each search result with 1 if SchemaUtil.hasSchemaOrgBlogPosting finds a blog posting in
 * the text from getBodyNoScripts, and with 0 if not. The flag is stored in the result's data under
 * this plugin's key. The constructor only sets classification and display metadata and ends with
 * init(). process runs through CoraData.serp, checking CoraContext.aborted before the loop and
 * before each result.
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

public class OnPageHasSchemaOrgBlogPosting extends CoraBasePlugin {

    /**
     * Every setter runs before init(), which is the final call.
     */
    public OnPageHasSchemaOrgBlogPosting() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        setNewDisplayName("Has Schema Blog Posting");
        setCode("CP324");
        setStory("Tune Schema");
        setDisplayName("Has Schema Blog Posting");
        setZoneUrl("http://schema.org/BlogPosting");
        setOnPageFactor();
        setUnits("schema.org blog posting");
        setZone("web page HTML source");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a schema.org blog posting (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }

    /**
     * The arguments are unused, and results come from CoraData.serp. Any exception is logged
     * without being rethrown, and it halts the loop, so the results after it are skipped.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        if (CoraContext.aborted)
            return;
        try {
            List<SearchResult> serp = CoraData.serp.getSearchResults();
            for (SearchResult r : serp) {
                // Allows a run that is aborted mid-list to stop between results. Earlier values
                // remain.
                if (CoraContext.aborted)
                    return;
                String html = r.getWebPage().getBodyNoScripts();
                // Holds 0 or 1. The check asks for presence, not for the number of postings.
                Integer count = 0;
                if (SchemaUtil.hasSchemaOrgBlogPosting(html))
                    count = 1;
                // Stored for every result reached, including when no posting is found.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }
    }
}
