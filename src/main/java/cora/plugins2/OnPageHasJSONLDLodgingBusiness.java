/*
 * Decides, for each search result, whether its rendered HTML carries a JSON-LD LodgingBusiness,
 * using JSONLDUtil on a lowercased copy, and records 1 or 0. The constructor registers
 * classification and labels and calls init() at the end. process() takes the results from the
 * shared CoraData.serp and writes one flag into each result's data under getKey(). It honours
 * CoraContext.aborted before and inside the loop.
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

public class OnPageHasJSONLDLodgingBusiness extends CoraBasePlugin {
	
	public OnPageHasJSONLDLodgingBusiness() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD LodgingBusiness");
		setStory("Tune Meta Data");
		setCode("CPJLD139");
		setBasic();
		setDisplayName("Has JSON-LD LodgingBusiness");
		setOnPageFactor();
		setUnits("JSON-LD LodgingBusiness");
		setZone("web page");
		
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD LodgingBusiness (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		// Placed after all the setters, so the factor's code, labels and classification are set
		// before it runs.
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted == true) {
			return;
		}
		
		try {
			for (final SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted == true) {
					return;
				}
				
				String html = r.getWebPage().getRenderedHtml();
			
				Integer count = 0;
				String lHtml = html.toLowerCase();
				
				// HTML with no LodgingBusiness leaves count at 0, while one or more matches give
				// 1.
				if (JSONLDUtil.hasJSONLDLodgingBusiness(lHtml)) {
					count =1;
				}
					
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			// Catches every exception for the whole loop and logs it. Pages after the failure keep
			// no value.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
