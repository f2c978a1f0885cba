/*
 * Stores, for every search result, the number of schema products that
 * PageTypeUtil.numberOfSchemaProducts reports for its rendered HTML, under the plugin key. No
 * shared CoraData tally is kept. process first clears CoraContext.zoneDetails, then walks
 * CoraData.serp until it finishes or CoraContext.aborted is set.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification.FactorClass;
import cora.util.FactorClassification.FactorDifficulty;
import cora.util.FactorClassification.FactorDifficultyReason;
import cora.util.FactorClassification.FactorMatchType;
import cora.util.FactorClassification.FactorMetricType;
import cora.util.FactorClassification.FactorNote;
import cora.util.FactorClassification.FactorType;
import cora.util.FactorClassification.FactorUnits;
import cora.util.FactorClassification.FactorZone;
import cora.util.LogUtil;
import cora.util.PageTypeUtil;

public class OnPageNumberOfProducts extends CoraBasePlugin {
	
	/**
	 * Sets classification, display and zone labels, with an empty zone URL and an empty match
	 * type, and calls init() last.
	 */
	public OnPageNumberOfProducts(){
		
		getFactorClassifiction().setFactorClass(FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Number of Schema Products");
		displayMatchTypes();
		setCode("PAGE010");
		setDisplayName("Number of Schema Products");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("schema products");
		setBasic();
		setZoneLabel("Schema Products");
		setMatchType("");
		setZone("web page Schema Products");
		setUnitType(1);
		setDocumentation("This factor correlates the number of schema products (in the HTML source) with rankings.");
		setBetterDescription("");
		init();
		
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache){

		// Cleared before the abort check, so it is emptied even when the run has already been
		// aborted.
		CoraContext.zoneDetails = "";		

		if(CoraContext.aborted){return;}
		
		try{

			for(SearchResult r: CoraData.serp.getSearchResults()){
				// Stops partway on abort; results already handled keep their count.
				if(CoraContext.aborted){return;}
				
				// The rendered HTML goes to the counter exactly as getRenderedHtml returns it.
				String html = r.getWebPage().getRenderedHtml();
					
				// Recognising a product is left to PageTypeUtil; only its returned number is used
				// here.
				Integer count = PageTypeUtil.numberOfSchemaProducts(html);
			
				// One Integer per result under this plugin's key, read later alongside other
				// factors for the same result.
				r.getData().put(getKey(), count);
			}
			
		}catch(Exception e){
			// Errors are logged, and results not yet reached get no value for this key.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}

		
	}
	
	
}
