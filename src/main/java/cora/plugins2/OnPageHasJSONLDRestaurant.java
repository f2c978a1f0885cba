/*
 * Records for each search result whether its rendered HTML holds a JSON-LD Restaurant, as judged
 * by JSONLDUtil on the lower-cased page. The constructor configures the factor's classification,
 * names and documentation, then calls init(). process() walks the shared CoraData.serp results in
 * order and writes 1 or 0 under getKey() on each one.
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

public class OnPageHasJSONLDRestaurant extends CoraBasePlugin {

	public OnPageHasJSONLDRestaurant() {
		// The boolean metric type fits the 0-or-1 value that process() writes.
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Has JSON-LD Restaurant");
		this.setStory("Tune Meta Data");
		this.setCode("CPJLD227");
		this.setBasic();
		this.setDisplayName("Has JSON-LD Restaurant");
		this.setOnPageFactor();
		this.setUnits("JSON-LD Restaurant");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a JSON-LD Restaurant (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// The check at entry and the check inside the loop both return at once on abort. Results
		// not yet reached keep no value for this factor.
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();
				// The count never exceeds 1: a page with two Restaurant blocks scores the same as
				// one with a single block.
				if (JSONLDUtil.hasJSONLDRestaurant(lHtml)) count = 1;
				// The value is stored on the result itself, keyed by this plugin.
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			// An exception on any result ends processing for the rest. For example, null rendered
			// HTML throws at toLowerCase(). The exception is logged with this class's name and is
			// not rethrown.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
