/*
 * Flags each search result with 1 when JSONLDUtil.hasJSONLDNotary matches its page's lowercased
 * rendered HTML, or 0 when it does not, and stores the flag in the result's data map under this
 * plugin's key. The constructor sets the factor's classification and labels, with init() called
 * last after all of them. process then walks the shared CoraData.serp results, checking
 * CoraContext.aborted before the loop and again before each result.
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

public class OnPageHasJSONLDNotary extends CoraBasePlugin {

	public OnPageHasJSONLDNotary() {
		super();

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Has JSON-LD Notary");
		setStory("Tune Meta Data");
		setCode("CPJLD177");
		setBasic();

		setDisplayName("Has JSON-LD Notary");
		setOnPageFactor();
		setUnits("JSON-LD Notary");
		setZone("web page");
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD Notary (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted) {
			return;
		}

		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// Returning here leaves earlier results already flagged and later ones without any
				// value.
				if (CoraContext.aborted) {
					return;
				}

				// A null web page or null rendered HTML throws here or on toLowerCase, and control
				// lands in the catch below.
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;

				String lHtml = html.toLowerCase();
				if (JSONLDUtil.hasJSONLDNotary(lHtml)) {
					count = 1;
				}

				// The stored Integer is only ever 0 or 1, fitting the BOOLEAN metric type set in
				// the constructor.
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			// Any exception ends processing for every remaining result and is logged, not
			// rethrown.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
