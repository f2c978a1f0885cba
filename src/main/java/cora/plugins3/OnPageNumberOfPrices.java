/*
 * Stores, for every search result, the number of prices that PageTypeUtil.numberOfPrices finds in
 * its rendered HTML, under the plugin key. Nothing is added to any shared CoraData tally. process
 * first clears CoraContext.zoneDetails, then walks CoraData.serp until it finishes or
 * CoraContext.aborted is set.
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

public class OnPageNumberOfPrices extends CoraBasePlugin {
	
	/**
	 * Sets classification, display and zone labels, with an empty zone URL and an empty match
	 * type, and calls init() last.
	 */
	public OnPageNumberOfPrices(){
		
		getFactorClassifiction().setFactorClass(FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Number of Prices");
		displayMatchTypes();
		setCode("PAGE009");
		setDisplayName("Number of Prices");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("prices");
		setBasic();
		setZoneLabel("Prices");
		setMatchType("");
		setZone("web page Prices");
		setUnitType(1);
		setDocumentation("This factor correlates the number of prices $\u20ac\u00a3 (in the HTML source) with rankings.");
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
				
				String html = r.getWebPage().getRenderedHtml();
				// A null page becomes an empty string, so the counter never receives null from
				// here.
				if(html == null){
					html = "";
				}
					
				// How a price is recognised is decided inside PageTypeUtil; this plugin only
				// stores the number it returns.
				Integer count = PageTypeUtil.numberOfPrices(html);
			
				r.getData().put(getKey(), count);
			}
			
		}catch(Exception e){
			// Errors are logged, and results not yet reached get no value for this key.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}

		
	}
	
	
}
