/*
 * Counts, for each search result page, the affiliate links that OtherUtil.countWalmart finds in
 * the page body with scripts stripped, and puts the count into the result's data map under this
 * plugin's key. The constructor fixes the factor metadata once. process then reads the results
 * from the shared static CoraData.serp in list order and stops early whenever the static
 * CoraContext.aborted flag is set.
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

public class OnPageNumberOfAffiliateLinksWalmart extends CoraBasePlugin{

	public OnPageNumberOfAffiliateLinksWalmart() {		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Number of  Affiliate Links - Walmart");
		setCode("CP404"); 
		setDisplayName("Number of Affiliate Links - Walmart");		
		setOnPageFactor();
		setZoneUrl("");
		setUnits("walmart affiliate links");
		setZone("web page");
		setUnitType(1);		
		setDocumentation("This factor correlates the number walmart affiliate links found (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		// init() is the last call, after all classification and display fields have been set.
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		// The zone details are reset before the abort check, so they are emptied on aborted runs
		// too.
		CoraContext.zoneDetails = "";	
		if(CoraContext.aborted) return;
		
		try {
			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				// Because the abort check runs before each page, an abort mid-run leaves the
				// remaining results with no entry for this key.
				if(CoraContext.aborted) return;
								
				String html = r.getWebPage().getBodyNoScripts();

				Integer count = OtherUtil.countWalmart(html);
				r.getData().put(getKey(),  count );
			}
			
		} catch (Exception e) {
			// One failing page stops the whole loop, and the exception is logged, not rethrown, so
			// pages after it get no count.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
