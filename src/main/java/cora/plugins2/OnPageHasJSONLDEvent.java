/*
 * Scores every result on the shared SERP with a presence flag for a JSON-LD Event in its rendered
 * HTML. The flag is written as 1 or 0 into the result's data map under this plugin's key. The
 * constructor sets metadata only and then calls init(). process reads CoraData.serp, lowercases
 * each page and delegates the check to JSONLDUtil, honouring the global abort flag.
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
* Name:   Has JSON-LD Event
* Class:  OnPageHasJSONLDEvent
* Story:  Tune Meta Data
* Code:  CPJLD083
*
* This factor correlates the presence of a JSON-LD Event (in the HTML source) with rankings.
*/

public class OnPageHasJSONLDEvent extends CoraBasePlugin {

	public OnPageHasJSONLDEvent() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Has JSON-LD Event");
		setStory("Tune Meta Data");
		setCode("CPJLD083");

		setBasic();
		
		setDisplayName("Has JSON-LD Event");
		setOnPageFactor();
		setUnits("JSON-LD Event");
		setZone("web page");
		setUnitType(2);	
		setDocumentation("This factor correlates the presence of a JSON-LD Event (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		// Checking before the try lets an abort that is already raised skip the whole walk without
		// touching any result.
		if  (CoraContext.aborted) return;

		try {
			
			
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if  (CoraContext.aborted) return;

				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				
				String lHtml = html.toLowerCase();
				
				// What counts as an Event is decided entirely inside JSONLDUtil; this class never
				// parses the JSON-LD itself.
				if (JSONLDUtil.hasJSONLDEvent(lHtml)) {
					count = 1;
				}
				
				r.getData().put(getKey(), count);
			}
		}
		
		catch (Exception e) {
			// Any exception, from a null page to a helper failure, is logged with the class name
			// and swallowed. The results after the failing one keep no value for this key.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}


}
