/*
 * Counts the Twitter accounts found in each search result's script-free HTML and stores the number
 * in that result's data under this plugin's key. The text comes from getHtmlNoScripts, whereas the
 * other counters in this package read getBodyNoScripts, and is parsed with
 * WebPageUtil.parseTwitterAccounts. The constructor sets classification and display metadata and
 * ends with init(). process() loops over CoraData.serp and stops early when CoraContext.aborted is
 * set.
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
 * OnPageNumberOfTwitterAccounts
 * For each web page:
 *
 * Gets the number of twitter accounts.
 *
 */
public class OnPageNumberOfTwitterAccounts extends CoraBasePlugin {


    public OnPageNumberOfTwitterAccounts() {

        super();

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        setNewDisplayName("Number of Twitter Accounts");
        setCode("CP449");

        setStory("Implement Social");

        setDisplayName("Number of Twitter Accounts");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("twitter accounts");
        setZone("web page links");
        setUnitType(1);

        setDocumentation("This factor correlates the number of twitter accounts found (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");

        // init() goes last so all classification values, the code and the display settings are set
        // before it runs.
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // set the zone details
        CoraContext.zoneDetails = "";

        // An abort seen here skips every result, while the zone details have already been cleared.
        if (CoraContext.aborted) {
            return;
        }

        try {

            // for each search result
            for (SearchResult r : CoraData.serp.getSearchResults()) {

                // if aborted, stop
                if (CoraContext.aborted) {
                    return;
                }

                // get the source
                String html = r.getWebPage().getHtmlNoScripts();

                // parse targets
                List<String> pages = WebPageUtil.parseTwitterAccounts(html);
                // Only the number of parsed accounts is kept: a list of four entries stores 4, an
                // empty list stores 0.
                Integer count = pages.size();
                r.getData().put(getKey(), count);
            }


        } catch (Exception e) {
            // Exceptions are logged, not rethrown; results reached before the failure keep their
            // values.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
