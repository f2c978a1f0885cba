/*
 * Records 1 for each search result whose lowercased, script-free body OtherUtil.hasBelboon matches
 * and 0 otherwise, as a boolean on-page factor. The constructor sets the factor's classification,
 * names, code and descriptions before calling init(). process() then iterates the shared
 * CoraData.serp results and writes each flag to the result's data map under this plugin's key. It
 * checks the shared CoraContext.aborted flag before starting and again for every result.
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
import cora.util.OtherUtil;

@SuppressWarnings("serial")
public class OnPageHasAffiliateLinksBelboon extends CoraBasePlugin {
	
	public OnPageHasAffiliateLinksBelboon(){
		
		super();
		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		// BOOLEAN matches the stored 1-or-0 presence value; a page with several matching links
		// still stores 1.
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Has Affiliate Links - Belboon");
		this.setCode("CP192");
		this.setDisplayName("Has Affiliate Links - Belboon");
		this.setZoneUrl("");
		this.setOnPageFactor();
		this.setUnits("Belboon Affiliate Links");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation(
				"This factor correlates the presence of a belboon affiliate link (in the HTML source) " +
				"with rankings."			
				);
		this.setBetterDescription(
				"This factor correlates the presence of the factor on page " +
				"and not the amount of that factor."
				);
		
		// Comes after all setters, so init() sees the finished code, names and classification.
		this.init();
		
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		// Cleared before the abort check, so the shared zoneDetails never carries earlier text,
		// even when the run stops at once.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) return;
		
		try {

			/******************************************************
			 * process each search result
			 ******************************************************/
						
			for (SearchResult r: CoraData.serp.getSearchResults()){
				
				// Per-result abort check; an abort part way through leaves later results without
				// any value for this key.
				if (CoraContext.aborted) return;
				
	            /******************************************************
	             * clean html for analysis
	             ******************************************************/
				
				String html = r.getWebPage().getBodyNoScripts();
				Integer count = 0;
				// The helper gets only lowercase text, so a pattern with uppercase letters could
				// never match; "<A" in the page arrives as "<a".
				String lHtml = html.toLowerCase();

				/******************************************************
				 * calculate factor
				 ******************************************************/
				
	            count = OtherUtil.hasBelboon(lHtml)?1:0;

				/******************************************************
				 * store factor
				 ******************************************************/
				
				r.getData().put(this.getKey(), count);	
				
			}
	
		}
		catch (Exception e){
			
			// With the try around the whole loop, one failing result prevents every later result
			// from being flagged; the error is logged only.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
			
		}	

	}
	
}
