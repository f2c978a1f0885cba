/*
 * Computes one yes/no ranking factor: for each search result it reaches, it checks whether the
 * rendered HTML holds a JSON-LD Reportage News Article, using JSONLDUtil. The constructor sets the
 * factor's classification and display metadata, then calls init(). process() later walks the
 * shared CoraData.serp result list and stores 1 or 0 on each result under this plugin's key.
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

public class OnPageHasJSONLDReportageNewsArticle extends CoraBasePlugin {

	public OnPageHasJSONLDReportageNewsArticle() {
		// The classification marks this as a boolean schema-zone relevancy factor, which matches
		// process() storing only 0 or 1.
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Has JSON-LD Reportage News Article");
		this.setStory("Tune Meta Data");
		this.setCode("CPJLD225");
		this.setBasic();
		this.setDisplayName("Has JSON-LD Reportage News Article");
		this.setOnPageFactor();
		this.setUnits("JSON-LD Reportage News Article");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a JSON-LD Reportage News Article (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Abort is checked before the loop and again for each result. An abort partway through
		// returns at once, so later results get no value under this key.
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();
				// Presence, not amount: count stays 0 or 1 however many times the markup appears.
				if (JSONLDUtil.hasJSONLDReportageNewsArticle(lHtml)) count = 1;
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			// Any exception ends the whole loop, for example a null rendered page failing at
			// toLowerCase(). The results after the failing one get no value, and the error is
			// logged with this class's name.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
