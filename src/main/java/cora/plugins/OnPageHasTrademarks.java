/*
 * Marks each search result with 1 when OtherUtil.hasTM reports a trademark in the lowercased,
 * script-free body of the page, and 0 when it does not. The flag goes into the result's data map
 * under this plugin's key. The constructor only records classification and display metadata before
 * init(). process reads the shared result list, stops early when the shared abort flag is set, and
 * logs any exception rather than rethrowing it.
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

public class OnPageHasTrademarks extends CoraBasePlugin {

    public OnPageHasTrademarks() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);

        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SITE_LEVEL);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has Trademarks");
        setStory("Trust");
        setCode("CP346");
        setBasic();
        setDisplayName("Has Trademarks");
        setZoneUrl("");
        setOnPageFactor();
        setUnits("trademarks");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a trademark (in the HTML source) with rankings.");
        // Text shown to users; the stored value is a 0 or 1 flag, however many marks a page has.
        setBetterDescription("Specifically &amp;#8482;  &amp;#x2122; &amp;trade; \u2122   This factor correlates the presence of the factor on page and not the amount of that factor.");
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
                Integer count = 0;
                // hasTM receives the lowercased page, so any case-sensitive pattern inside it must
                // be written in lowercase to match.
                String lHtml = html.toLowerCase();
                // The earlier 0 is always overwritten here, so the ternary alone decides the flag.
                count = OtherUtil.hasTM(lHtml) ? 1 : 0;
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e) {
            // Logged, not rethrown: results before the failure keep their flags and later ones are
            // left unset.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
