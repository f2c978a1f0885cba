/*
 * Flags each search result with 1 if WebPageUtil.parseUSPhoneNumbers returns at least one number
 * from the page's script-free body, else 0, and stores the flag in the result's data map under
 * this plugin's key. The constructor sets classification and display metadata and ends with
 * init(). process loops over the shared result list and checks the shared abort flag again before
 * each page. Any exception is logged and ends the loop.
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

public class OnPageHasUSPhoneNumber extends CoraBasePlugin {

    public OnPageHasUSPhoneNumber() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);

        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.TEXT_CONTENT);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has US Phone Number");
        setStory("Trust");
        setCode("CP347");
        setBasic();
        setDisplayName("Has US Phone Number");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("phone number");
        setZone("web page HTML source");
        setUnitType(2);
        setDocumentation("This factor correlates pressence of a US phone number found (in the HTML source) with rankings.");
        setBetterDescription("This factor does not involve any match counts.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        CoraContext.zoneDetails = "";

        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                // Unlike the plugins that lowercase first, this one passes the body as it is, so
                // any case handling is up to the parser.
                List<String> items = WebPageUtil.parseUSPhoneNumbers(html);
                // Only emptiness matters: one number or five numbers both give 1, and none gives
                // 0.
                Integer count = items.size() > 0 ? 1 : 0;
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e) {
            // Results scored before the failure keep their flags; later ones are left without a
            // value.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
