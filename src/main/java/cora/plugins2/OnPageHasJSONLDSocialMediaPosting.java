package cora.plugins2;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.JSONLDUtil;
import cora.util.LogUtil;

/**
 * <p>Relies on JSONLDUtil to try to find the factor data in the rendered HTML</p>
 *
 * <p>This plugin calculates the value for each web page result (SearchResult)
 * in the CoraData.serp variable and stores it in the getData map of that
 * SearchResult under the plugin's key.</p>
 */
public class OnPageHasJSONLDSocialMediaPosting extends CoraBasePlugin {

    public OnPageHasJSONLDSocialMediaPosting() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        setNewDisplayName("Has JSON-LD SocialMediaPosting");
        setStory("Tune Meta Data");
        setCode("CPJLD240");
        setBasic();

        setDisplayName("Has JSON-LD SocialMediaPosting");
        setOnPageFactor();
        setUnits("JSON-LD SocialMediaPosting");
        setZone("web page");
        setUnitType(2);
        setDocumentation("This factor correlates the presence of a JSON-LD SocialMediaPosting (in the HTML source) with rankings.");
        setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
        // init() comes after every setter above, so it runs on the finished configuration.
        init();
    }

    /**
     * Runs the plugin to calculate values for each web page result
     * (SearchResult) in the CoraData.serp variable.
     */
    @Override
    public void process(Search search, CoraPluginCache cache) {
        // An abort before the loop stores nothing for any result.
        if (CoraContext.aborted) {
            return;
        }

        try {
            for (SearchResult r : CoraData.serp.getSearchResults()) {
                // Checked for each result so an abort stops midway; earlier results keep their
                // value, later ones get none.
                if (CoraContext.aborted) {
                    return;
                }

                String html = r.getWebPage().getRenderedHtml();

                // 1 when the page contains a JSON-LD SocialMediaPosting, otherwise 0
                Integer count = 0;

                // The SocialMediaPosting check sees lowercased HTML, so letter case in the page
                // plays no part. Null rendered HTML throws here.
                String lHtml = html.toLowerCase();
                if ( JSONLDUtil.hasJSONLDSocialMediaPosting(lHtml) ) {
                    count = 1;
                }
                // Always 0 or 1, matching the BOOLEAN metric type; replaces any earlier value
                // under this key.
                r.getData().put(getKey(), count);
            }
        } catch (Exception e) {
            // Any exception is logged, not rethrown; the loop ends and the remaining results get
            // no value.
            LogUtil.error(getClass().getName() + ".process() Error", e);
        }
    }
}
