/*
 * For every search result, stores under this plugin's key the count OtherUtil.countGoogleMaps
 * returns for the page body with scripts removed. The constructor records classification and
 * display metadata and then calls init. process clears the shared CoraContext.zoneDetails field,
 * then walks the shared CoraData.serp results, checking the shared abort flag before the walk and
 * before each result so an abort stops writing at the next result.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.OtherUtil;

public class OnPageNumberOfGoogleMaps extends CoraBasePlugin 
{
	public OnPageNumberOfGoogleMaps()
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
		
		setNewDisplayName("Number of Google Maps");
		setCode("CP420");
		setDisplayName("Number of Google Maps");
		setOnPageFactor();
		setZoneUrl("");
		setUnits("google maps");
		setZone("web page");
		setUnitType(1);
		setDocumentation("This factor correlates the number google maps found (in the HTML source) with rankings.");	
		setBetterDescription("This factor does not involve any match counts.");
		
		// init runs once all the setters above are done.
		init();
	}
		
	@Override
	public void process(Search search, CoraPluginCache cache) 
	{
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted)
		{
			// An early abort leaves every result without this key.
			return;
		}	
		
	    try
		{	  	
			for (SearchResult r : CoraData.serp.getSearchResults())			
			{			
				if (CoraContext.aborted)
				{
					// An abort mid-walk skips all remaining results.
					return;
				}			
				
				String html = r.getWebPage().getBodyNoScripts();
				// The count comes straight from the helper, with no parsing done here.
				Integer count = OtherUtil.countGoogleMaps(html);
				
				//////////////////////////////////////////////////////////////////////////
				// Put the count in the result data.
				//////////////////////////////////////////////////////////////////////////
				r.getData().put(getKey(), count);
			}
		} 
		catch(Exception e) 
		{
			// An exception is logged and ends the walk; results already handled keep their values.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
