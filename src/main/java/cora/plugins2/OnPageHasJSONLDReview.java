/*
 * Turns each search result's rendered HTML into a 0-or-1 value: 1 when JSONLDUtil finds a JSON-LD
 * Review in the lower-cased page. The constructor sets classification and display metadata and
 * ends with init(). process() iterates the shared CoraData.serp list, honours CoraContext.aborted
 * between results, and stores the value under this plugin's key.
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

public class OnPageHasJSONLDReview extends CoraBasePlugin {

	public OnPageHasJSONLDReview() {
		// These settings declare a boolean schema factor, matching the 0 or 1 stored by process().
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		this.setNewDisplayName("Has JSON-LD Review");
		this.setStory("Tune Meta Data");
		this.setCode("CPJLD228");
		this.setBasic();
		this.setDisplayName("Has JSON-LD Review");
		this.setOnPageFactor();
		this.setUnits("JSON-LD Review");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a JSON-LD Review (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		// init() comes last, after all the metadata it follows has been set.
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				// Rechecked per result, so an abort stops quickly. Any results left over then have
				// nothing stored for this key.
				if (CoraContext.aborted) return;
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				String lHtml = html.toLowerCase();
				// Presence, not a count: 1 whether the page has one review block or many.
				if (JSONLDUtil.hasJSONLDReview(lHtml)) count = 1;
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			// A failure on one result, such as null rendered HTML, skips every result after it. It
			// is logged, not rethrown.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
