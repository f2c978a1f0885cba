/*
 * Stores, for each search result, the number of redirects met when its page was fetched, under
 * this plugin's key in the result's data. Unlike the HTML-based factors, process reads no markup;
 * it takes a redirect count the web page already holds. The constructor sets the metadata,
 * including an inverse-proportional flag. process walks the shared CoraData.serp results and stops
 * early on CoraContext.aborted or on an exception, which is logged.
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

public class OnPageNumberOfRedirects extends CoraBasePlugin {
	
	public OnPageNumberOfRedirects(){
	
		getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.CONFIGURATION);
		getFactorClassifiction().setFactorZone(FactorZone.OFF_PAGE);	
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of Redirects"); 	
		setCode("CP442");
		setDisplayName("Number of Redirects");
		setZoneUrl("");
		setOnPageFactor();
		
		setUnits("redirects");
		setZone("web page");
		setUnitType(1);
		// Sets the inversely proportional flag, which the other count factors in these plugins do
		// not call.
		setInverselyProportional(true);
		setDocumentation("This factor correlates the number of redirects encountered while visiting the result with rankings.");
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
				
				// Defaults to 0, so a result with no web page or no recorded redirect count still
				// gets a value.
				Integer count = 0;
				
				// Both null checks come before intValue(), which would otherwise throw on a
				// missing page or count.
				if(r.getWebPage() != null)
					if(r.getWebPage().getNumberOfRedirects() != null)
						count = r.getWebPage().getNumberOfRedirects().intValue();
								
				r.getData().put(getKey(), count);
				 
			}
		
		}catch(Exception e){
			
			LogUtil.error(getClass().getName()+".process() Error", e);
			
		}

	}

}
