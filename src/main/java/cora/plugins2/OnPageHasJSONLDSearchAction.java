/*
 * Records, for each search result it reaches, whether its lower-cased rendered HTML passes
 * JSONLDUtil's Search Action check: 1 if so, else 0. The constructor sets classification, names
 * and documentation, then calls init(). process() walks the shared CoraData.serp results, honours
 * CoraContext.aborted, and stores each value under this plugin's key.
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

public class OnPageHasJSONLDSearchAction extends CoraBasePlugin {

	public OnPageHasJSONLDSearchAction() {
		// The boolean metric type matches process(), which writes only 0 or 1.
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Has JSON-LD Search Action");
		this.setStory("Tune Meta Data");
		this.setCode("CPJLD233");
		this.setBasic();
		this.setDisplayName("Has JSON-LD Search Action");
		this.setOnPageFactor();
		this.setUnits("JSON-LD Search Action");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a JSON-LD Search Action (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Abort is tested on entry and per result. A stop partway through leaves the remaining
		// results without this key.
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();
				// Presence, not amount: a page scores 1 no matter how many Search Action blocks it
				// has.
				if (JSONLDUtil.hasJSONLDSearchAction(lHtml)) count = 1;
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			// Any exception, such as null rendered HTML, stops processing of every later result.
			// It is logged and not rethrown.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
