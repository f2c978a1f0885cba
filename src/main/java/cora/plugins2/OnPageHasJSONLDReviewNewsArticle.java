/*
 * Flags each search result with 1 when its lower-cased rendered HTML passes JSONLDUtil's Review
 * News Article check, and 0 otherwise. The constructor fills in classification, names, units and
 * documentation before init(). process() then walks the shared CoraData.serp results, stopping
 * early on CoraContext.aborted, and stores the flag under this plugin's key on each result.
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

public class OnPageHasJSONLDReviewNewsArticle extends CoraBasePlugin {

	public OnPageHasJSONLDReviewNewsArticle() {
		// This is a boolean schema factor, so the value written in process() is only ever 0 or 1.
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Has JSON-LD Review News Article");
		this.setStory("Tune Meta Data");
		this.setCode("CPJLD229");
		this.setBasic();
		this.setDisplayName("Has JSON-LD Review News Article");
		this.setOnPageFactor();
		this.setUnits("JSON-LD Review News Article");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a JSON-LD Review News Article (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// The abort flag is tested before the loop and for each result. Stopping partway leaves
		// later results without this key.
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();
				// Presence, not amount: count goes from 0 to 1 and never higher.
				if (JSONLDUtil.hasJSONLDReviewNewsArticle(lHtml)) count = 1;
				// The flag lives on the result's own data, keyed by getKey().
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			// Any exception aborts the rest of the loop, for instance a null page at
			// toLowerCase(). Later results get no value, and the error is only logged.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
