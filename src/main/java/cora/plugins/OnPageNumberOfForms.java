/*
 * For each search result, parses the page body with scripts removed into form tags with
 * WebPageUtil.parseFormTags and stores how many were found under this plugin's key in the result's
 * data map. The constructor fills in classification and display metadata, including a zone link,
 * and then calls init. process walks the shared CoraData.serp results, clearing the shared
 * CoraContext.zoneDetails field first and checking the shared abort flag before the walk and
 * before each result.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FormTag;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageNumberOfForms extends CoraBasePlugin 
{
	public OnPageNumberOfForms()
	{
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.STRUCTURE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);	
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);	
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);	
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of Forms");
		setStory("Tune Forms");
		setCode("CP418");
		setDisplayName("Number of Forms");
		setOnPageFactor();
		setZoneUrl("https://www.w3schools.com/tags/tag_form.asp");
		setUnits("forms");
		setZone("web page");
		setUnitType(1);
		setDocumentation("This factor correlates the number form tags found (in the HTML source) with rankings.");	
		setBetterDescription("This factor does not involve any match counts.");
		
		// Runs last, after all the properties above are assigned.
		init();
	}
		
	@Override
	public void process(Search search, CoraPluginCache cache) 
	{
		CoraContext.zoneDetails = "";
		// An abort before the walk leaves every result without a form count.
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
					// Stops at the next result once an abort is signalled, so only results already
					// handled have a value.
					return;
				}	
				
				String html = r.getWebPage().getBodyNoScripts();
				// Each FormTag the parser returns counts once.
				List<FormTag> forms = WebPageUtil.parseFormTags(html);
				// An empty list gives 0, and that 0 is still stored.
				Integer count = forms.size();
			
				//////////////////////////////////////////////////////////////////////////
				// Put the count in the result data.
				//////////////////////////////////////////////////////////////////////////
				r.getData().put(getKey(), count);
			}
		} 
		catch(Exception e) 
		{
			// The first exception ends the walk, so later results are left without a count.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
