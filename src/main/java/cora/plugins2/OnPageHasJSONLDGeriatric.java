/*
 * Marks each search result with 1 when JSONLDUtil.hasJSONLDGeriatric accepts its lowercased
 * rendered HTML and 0 when it does not, keyed by this plugin's key in the result's data map. The
 * constructor configures the factor's classification and UI text, then calls init(). process
 * visits the results in CoraData.serp in order and exits as soon as the shared CoraContext.aborted
 * flag is seen set.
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

public class OnPageHasJSONLDGeriatric extends CoraBasePlugin {

	public OnPageHasJSONLDGeriatric() {

		// Standard Metadata
		getFactorClassifiction().setFactorClass(
				FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(
				FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(
				FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(
				FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(
				FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction()
				.setFactorMatchType(
						FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(
				FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(
				FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(
				FactorClassification.FactorNote.NOT_APPLICABLE);

		// Shown on the screen
		setNewDisplayName("Has JSON-LD Geriatric");

		// Grouping
		setStory("Tune Meta Data");

		setCode("CPJLD095");
		setBasic();
		setDisplayName("Has JSON-LD Geriatric");

		// Show in UI
		setOnPageFactor();
		setUnits("JSON-LD Geriatric");
		setZone("web page");

		setUnitType(2);

		// Doc for the UI
		setDocumentation("This factor correlates the presence of a JSON-LD Geriatric (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

		// init() runs after all the metadata and display settings above are in place.
		init();
	}

	@Override
	public void process(Search s, CoraPluginCache c) {

		if (CoraContext.aborted == true)
			return;

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// An abort is caught between results, so the results before it keep their flag and
				// those after it get none.
				if (CoraContext.aborted == true)
					return;

				String html = r.getWebPage().getRenderedHtml();

				Integer count = 0;
				// Only lowercased text is handed to the check, so its matching works on
				// case-folded HTML.
				String lHtml = html.toLowerCase();
				if (JSONLDUtil.hasJSONLDGeriatric(lHtml)) {
					count = 1;
				}
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			// Logged and swallowed; a null page or HTML on one result stops the remaining results
			// from being processed.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
