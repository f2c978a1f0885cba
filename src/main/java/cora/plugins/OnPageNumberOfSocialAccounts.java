/*
 * Counts, for each search result, the social accounts that WebPageUtil.parseSocialAccounts finds
 * in the body HTML, and stores the count under this plugin's key in the result's data. The
 * constructor sets classification and display metadata under the "Implement Social" story. process
 * loops over the shared CoraData.serp results. The shared aborted flag ends the loop between
 * results, and an exception is logged and ends it too, leaving later results unset.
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

public class OnPageNumberOfSocialAccounts extends CoraBasePlugin {

	public OnPageNumberOfSocialAccounts(){

		getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorType.SOCIAL);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		// The classification marks the difficulty reason and zone as off page, even though
		// setOnPageFactor is called below.
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);	
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of Social Accounts"); 	
		setStory("Implement Social"); 	
		setCode("CP444");
		setDisplayName("Number of Social Accounts");
		setZoneUrl("");
		setOnPageFactor();

		setUnits("social accounts");
		setZone("web page links");
		setUnitType(1);
		setDocumentation("This factor correlates the number of social accounts found (in the HTML source) with rankings.");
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
	
				String html = r.getWebPage().getBodyNoScripts();
				
				// What counts as an account is decided by WebPageUtil.parseSocialAccounts; only
				// the body HTML is passed in.
				List<String> pages = WebPageUtil.parseSocialAccounts(html);
				
				// Each list element adds one, so an empty list records 0.
				Integer count = pages.size();
				
				r.getData().put(getKey(), count);
				 
			}
			
		}catch(Exception e){
			
			LogUtil.error(getClass().getName()+".process() Error", e);
			
		}

	}

}
