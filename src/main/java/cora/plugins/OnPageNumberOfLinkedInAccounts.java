/*
 * Stores, for each search result, how many LinkedIn account references
 * WebPageUtil.parseLinkedInAccounts returns for the page's HTML without scripts. The constructor
 * fills in the factor classification and metadata and finishes with init(). process() then writes
 * one Integer per result under getKey() in the result's data map, reading the shared CoraContext
 * abort flag before and during the loop.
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

public class OnPageNumberOfLinkedInAccounts extends CoraBasePlugin {

	public OnPageNumberOfLinkedInAccounts() {
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);	
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Number of LinkedIn Accounts");
		this.setStory("Implement Social");
		this.setCode("CP433");
		this.setDisplayName("Number of LinkedIn Accounts");
		this.setZoneUrl("");
		this.setOnPageFactor();
		this.setUnits("linkedin accounts");
		this.setZone("web page links");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of linkedin accounts found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
	
		// init() comes last, so it runs with the code, names and classification already set.
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		CoraContext.zoneDetails = "";
		
		if ( CoraContext.aborted ) {
			return;
		}

		// Because the try encloses the loop, a parse error on one page is logged once and all
		// later results are left without this value.
		try {

			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				if ( CoraContext.aborted ) {
					return;
				}
				
				String html = r.getWebPage().getHtmlNoScripts();
				
				List<String> pages = WebPageUtil.parseLinkedInAccounts(html);
				
				// For example, a parser result of two account entries stores 2, and no entries
				// stores 0.
				Integer count = pages.size();
				
				r.getData().put(this.getKey(), count);

			}

		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
