/*
 * Records, for each search result, a pingback count and stores it under this plugin's key in the
 * result's data. The count comes from OtherUtil.countPingBack applied to the result's head HTML.
 * The constructor sets classification and display metadata, and process loops over the shared
 * CoraData.serp results. The CoraContext.aborted flag is checked before the loop and inside it.
 * Any exception is logged and ends the loop, leaving later results unset.
 */
package cora.plugins;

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
import cora.util.OtherUtil;

public class OnPageNumberOfPingBacks extends CoraBasePlugin {

	public OnPageNumberOfPingBacks(){
	
		getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorType.PAGE_LINKS);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		// The difficulty reason is configuration rather than web development, and the units are
		// classed as other.
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.CONFIGURATION);
		getFactorClassifiction().setFactorZone(FactorZone.WEB_PAGE);	
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of PingBacks"); 	
		setStory("Tune Meta Data"); 	
		setCode("CP441");
		setDisplayName("Number of PingBacks");
		setOnPageFactor();
		setZoneUrl("");
		
		setUnits("ping back links");
		setZone("web page");
		setUnitType(1);
		setDocumentation("This factor correlates the number ping back links found (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		CoraContext.zoneDetails = "";
		
		if(CoraContext.aborted)return;
		
		try{
			
			for(SearchResult r : CoraData.serp.getSearchResults()){
	
				if(CoraContext.aborted)return;
				
				// Only the head HTML is passed, so the body is not looked at by this factor.
				String html = r.getWebPage().getHeadNoScripts();
				
				// The counting rule lives entirely in OtherUtil.countPingBack; its result is
				// stored unchanged.
				Integer count = OtherUtil.countPingBack(html);
				
				r.getData().put(getKey(), count);
				 
			}
			
		}catch(Exception e){
			
			LogUtil.error(getClass().getName()+".process() Error", e);
			
		}

	}

}
