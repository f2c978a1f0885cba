/*
 * For every search result, this plugin passes the page's script-free HTML to
 * WebPageUtil.parseFacebookPages and stores the size of the returned list in the result's data map
 * under its own key. Construction only records classification and display metadata and then calls
 * init. Each call of process first clears the shared CoraContext.zoneDetails field. It then walks
 * the CoraData.serp results in order and stops early if the shared abort flag becomes set.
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

public class OnPageNumberOfFacebookPages extends CoraBasePlugin 
{
	public OnPageNumberOfFacebookPages()
	{
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);	
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);	
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.PAGES);	
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of Facebook Pages");
		setStory("Implement Social");
		setCode("CP415");
		setDisplayName("Number of FaceBook Pages");
		setOnPageFactor();
		setUnits("facebook page");
		setZoneUrl("");
		setZone("web page links");
		setUnitType(1);
		setDocumentation("This factor correlates the number of facebook pages found (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		
		// Placed after all the setters, so init is the last step of construction.
		init();
	}
		
	@Override
	public void process(Search search, CoraPluginCache cache) 
	{
		// Reset first, so this shared field does not keep a value from the plugin that ran before.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted)
		{
			return;
		}	
		
	    try
		{	  	
			for (SearchResult r : CoraData.serp.getSearchResults())			
			{
				// This check runs again for each result, so an abort during the loop stops it at
				// the next result.
				if (CoraContext.aborted)
				{
					return;
				}	
				String html = r.getWebPage().getHtmlNoScripts();
				// Parsed from getHtmlNoScripts, the same input the account and share-link counters
				// use.
				List<String> pages = WebPageUtil.parseFacebookPages(html);
				// An empty list gives 0, which is still stored, so a page with no matches gets an
				// explicit zero.
				Integer count = pages.size();
				//////////////////////////////////////////////////////////////////////////
				// Put the count in the result data.
				//////////////////////////////////////////////////////////////////////////
				r.getData().put(getKey(), count);
			}
		} 
		catch(Exception e) 
		{
			// The error is logged and swallowed; the caller is not told that later results were
			// skipped.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
