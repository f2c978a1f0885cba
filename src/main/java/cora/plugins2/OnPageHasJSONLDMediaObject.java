/*
 * Writes 1 or 0 into each search result depending on whether JSONLDUtil finds a JSON-LD
 * MediaObject in the page's rendered HTML after lowercasing. The constructor sets the
 * classification, code and labels before calling init(). process() walks CoraData.serp's results
 * one at a time and places each flag in that result's data under getKey(). It exits early whenever
 * CoraContext.aborted is true.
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

public class OnPageHasJSONLDMediaObject extends CoraBasePlugin {
	
	public OnPageHasJSONLDMediaObject() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD MediaObject");
		setStory("Tune Meta Data");
		setCode("CPJLD141");
		setBasic();
		setDisplayName("Has JSON-LD MediaObject");
		setOnPageFactor();
		setUnits("JSON-LD MediaObject");
		setZone("web page");
		
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD MediaObject (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		// Called last, so it runs with every value set by the lines above.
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
			
				// Defaults to 0 and is raised to 1 at most once, so a page with many MediaObjects
				// still records 1.
				Integer count = 0;
				String lHtml = html.toLowerCase();
				
				if (JSONLDUtil.hasJSONLDMediaObject(lHtml)) {
					count =1;
				}
					
				// Every result handled before an abort or exception gets exactly one entry under
				// this plugin's key.
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
