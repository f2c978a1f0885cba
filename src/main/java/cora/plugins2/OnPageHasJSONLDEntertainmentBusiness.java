/*
 * Records, for every result in CoraData.serp, whether the rendered page holds a JSON-LD
 * EntertainmentBusiness block. The value is stored as 1 or 0 in the result's data map under
 * getKey(). Construction fills in classification, naming and documentation and ends with init().
 * process does the per-page work and stops early if CoraContext.aborted becomes true. Failures are
 * logged rather than rethrown.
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
* Name:   Has JSON-LD EntertainmentBusiness
* Class:  OnPageHasJSONLDEntertainmentBusiness
* Story:  Tune Meta Data
* Code:  CPJLD082
*
* This factor correlates the presence of a JSON-LD EntertainmentBusiness (in the HTML source) with rankings.
*/

public class OnPageHasJSONLDEntertainmentBusiness extends CoraBasePlugin {

	public OnPageHasJSONLDEntertainmentBusiness() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		// Both display-name setters receive the same text. Editing only one gives the factor two
		// different names, depending on which value is read.
		setNewDisplayName("Has JSON-LD EntertainmentBusiness");
		setStory("Tune Meta Data");
		setCode("CPJLD082");

		setBasic();
		
		setDisplayName("Has JSON-LD EntertainmentBusiness");
		setOnPageFactor();
		setUnits("JSON-LD EntertainmentBusiness");
		setZone("web page");
		setUnitType(2);	
		setDocumentation("This factor correlates the presence of a JSON-LD EntertainmentBusiness (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		if  (CoraContext.aborted) return;

		try {
			
			
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if  (CoraContext.aborted) return;

				String html = r.getWebPage().getRenderedHtml();
				// The value starts at 0, so a page without the block is still recorded explicitly
				// rather than left without a key.
				Integer count = 0;
				
				String lHtml = html.toLowerCase();
				
				if (JSONLDUtil.hasJSONLDEntertainmentBusiness(lHtml)) {
					count = 1;
				}
				
				// Only presence is tested, so two EntertainmentBusiness blocks still store 1 and
				// none stores 0.
				r.getData().put(getKey(), count);
			}
		}
		
		catch (Exception e) {
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}


}
