/*
 * Stores, for every search result, the count OtherUtil.countFlicker returns for the page body with
 * scripts removed, under this plugin's key in the result's data map. The constructor records
 * classification and display metadata and then calls init. process walks the shared CoraData.serp
 * results after clearing the shared CoraContext.zoneDetails field, and it checks the shared abort
 * flag before the walk and before each result.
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

public class OnPageNumberOfFlickrImages extends CoraBasePlugin 
{
	public OnPageNumberOfFlickrImages()
	{
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);	
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);	
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of Flickr Images");
		setStory("Implement Social");
		setCode("CP417");
		setDisplayName("Number of Flickr Images");
		setOnPageFactor();
		setZoneUrl("");
		setUnits("flickr images");
		setZone("web page");
		setUnitType(1);
		setDocumentation("This factor correlates the number flickr images found (in the HTML source) with rankings.");	
		setBetterDescription("This factor does not involve any match counts.");
		
		// init comes after every setter above.
		init();
	}
		
	@Override
	public void process(Search search, CoraPluginCache cache) 
	{
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted)
		{
			// Returning here writes nothing for any result.
			return;
		}	
		
	    try
		{	  	
			for (SearchResult r : CoraData.serp.getSearchResults())			
			{
				if (CoraContext.aborted)
				{
					// An abort partway through leaves later results without this key.
					return;
				}	
				
				// The body view is used here, not getHtmlNoScripts.
				String html = r.getWebPage().getBodyNoScripts();
				// The helper returns the count directly, and it is stored unchanged, with no list
				// built here.
				Integer count = OtherUtil.countFlicker(html);
			
				//////////////////////////////////////////////////////////////////////////
				// Put the count in the result data.
				//////////////////////////////////////////////////////////////////////////
				r.getData().put(getKey(), count);
			}
		} 
		catch(Exception e) 
		{
			// A failure is logged and the walk ends; counts already stored stay in place.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
