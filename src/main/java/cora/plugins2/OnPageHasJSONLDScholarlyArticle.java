/*
 * Sets a 0-or-1 value on each search result, showing whether its lower-cased rendered HTML passes
 * JSONLDUtil's ScholarlyArticle check. The constructor fills in the factor's classification and
 * display metadata before init(). process() iterates the shared CoraData.serp results, stops on
 * CoraContext.aborted, and writes the value under this plugin's key.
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

public class OnPageHasJSONLDScholarlyArticle extends CoraBasePlugin {

	public OnPageHasJSONLDScholarlyArticle() {
		// These classification settings make this a boolean schema factor, in line with process()
		// storing only 0 or 1.
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Has JSON-LD ScholarlyArticle");
		this.setStory("Tune Meta Data");
		this.setCode("CPJLD232");
		this.setBasic();
		this.setDisplayName("Has JSON-LD ScholarlyArticle");
		this.setOnPageFactor();
		this.setUnits("JSON-LD ScholarlyArticle");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a JSON-LD ScholarlyArticle (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Both abort checks return at once. Results not yet handled are left with no value for
		// this factor.
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();
				// Count measures presence, not frequency: it is 1 for any number of matching
				// blocks.
				if (JSONLDUtil.hasJSONLDScholarlyArticle(lHtml)) count = 1;
				// The value is kept on the result's own data, under the key this plugin provides.
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			// The first exception ends the whole loop, for example null HTML failing at
			// toLowerCase(). Later results receive nothing, and the error is logged with this
			// class's name.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
