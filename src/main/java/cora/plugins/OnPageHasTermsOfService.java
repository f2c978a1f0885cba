/*
 * Scores each search result with 1 when any anchor tag in its script-free body has link text
 * containing "terms" in any letter case, and 0 otherwise, storing the value under this plugin's
 * key in the result's data map. The constructor only fills in classification and display metadata
 * and then calls init(). process walks the shared result list, parses the anchor tags of each page
 * and checks each link's text. The shared abort flag is checked before the loop and before each
 * result, so an abort leaves the later results without a value.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Link;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageHasTermsOfService extends CoraBasePlugin {

    public OnPageHasTermsOfService() {
        getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TRUST);
        getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);

        getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
        getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
        getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SITE_LEVEL);
        getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
        getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
        getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
        getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has Terms of Service");
        setStory("Trust");
        setCode("CP345");
        setBasic();
        setDisplayName("Has Terms of Service");
        setOnPageFactor();
        setZoneUrl("https://en.wikipedia.org/wiki/Terms_of_service");
        setUnits("terms links");
        setZone("web page A tags");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of terms link (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        init();
    }

    @Override
    public void process(Search search, CoraPluginCache cache) {
        // Cleared at the start of each run; this plugin never writes anything else to it.
        CoraContext.zoneDetails = "";

        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                if (CoraContext.aborted) return;
                String html = r.getWebPage().getBodyNoScripts();
                List<Link> links = WebPageUtil.parseATags(html);
                // Presence flag, not a tally: it only moves from 0 to 1, so a page with three
                // matching links still stores 1.
                Integer count = 0;
                for (Link link : links) {
                    // The text is lowercased before the test, so "Terms of Use", "TERMS" and
                    // "Midterms" all match.
                    if (link
                        .getText()
                        .toLowerCase()
                        .contains("terms")
                    ) {
                        count = 1;
                    }
                }
                r.getData().put(getKey(), count);
            }
        }
        catch (Exception e) {
            // Any exception ends the whole loop after it is logged; results scored before it keep
            // their values and the rest get none.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }

}
