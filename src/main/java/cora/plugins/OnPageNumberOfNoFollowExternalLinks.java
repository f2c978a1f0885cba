/*
 * Counts, for each search result, the links in its body HTML that point to another site and carry
 * a nofollow rel value. The count is stored under this plugin's key in the result's data. The
 * constructor only sets classification and display metadata. process goes through the results of
 * the shared CoraData.serp, parses their anchor tags, filters them and tallies the ones that pass.
 * A set CoraContext.aborted flag stops the work between results, and an exception is logged and
 * ends the loop.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Link;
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
import cora.util.LinkUtil;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageNumberOfNoFollowExternalLinks extends CoraBasePlugin {
	
	public OnPageNumberOfNoFollowExternalLinks(){

		getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorType.PAGE_LINKS);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.LINKS);	
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of NoFollow External Links"); 	
		setCode("CP439");
		setDisplayName("Number of NoFollow External Links");
		setZoneUrl("");
		setOnPageFactor();
		
		setUnits("no follow external links");
		setZone("web page HTML source");
		setUnitType(1);
		setDocumentation("This factor correlates the number of nofollow external links found (in the HTML source) with rankings.");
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

				// Only the body HTML is parsed, so anything in the head is not counted.
				String html = r.getWebPage().getBodyNoScripts();
				
				List<Link> links = WebPageUtil.parseATags(html);
				
				// Starts at zero, so a page with no matching anchors records 0.
				Integer count = 0;
				
				for(Link link : links){
					// A link counts as external only if its URL is absolute and not internal to
					// the result's own URL. Relative links such as "/about" fail the first test
					// and are skipped.
					if(LinkUtil.isAbsoluteURL(link.getUrl()) && !LinkUtil.isInternalLink(r.getUrl(), link.getUrl())){
						
						// Anchors with no rel value are skipped here instead of reaching the
						// string calls below.
						if(link.getRel() != null){

							// Substring match after trimming and lowercasing: rel="NoFollow
							// noopener" adds one, as does any rel value containing "nofollow".
							if(link.getRel().trim().toLowerCase().contains("nofollow")){
								count++;
							}
							
						}
						
					}
				}
				
				r.getData().put(getKey(), count);
				
			}
			
		}catch(Exception e){
			
			LogUtil.error(getClass().getName()+".process() Error", e);
			
		}

	}

}
