/*
 * Counts, for every search result, the anchor links in the page body whose URL is absolute and
 * that LinkUtil does not judge internal to the result's own URL, and stores that count in the
 * result's data map under this plugin's key. The constructor fills in classification and display
 * metadata and then calls init. process walks the shared result list in CoraData.serp and checks
 * the shared CoraContext abort flag before the walk and again before each result.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Link;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LinkUtil;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageNumberOfExternalLinks extends CoraBasePlugin 
{
	public OnPageNumberOfExternalLinks()
	{
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);	
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);	
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);	
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of External Links");
		setCode("CP413");
		setDisplayName("Number of External Links");
		setOnPageFactor();
		setUnits("external links");
		setZoneUrl("");
		setZone("web page HTML source");
		setUnitType(1);
		setDocumentation("This factor correlates the number of external links found (in the HTML source) with rankings.");	
		setBetterDescription("This factor does not involve any match counts.");
		
		// init is called last, once every classification and display property above has been set.
		init();
	}
		
	@Override
	public void process(Search search, CoraPluginCache cache) 
	{
		// Cleared before any work, so no value left in this shared field by a plugin that ran
		// earlier stays in place while this one runs.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted)
		{
			return;
		}	
		
	    try
		{	  	
			for (SearchResult r : CoraData.serp.getSearchResults())			
			{
				// An abort partway through returns at once, so results not yet reached get no
				// entry under this key.
				if (CoraContext.aborted)
				{
					return;
				}					
	
				String html = r.getWebPage().getBodyNoScripts();
				List<Link> links = WebPageUtil.parseATags(html);

				Integer count = 0;
				for (Link link : links)
				{
					// Relative links are never counted, because they fail the absolute test before
					// the internal test is tried. For example, a relative link, an absolute link
					// that isInternalLink accepts and an absolute link it rejects give a count of
					// 1.
					if ((LinkUtil.isAbsoluteURL(link.getUrl())) && (!LinkUtil.isInternalLink(r.getUrl(), link.getUrl())))
					{
						count++;
					}
				}	
	
				//////////////////////////////////////////////////////////////////////////
				// Put the count in the result data.
				//////////////////////////////////////////////////////////////////////////
				r.getData().put(getKey(), count);
			}
		} 
		catch(Exception e) 
		{
			// Any exception ends the whole walk: results already handled keep their counts and the
			// rest get no entry for this key.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
