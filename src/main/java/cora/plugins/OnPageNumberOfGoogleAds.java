/*
 * Stores, for every search result, the count AdUtil.countGoogleAds returns for the page body with
 * scripts removed, under this plugin's key in the result's data map. The constructor sets
 * classification and display metadata and then calls init. process walks the shared CoraData.serp
 * results after clearing the shared CoraContext.zoneDetails field, and it checks the shared abort
 * flag before the walk and again before each result.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.AdUtil;
import cora.util.FactorClassification;
import cora.util.LogUtil;

public class OnPageNumberOfGoogleAds extends CoraBasePlugin 
{
	public OnPageNumberOfGoogleAds()
	{
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);	
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);	
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);	
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of Google Ads");
		setCode("CP419");
		setDisplayName("Number of Google Ads");
		setOnPageFactor();
		setZoneUrl("");
		setUnits("google ads");
		setZone("web page");
		setUnitType(1);
		setDocumentation("This factor correlates the number Google ads found " +
				"(in the HTML source) with rankings.");	
		setBetterDescription("This factor does not involve any match counts.");
		
		// Called after every property above has been set.
		init();
	}
		
	@Override
	public void process(Search search, CoraPluginCache cache) 
	{
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted)
		{
			// Nothing is written for any result when the abort flag is already set.
			return;
		}	
		
	    try
		{	  	
			for (SearchResult r : CoraData.serp.getSearchResults())			
			{		
				if (CoraContext.aborted)
				{
					// Re-checked per result; later results keep no entry after an abort.
					return;
				}	
				
				String html = r.getWebPage().getBodyNoScripts();
				// The helper's Integer is stored as returned, with no further filtering here.
				Integer count = AdUtil.countGoogleAds(html);
			
				//////////////////////////////////////////////////////////////////////////
				// Put the count in the result data.
				//////////////////////////////////////////////////////////////////////////
				r.getData().put(getKey(), count);
			}
		} 
		catch(Exception e) 
		{
			// Logging is the only handling; the walk does not resume after a failure.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
