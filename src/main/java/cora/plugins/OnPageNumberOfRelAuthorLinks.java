/*
 * Counts, for each search result, the anchor tags in its body HTML whose rel value contains
 * "author", and stores the count under this plugin's key in the result's data. The constructor
 * sets classification and display metadata. process loops over the shared CoraData.serp results
 * and parses each body with WebPageUtil.parseATags. The CoraContext.aborted flag is checked before
 * the loop and inside it, and an exception is logged and ends the loop.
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
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageNumberOfRelAuthorLinks extends CoraBasePlugin {
	
	public OnPageNumberOfRelAuthorLinks(){
		
		getFactorClassifiction().setFactorClass(FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorType.PAGE_LINKS);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorZone.WEB_PAGE);	
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.LINKS);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of Rel Author Links"); 	
		setStory("Tune Meta Data"); 	
		setCode("CP443");
		setDisplayName("Number of Rel Author Links");
		setZoneUrl("http://www.vervesearch.com/blog/how-to-implement-the-relauthor-tag-a-step-by-step-guide/");
		setOnPageFactor();
		
		setUnits("rel author links");
		// setBasic is called here and in the meta keywords factor, but not by the other factors in
		// these plugins.
		setBasic();
		setZone("web page");
		setUnitType(1);
		setDocumentation("This factor correlates the number of rel=author links found (in the HTML source) with rankings.");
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
				
				// Only body anchors are parsed, so anything in the head is not counted.
				String html = r.getWebPage().getBodyNoScripts();	
				
				List<Link> links = WebPageUtil.parseATags(html);

				// Starts at zero, so a page with no matching anchors records 0.
				Integer count = 0;
				
				for(Link link : links){
					// Anchors with no rel value are skipped.
					if(link.getRel() != null){
						// The rel value is lowercased but not trimmed. The substring match means
						// rel="Author" and rel="author nofollow" each add one per anchor, as does
						// any rel value that has "author" inside a longer word.
						if(link.getRel().toLowerCase().contains("author"))
							count++;
					}
				}
				
				r.getData().put(getKey(), count);
				 
			}
			
		}catch(Exception e){
			
			LogUtil.error(getClass().getName()+".process() Error", e);
			
		}

	}

}
