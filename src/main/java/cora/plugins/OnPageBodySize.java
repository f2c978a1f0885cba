/*
 * Measures the length of each search result page's body tag content in kilobytes and stores it as
 * a Double under this plugin's key. Unlike the match plugins, it ignores the search's words.
 * process reads pages from CoraData.serp, clears the shared CoraContext.zoneDetails, and checks
 * CoraContext.aborted before the loop and before each page.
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

public class OnPageBodySize extends CoraBasePlugin {

	public OnPageBodySize() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.BODY_BLOCK);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SIZE);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.KILOBYTES);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);		

		
		setNewDisplayName("Body Tag Size Kilobytes");
		setStory("Long Form Content");
		setCode("CP135");
	
		setDisplayName("Body Tag Size Kilobytes");
		setZoneUrl("https://www.w3schools.com/tags/tag_body.asp");
		setOnPageFactor();
		setUnits("kilobytes");
		setZone("web page body tag");
		setInverselyProportional(true);
		setUnitType(3);
		setDocumentation("This factor correlates the size in kilobytes of the body tag (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		init();
	}

	public void process(Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails="";
		if(CoraContext.aborted)return;
		try {
			for(SearchResult r : CoraData.serp.getSearchResults()){
				if(CoraContext.aborted)return;

				String html=r.getWebPage().getBody();
				// parseBodyTag narrows the page body to the body tag's content; a null result
				// counts as size zero.
				String body=WebPageUtil.parseBodyTag(html);
				Integer count=0;
				if(body!=null){
					// String.length() counts UTF-16 chars, not encoded bytes, so multi-byte text
					// is measured by character.
					count=body.length();
				}	
				// Dividing by 1024.0 keeps the fraction: 2560 chars give 2.5, and a null body
				// gives 0.0.
				Double kb = count/1024.0;
				r.getData().put(this.getKey(),kb);
			}
		}catch(Exception e) {
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
		
	}
}
