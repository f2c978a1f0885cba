/*
 * Flags each search result with 1 when JSONLDUtil reports a JSON-LD LocalBusiness in the page's
 * lowercased rendered HTML, and 0 when it does not. The constructor fills in classification enums
 * and display labels, with init() last. process() reads the shared CoraData.serp result list,
 * computes one flag per page and puts it into the result's data under getKey(). It returns early
 * if CoraContext.aborted is true.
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

public class OnPageHasJSONLDLocalBusiness extends CoraBasePlugin {
	
	public OnPageHasJSONLDLocalBusiness() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD LocalBusiness");
		setStory("Tune Meta Data");
		setCode("CPJLD137");
		setBasic();
		setDisplayName("Has JSON-LD LocalBusiness");
		setOnPageFactor();
		setUnits("JSON-LD LocalBusiness");
		setZone("web page");
		
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD LocalBusiness (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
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
			
				// Starts at 0 so pages without the markup still get an explicit 0 stored rather
				// than no entry.
				Integer count = 0;
				String lHtml = html.toLowerCase();
				
				if (JSONLDUtil.hasJSONLDLocalBusiness(lHtml)) {
					count =1;
				}
					
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			// Logged with the class name. Since the try wraps the whole loop, one failing page
			// stops flagging for all pages after it.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
