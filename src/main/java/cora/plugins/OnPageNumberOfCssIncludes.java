/*
 * Counts, for each search result page, the stylesheet includes that WebPageUtil.parseCssIncludes
 * finds in the page HTML with scripts removed, and stores the count under this plugin's key. The
 * constructor sets the metadata, including a head-block zone and inverse proportionality. process
 * loops over the shared SERP results and checks the static abort flag before each page.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.LinkTag;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageNumberOfCssIncludes extends CoraBasePlugin{

	public OnPageNumberOfCssIncludes() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of CSS Includes");
		setCode("CP408"); 
		setDisplayName("Number of CSS Includes");		
		setOnPageFactor();
		setUnits("CSS includes");
		setZoneUrl("https://www.w3schools.com/css/css_howto.asp");
		setZone("web page HTML source");
		// A lower count of includes is treated as better when correlating with rankings.
		setInverselyProportional(true);
		setUnitType(1);				
		setDocumentation("This factor correlates the number of CSS includes (i.e. link rel=stylesheet) (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";	
		if(CoraContext.aborted) return;
		
		try {
			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				if(CoraContext.aborted) return;
				
				// The full document HTML is read here, not the body text the other count plugins
				// use, matching the head-block zone set above.
				String html = r.getWebPage().getHtmlNoScripts();
				
				List<LinkTag> tags = WebPageUtil.parseCssIncludes(html);
				
				// The factor is simply the list length, so a page with no stylesheet includes
				// stores 0.
				Integer count = tags.size();
				r.getData().put(getKey(),  count );				
			}
				
		} catch (Exception e) {
			// Logging stops at the first failing page, and pages after it keep no value for this
			// key.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
