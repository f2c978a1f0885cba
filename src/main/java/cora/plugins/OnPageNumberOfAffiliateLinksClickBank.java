/*
 * Takes each search result's page body, counts matches with OtherUtil.countClickBank, and stores
 * the Integer on that result under getKey(). Setup happens in the constructor: classification,
 * names, code, zone, units and documentation, and then init(). process() relies on CoraData.serp
 * being populated and reads the shared CoraContext.aborted flag before each result. Errors are
 * logged instead of propagated.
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
import cora.util.OtherUtil;

public class OnPageNumberOfAffiliateLinksClickBank extends CoraBasePlugin {

    public OnPageNumberOfAffiliateLinksClickBank() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Number of  Affiliate Links - ClickBank");
        setCode("CP398");
        setDisplayName("Number of Affiliate Links - ClickBank");

        setOnPageFactor();

        setZoneUrl("");
        setUnits("clickbank affiliate links");
        setZone("web page");
        setUnitType(1);

        setDocumentation("This factor correlates the number ClickBank affiliate links found (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");

        // Left for last so that init() runs with every value set above.
        init();
    }

    public void process(Search search, CoraPluginCache cache) {
        // Cleared at the start of process, before the abort check.
        CoraContext.zoneDetails = "";
        if (CoraContext.aborted) {
            return;
        }
        try {
            for(SearchResult r : CoraData.serp.getSearchResults()) {
                // Allows a cancel between pages. Results after the cancel point are left without
                // this factor's value.
                if(CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                // Whatever countClickBank returns, including 0, is what gets stored.
                Integer count = OtherUtil.countClickBank(html);
                r.getData().put(getKey(),count);
            }
        } catch (Exception e) {
            // One exception, for example from a null web page on one result, stops the loop. Later
            // results get nothing and the error is logged with this class name.
            LogUtil.error(getClass().getName()+".process() Error", e);
        }
    }
}
