/*
 * Writes, into each SERP result's data map under getKey(), 1 when its rendered HTML contains a
 * JSON-LD Florist block and 0 otherwise. The constructor fills in metadata and calls init().
 * process walks the static CoraData.serp, lowercasing each page before JSONLDUtil checks it. The
 * walk stops on the global abort flag, and exceptions are logged rather than rethrown.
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

/*
* Name:   Has JSON-LD Florist
* Class:  OnPageHasJSONLDFlorist
* Story:  Tune Meta Data
* Code:  CPJLD089
*
* This factor correlates the presence of a JSON-LD Florist (in the HTML source) with rankings.
*/

public class OnPageHasJSONLDFlorist extends CoraBasePlugin {

	/**
	 * Metadata only; no page is read during construction.
	 */
	public OnPageHasJSONLDFlorist() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Has JSON-LD Florist");
		setStory("Tune Meta Data");
		setCode("CPJLD089");

		setBasic();
		
		setDisplayName("Has JSON-LD Florist");
		setOnPageFactor();
		setUnits("JSON-LD Florist");
		setZone("web page");
		setUnitType(2);	
		setDocumentation("This factor correlates the presence of a JSON-LD Florist (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		// init() follows every setter, so it runs once all of the metadata above is set.
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		if  (CoraContext.aborted) return;

		try {
			
			
			// The walk covers the shared static result list in its own order.
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if  (CoraContext.aborted) return;

				// getWebPage() and getRenderedHtml() are dereferenced without null checks; a null
				// throws and the walk ends.
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				
				String lHtml = html.toLowerCase();
				
				// Detection works on the lowercased copy, so letter case in the page does not
				// affect it.
				if (JSONLDUtil.hasJSONLDFlorist(lHtml)) {
					count = 1;
				}
				
				// Presence only: one Florist block or five both store 1.
				r.getData().put(getKey(), count);
			}
		}
		
		catch (Exception e) {
			// Logged and swallowed, so results after a failing one have no entry for this key.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}


}
