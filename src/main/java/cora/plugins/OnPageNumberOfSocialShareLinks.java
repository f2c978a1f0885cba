/*
 * Counts the social share links in each search result's script-free page body and stores that
 * count in the result's data under this plugin's key. The constructor sets the factor's
 * classification and display metadata, then calls init(). process() walks CoraData.serp, passes
 * each body to WebPageUtil.parseSocialShareTargets and keeps the list length. The shared
 * CoraContext.aborted flag is read before the loop and before every result, so a cancelled run
 * leaves the remaining results without a value.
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
 * OnPageNumberOfSocialShareLinks
 * For each web page:
 * Gets the number of social share links.
 *
 */
public class OnPageNumberOfSocialShareLinks extends CoraBasePlugin {


    public OnPageNumberOfSocialShareLinks() {

        super();

        // set factor classification values for this factor
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);


        setNewDisplayName("Number of Social Share Links");

        setStory("Implement Social");
        setCode("CP446");


        setDisplayName("Number of Social Share Links");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("social share links");
        setZone("web page links");
        setUnitType(1);

        setDocumentation("This factor correlates the number of social share links found (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");

        // init() is the last call, so it runs with every classification value, code and display
        // setting above already in place.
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
                    return;
                }

                // get the source
                String html = r.getWebPage().getBodyNoScripts();

                // parse targets
                List<String> pages = WebPageUtil.parseSocialShareTargets(html);
                // The value is the size of the parsed list: a body yielding three share targets
                // stores 3, one yielding none stores 0, and any repeated entry in the list is
                // counted again.
                Integer count = pages.size();
                r.getData().put(getKey(), count);
            }


        } catch (Exception e) {
            // An exception stops the loop at that result; earlier results keep their counts, later
            // ones get none, and the error is logged rather than rethrown.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
