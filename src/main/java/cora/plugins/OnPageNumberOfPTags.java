/*
 * Counts the paragraph tags in each search result's body HTML and stores the count under this
 * plugin's key in that result's data. The constructor sets classification and display metadata.
 * process loops over the shared CoraData.serp results, passes each body to WebPageUtil.parsePTags
 * and records the size of the returned list. A set CoraContext.aborted flag stops the loop between
 * results, and an exception is logged and ends the loop.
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
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageNumberOfPTags extends CoraBasePlugin {
	
	public OnPageNumberOfPTags(){

		// Classed as a size factor of the structure type, measured as a count of tags.
		getFactorClassifiction().setFactorClass(FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorType.STRUCTURE);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorZone.BODY_BLOCK);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.TAGS);	
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of P Tags"); 	
		setCode("CPXR24");
		setDisplayName("Number of P Tags");
		setOnPageFactor();
		
		setUnits("P Tags");
		setZone("web page");
		setUnitType(1);
		setDocumentation("This factor correlates the number P tags found (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		init();
	}
	
	
	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		// Clears the shared zone details before any result is scored.
		CoraContext.zoneDetails = "";
		
		if(CoraContext.aborted)return;

		try{
			
			for(SearchResult r : CoraData.serp.getSearchResults()){

				if(CoraContext.aborted)return;
						
				String html = r.getWebPage().getBodyNoScripts();
	
				List<String> tags = WebPageUtil.parsePTags(html);
				
				// Each element of the parsed list adds one, so an empty list records 0.
				Integer count = tags.size();
				
				r.getData().put(getKey(), count);
				 
			}
			
		}catch(Exception e){
			
			LogUtil.error(getClass().getName()+".process() Error", e);
			
		}

	}

}
