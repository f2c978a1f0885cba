/*
 * Computes a presence flag per search result: 1 if the lower-cased rendered HTML passes
 * JSONLDUtil's RoofingContractor check, else 0. The constructor records the factor's
 * classification and display metadata and finishes with init(). process() goes through the shared
 * CoraData.serp results in order, quits on CoraContext.aborted, and writes each flag under this
 * plugin's key.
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

public class OnPageHasJSONLDRoofingContractor extends CoraBasePlugin {

	public OnPageHasJSONLDRoofingContractor() {
		// The boolean metric type and schema zone describe the 0-or-1 value that process()
		// produces.
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Has JSON-LD RoofingContractor");
		this.setStory("Tune Meta Data");
		this.setCode("CPJLD230");
		this.setBasic();
		this.setDisplayName("Has JSON-LD RoofingContractor");
		this.setOnPageFactor();
		this.setUnits("JSON-LD RoofingContractor");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a JSON-LD RoofingContractor (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Abort is honoured both on entry and before each result. Results after the stop point get
		// no entry.
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();
				// A page with the markup scores 1 however many times it appears; otherwise it
				// keeps 0.
				if (JSONLDUtil.hasJSONLDRoofingContractor(lHtml)) count = 1;
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			// If any result throws, such as null rendered HTML at toLowerCase(), the loop ends
			// there. Remaining results are left without a value, and the exception is logged.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
