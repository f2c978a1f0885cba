/*
 * Marks each search result on the shared SERP with 1 or 0, depending on whether its rendered HTML
 * holds a JSON-LD EmailMessage block, and stores that value in the result's data map under this
 * plugin's key. The constructor only sets descriptive metadata and then calls init(). process
 * walks CoraData.serp, lowercases each page and hands the detection to JSONLDUtil. The static
 * CoraContext.aborted flag is polled before the walk and again for each result.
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
* Name:   Has JSON-LD EmailMessage
* Class:  OnPageHasJSONLDEmailMessage
* Story:  Tune Meta Data
* Code:  CPJLD081
*
* This factor correlates the presence of a JSON-LD EmailMessage (in the HTML source) with rankings.
*/

public class OnPageHasJSONLDEmailMessage extends CoraBasePlugin {

	/**
	 * The classification marks the factor as BOOLEAN, which matches process: it writes only 0 or
	 * 1.
	 */
	public OnPageHasJSONLDEmailMessage() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Has JSON-LD EmailMessage");
		setStory("Tune Meta Data");
		setCode("CPJLD081");

		setBasic();
		
		setDisplayName("Has JSON-LD EmailMessage");
		setOnPageFactor();
		setUnits("JSON-LD EmailMessage");
		setZone("web page");
		setUnitType(2);	
		setDocumentation("This factor correlates the presence of a JSON-LD EmailMessage (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		// An abort raised before this point leaves every result without an entry for this key.
		if  (CoraContext.aborted) return;

		try {
			
			
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if  (CoraContext.aborted) return;

				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				
				// The helper only ever sees this lowercased copy, so letter case in the page
				// cannot change the outcome. A null rendered page throws here, and the catch below
				// then ends the walk.
				String lHtml = html.toLowerCase();
				
				if (JSONLDUtil.hasJSONLDEmailMessage(lHtml)) {
					count = 1;
				}
				
				r.getData().put(getKey(), count);
			}
		}
		
		catch (Exception e) {
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}


}
