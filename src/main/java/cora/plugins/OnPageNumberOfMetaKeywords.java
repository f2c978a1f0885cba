/*
 * Counts the comma-separated keywords in each search result's meta keywords tag and records that
 * count on the result. The constructor only fills in classification and display metadata. process
 * walks the results of the shared CoraData.serp. For each one it reads the head HTML, extracts the
 * keywords text and stores an Integer under this plugin's key in the result's data. The shared
 * CoraContext.aborted flag is checked before the loop and for each result, so an abort leaves the
 * remaining results without a value.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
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

public class OnPageNumberOfMetaKeywords extends CoraBasePlugin {
	
	public OnPageNumberOfMetaKeywords(){
		
		getFactorClassifiction().setFactorClass(FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorType.META);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.TAGS);	
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of Meta Keywords"); 	
		setStory("Tune Meta Data"); 	
		setCode("CP438");
		setDisplayName("Number of Meta Keywords");
		setZoneUrl("https://www.w3schools.com/tags/tag_meta.asp");
		setOnPageFactor();
		
		setUnits("keywords");
		setBasic();
		setZone("web page meta keywords");
		setUnitType(1);
		setDocumentation("This factor correlates the number of comma delimited meta keywords found (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		// init() is the last call, made once all the metadata above is set.
		init();
	}
	
	
	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		// Clears the shared zone details before any result is scored.
		CoraContext.zoneDetails = "";
		
		if(CoraContext.aborted)return;

		try{
			
			// Any exception in the loop is caught below and logged, and it ends the loop, so
			// results after the failing one get no count.
			for(SearchResult r : CoraData.serp.getSearchResults()){
	
				if(CoraContext.aborted)return;
				
				String html = r.getWebPage().getHeadNoScripts();
				
				String text = WebPageUtil.parseMetaKeywords(html);
				
				// No meta keywords count 0; with no comma, the whole string counts as one keyword.
				Integer count = text.isBlank() ? 0 : 1;
				
				// String.split drops trailing empty pieces but keeps inner ones: "a, b, c" gives
				// 3, "a,b," gives 2 and "a,,b" gives 3.
				if(text.contains(",")) count = text.split(",").length;
					
				r.getData().put(getKey(), count);
				 
			}
			
		}catch(Exception e){
			
			LogUtil.error(getClass().getName()+".process() Error", e);
			
		}

	}
	

}
