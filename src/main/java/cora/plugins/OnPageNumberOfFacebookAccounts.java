/*
 * Stores, for every search result, how many strings WebPageUtil.parseFacebookAccounts returns for
 * the page's script-free HTML, under this plugin's key in the result's data map. The constructor
 * sets classification and display metadata and then calls init. process loops over the shared
 * CoraData.serp results and reads the shared CoraContext abort flag both before the loop and
 * before each result, so an abort can leave only some results with a value.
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
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageNumberOfFacebookAccounts extends CoraBasePlugin 
{
	public OnPageNumberOfFacebookAccounts()
	{
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);	
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);	
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);	
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of Facebook Accounts");
		setCode("CP414");
		setStory("Implement Social");
		setOnPageFactor();
		setUnits("facebook accounts");
		setDisplayName("Number of Facebook Accounts");
		setZoneUrl("");
		setZone("web page links");
		setUnitType(1);
		setDocumentation("This factor correlates the number of facebook accounts found (in the HTML source) with rankings.");	
		setBetterDescription("This factor does not involve any match counts.");
		
		// Called after every property above is set, so init runs on complete metadata.
		init();
	}
		
	@Override
	public void process(Search search, CoraPluginCache cache) 
	{
		CoraContext.zoneDetails = "";
		// An abort seen here returns before any result is touched, leaving every result without an
		// entry for this key.
		if (CoraContext.aborted)
		{
			return;
		}	
		
	    try
		{	  	
			for (SearchResult r : CoraData.serp.getSearchResults())			
			{
				if (CoraContext.aborted)
				{
					return;
				}	
				
				// Uses getHtmlNoScripts rather than the getBodyNoScripts used by the external
				// link, form and ad counters, so this count comes from a different view of the
				// page.
				String html = r.getWebPage().getHtmlNoScripts();
				List<String> pages = WebPageUtil.parseFacebookAccounts(html);
				// The stored value is the list size, so every string the parser returns counts
				// once, duplicates included, and an empty list stores 0 rather than leaving the
				// key absent.
				Integer count = pages.size();
				//////////////////////////////////////////////////////////////////////////
				// Put the count in the result data.
				//////////////////////////////////////////////////////////////////////////
				r.getData().put(getKey(), count);
			}
		} 
		catch(Exception e) 
		{
			// An exception stops the loop, so results after the failing one keep no value for this
			// key.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
