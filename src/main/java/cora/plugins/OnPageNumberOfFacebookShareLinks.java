/*
 * For each search result, stores under this plugin's key the number of strings
 * WebPageUtil.parseFacebookShareTargets returns for the page's script-free HTML. The constructor
 * sets the classification and display metadata and then calls init. process reads the shared
 * result list in CoraData.serp and clears the shared CoraContext.zoneDetails field. It checks the
 * shared abort flag before the loop and before each result, so the count for a result is written
 * only if that result is reached.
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

public class OnPageNumberOfFacebookShareLinks extends CoraBasePlugin 
{
	public OnPageNumberOfFacebookShareLinks()
	{
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);	
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);	
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);	
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of Facebook Share Links");
		setStory("Implement Social");
		setCode("CP416");
		setDisplayName("Number of Facebook Share Links");
		setOnPageFactor();
		setUnits("facebook share links");
		setZoneUrl("");
		setZone("web page links");
		setUnitType(1);
		setDocumentation("This factor correlates the number of facebook share links found (in the HTML source) with rankings.");	
		setBetterDescription("This factor does not involve any match counts.");
		
		// Runs after every property above has been assigned.
		init();
	}
		
	@Override
	public void process(Search search, CoraPluginCache cache) 
	{
		// Cleared at the start of every run, whatever a previous plugin left in it.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted)
		{
			return;
		}	
		
	    try
		{	  	
			for (SearchResult r : CoraData.serp.getSearchResults())			
			{
				// Per-result abort check; returning here leaves later results without this key.
				if (CoraContext.aborted)
				{
					return;
				}	
				String html = r.getWebPage().getHtmlNoScripts();
				// Every returned string adds one to the count, so two identical strings count as
				// 2.
				List<String> pages = WebPageUtil.parseFacebookShareTargets(html);
				// The size is boxed into an Integer; an empty list still stores 0.
				Integer count = pages.size();
				//////////////////////////////////////////////////////////////////////////
				// Put the count in the result data.
				//////////////////////////////////////////////////////////////////////////
				r.getData().put(getKey(), count);
			}
		} 
		catch(Exception e) 
		{
			// Logged under this class name; the remaining results are left without a count.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
