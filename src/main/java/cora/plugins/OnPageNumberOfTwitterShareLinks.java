/*
 * Counts Twitter share links in each search result's script-free page body and records the count
 * in the result's data under this plugin's key. The constructor sets the factor classification and
 * display text, then calls init(). process() sends each body from CoraData.serp through
 * WebPageUtil.parseTwitterShareTargets and stores the size of the returned list, checking the
 * shared abort flag before the loop and before each result.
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
import cora.util.WebPageUtil;

import java.util.List;

/**
 * OnPageNumberOfTwitterShareLinks
 * For each web page:
 * Gets the number of twitter share links.
 *
 */
public class OnPageNumberOfTwitterShareLinks extends CoraBasePlugin {


    public OnPageNumberOfTwitterShareLinks() {

        super();

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        setNewDisplayName("Number of Twitter Share Links");
        setCode("CP450");

        setStory("Implement Social");


        // Same text as setNewDisplayName above; the two are set by separate calls.
        setDisplayName("Number of Twitter Share Links");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("twitter share links");
        setZone("web page links");
        setUnitType(1);

        setDocumentation("This factor correlates the number of twitter share links found (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");

        init();
    }


    @Override
    public void process(Search search, CoraPluginCache cache) {

        // set the zone details
        CoraContext.zoneDetails = "";

        if (CoraContext.aborted) {
            return;
        }

        try {

            // for each search result
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // if aborted, stop
                if (CoraContext.aborted) {
                    // Leaving mid-loop keeps counts already written and leaves the remaining
                    // results without this key.
                    return;
                }

                // get the source
                String html = r.getWebPage().getBodyNoScripts();

                // parse targets
                List<String> pages = WebPageUtil.parseTwitterShareTargets(html);
                // A body that yields five share targets stores 5; repeats in the list are counted,
                // and an empty list stores 0.
                Integer count = pages.size();
                r.getData().put(getKey(), count);
            }


        } catch (Exception e) {
            // The error is logged and swallowed, so callers see a normal return even when some
            // results got no count.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
