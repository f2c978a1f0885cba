/*
 * Gives each search result 1 when JSONLDUtil.hasJSONLDAdministrativeArea accepts its lower-cased
 * rendered HTML, otherwise 0. The constructor sets the classification, names and documentation
 * strings, with init() as its last call. process iterates CoraData.serp's results, returning at
 * once if the shared CoraContext.aborted flag is set before or during the run. Each result's data
 * map receives the value under this plugin's key.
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

public class OnPageHasJSONLDAdministrativeArea extends CoraBasePlugin {
	
	/**
	 * Every setter runs before init(), which closes the constructor.
	 */
	public OnPageHasJSONLDAdministrativeArea() {
		{
			getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
			getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
			getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
			getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
			getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
			getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
			getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
			getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
			getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
			this.setNewDisplayName("Has JSON-LD AdministrativeArea");
			this.setStory("Tune Meta Data");
		}

		this.setCode("CPJLD004");


		this.setBasic();
		this.setDisplayName("Has JSON-LD AdministrativeArea");
		this.setOnPageFactor();
		this.setUnits("JSON-LD AdministrativeArea");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a JSON-LD AdministrativeArea (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");

		init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache) {
		if(CoraContext.aborted) {
			return;
		}
		try {
			for(SearchResult r : CoraData.serp.getSearchResults()) {
				// Tested once per result, so an abort stops the loop between results and never
				// part-way through one.
				if(CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getRenderedHtml();
				// Starts at 0 and becomes 1 only on a positive check; for example, a page that
				// fails the check stores 0.
				Integer count = 0;
				String lHtml= html.toLowerCase();
				if(JSONLDUtil.hasJSONLDAdministrativeArea(lHtml)) {
					count = 1;
				}
				
				r.getData().put(this.getKey(), count);
			}
			
		} catch(Exception e) {
			// Failure in any result, such as null rendered HTML, stops processing of the rest;
			// nothing is rethrown.
			LogUtil.error(this.getClass().getName()+".process() Error", e);
		}
	}

}
