/*
 * Stores, for each search result, the number of LinkedIn page references
 * WebPageUtil.parseLinkedInPages finds in the page's HTML without scripts. The setup mirrors the
 * account counter but uses PAGES units and its own code. process() clears the shared zone details,
 * skips all work if the run is already aborted, and writes one count per result under getKey().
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

public class OnPageNumberOfLinkedInPages extends CoraBasePlugin {

	public OnPageNumberOfLinkedInPages() {
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);	
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.PAGES);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Number of LinkedIn Pages");
		this.setStory("Implement Social");
		this.setCode("CP434");
		this.setDisplayName("Number of LinkedIn Pages");
		this.setZoneUrl("");
		this.setOnPageFactor();
		this.setUnits("linkedin page");
		this.setZone("web page links");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of linkedin pages found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
	
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		// The reset happens before the abort check, so zone details are cleared even when the run
		// turns out to be aborted.
		CoraContext.zoneDetails = "";
		
		if ( CoraContext.aborted ) {
			return;
		}

		try {

			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				// Per-result abort check: results after the abort point get no entry, unlike pages
				// with no matches, which get 0.
				if ( CoraContext.aborted ) {
					return;
				}
				
				String html = r.getWebPage().getHtmlNoScripts();
				
				List<String> pages = WebPageUtil.parseLinkedInPages(html);
				
				Integer count = pages.size();
				
				r.getData().put(this.getKey(), count);

			}

		} catch (Exception e) {
			// The log line includes the class name, so the failing factor can be identified; the
			// remaining results are skipped.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
