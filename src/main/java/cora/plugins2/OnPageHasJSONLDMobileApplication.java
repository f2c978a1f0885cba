/*
 * Computes a 0/1 factor per page for JSON-LD MobileApplication markup. The constructor records
 * classification, labels and code, then calls init(); process() iterates the shared CoraData.serp
 * results, runs JSONLDUtil.hasJSONLDMobileApplication on each page's lowercased rendered HTML, and
 * stores the outcome in that result's data under getKey(). CoraContext.aborted is checked before
 * the loop and before each page.
 */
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

public class OnPageHasJSONLDMobileApplication extends CoraBasePlugin {
	/**
	 * init() comes last so it runs with every setting above already applied.
	 */
	public OnPageHasJSONLDMobileApplication() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Has JSON-LD MobileApplication");
		setStory("Tune Meta Data");
		setCode("CPJLD151");
		setBasic();
		setDisplayName("Has JSON-LD MobileApplication");
		setOnPageFactor();
		setUnits("JSON-LD MobileApplication");
		setZone("web page");
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD MobileApplication (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				// A null rendered HTML makes the toLowerCase call below throw, which ends the
				// pass.
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();
				// A page that passes the helper gets 1, every other page 0.
				if (JSONLDUtil.hasJSONLDMobileApplication(lHtml)) count = 1;
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			// The message carries the class name, so log lines show which factor failed.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
