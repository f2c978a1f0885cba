/*
 * Counts US phone numbers in each search result's script-free page body and stores the count in
 * that result's data under this plugin's key. The constructor sets trust classification and
 * display metadata and calls init() last. process() walks CoraData.serp, parses each body with
 * WebPageUtil.parseUSPhoneNumbers and keeps the list length, reading CoraContext.aborted before
 * the loop and before every result.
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
 * OnPageNumberOfUSPhoneNumbers
 * For each web page:
 * Gets the number of US phone numbers.
 *
 */
public class OnPageNumberOfUSPhoneNumbers extends CoraBasePlugin {


    public OnPageNumberOfUSPhoneNumbers() {

        super();

        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);



        setNewDisplayName("Number of US Phone Numbers");
        setCode("CP451");
        setStory("Trust");

        setDisplayName("Number of US Phone Numbers");
        setZoneUrl("");
        setOnPageFactor();
        // Among the plugins in this package, only this one calls setBasic().
        setBasic();
        setUnits("phone numbers");
        setZone("web page HTML source");
        setUnitType(1);

        setDocumentation("This factor correlates the number of US phone numbers found (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");

        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {

        // set the zone details
        CoraContext.zoneDetails = "";

        // An abort already set means no result gets a count, though the zone details are still
        // reset.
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
                List<String> items = WebPageUtil.parseUSPhoneNumbers(html);
                // The stored number is the list size, so three matches give 3 and a page with none
                // gives 0; duplicate entries each count.
                Integer count = items.size();
                r.getData().put(getKey(), count);
            }


        } catch (Exception e) {
            // A thrown exception ends the pass: earlier results keep their counts, later ones stay
            // unset, and the error is only logged.
            LogUtil.error(this.getClass().getName() + ".process() Error", e);
        }

    }

}
