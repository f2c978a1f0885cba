/*
 * Records a presence flag for a JSON-LD Find Action in every SERP result's rendered HTML, writing
 * 1 or 0 under this plugin's key in the result's data map. Construction sets classification,
 * naming and documentation and ends with init(). process iterates CoraData.serp, lowercases each
 * page and asks JSONLDUtil. It returns as soon as CoraContext.aborted is seen and logs any
 * exception.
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
* Name:   Has JSON-LD Find Action
* Class:  OnPageHasJSONLDFindAction
* Story:  Tune Meta Data
* Code:  CPJLD088
*
* This factor correlates the presence of a JSON-LD Find Action (in the HTML source) with rankings.
*/

public class OnPageHasJSONLDFindAction extends CoraBasePlugin {

	/**
	 * The factor is classed as BOOLEAN, and process never stores anything but 0 or 1.
	 */
	public OnPageHasJSONLDFindAction() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		// Both name setters carry the spaced form "Find Action", unlike the unspaced helper name
		// used in process.
		setNewDisplayName("Has JSON-LD Find Action");
		setStory("Tune Meta Data");
		setCode("CPJLD088");

		setBasic();
		
		setDisplayName("Has JSON-LD Find Action");
		setOnPageFactor();
		setUnits("JSON-LD Find Action");
		setZone("web page");
		setUnitType(2);	
		setDocumentation("This factor correlates the presence of a JSON-LD Find Action (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		// Checked before the try so that an aborted run does no work at all.
		if  (CoraContext.aborted) return;

		try {
			
			
			// Aborts are checked per result; the entries already written stay, and later results
			// get none.
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if  (CoraContext.aborted) return;

				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				
				String lHtml = html.toLowerCase();
				
				// A page with several Find Action blocks is treated the same as a page with one.
				if (JSONLDUtil.hasJSONLDFindAction(lHtml)) {
					count = 1;
				}
				
				// The stored value is 1 when the helper matched and 0 otherwise.
				r.getData().put(getKey(), count);
			}
		}
		
		catch (Exception e) {
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}


}
