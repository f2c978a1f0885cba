/*
 * Records, per search result, a flag that is 1 when JSONLDUtil reports a JSON-LD MedicalBusiness
 * in the lowercased rendered HTML and 0 otherwise. Classification metadata and labels are set in
 * the constructor, which ends with init(). process() reads the results of the shared
 * CoraData.serp, computes one flag per page and stores it under getKey() in that result's data. It
 * checks CoraContext.aborted before and during the loop.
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

public class OnPageHasJSONLDMedicalBusiness extends CoraBasePlugin {
	
	public OnPageHasJSONLDMedicalBusiness() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD MedicalBusiness");
		setStory("Tune Meta Data");
		setCode("CPJLD142");
		setBasic();
		setDisplayName("Has JSON-LD MedicalBusiness");
		setOnPageFactor();
		setUnits("JSON-LD MedicalBusiness");
		setZone("web page");
		
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD MedicalBusiness (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// An aborted run exits before any result is read, leaving no values from this plugin.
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
				// Only this lowercased copy is passed to JSONLDUtil; the original HTML string is
				// left as it was.
				String lHtml = html.toLowerCase();
				
				if (JSONLDUtil.hasJSONLDMedicalBusiness(lHtml)) {
					count =1;
				}
					
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			// Because the try wraps the loop, an exception on one page skips every later page.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
