/*
 * Stores, for each search result, how many Instagram page references
 * WebPageUtil.parseInstagramPages finds in the page's HTML without scripts. The constructor fills
 * in the classification and metadata and ends with init(). process() clears the shared zone
 * details, then walks the results in CoraData.serp and writes one Integer per result under
 * getKey().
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

public class OnPageNumberOfInstagramPages extends CoraBasePlugin {

	public OnPageNumberOfInstagramPages() {
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);	
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.PAGES);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Number of Instagram Pages");
		this.setStory("Implement Social");
		this.setCode("CP430");
		this.setDisplayName("Number of Instagram Pages");
		this.setZoneUrl("");
		this.setOnPageFactor();
		this.setUnits("instagram pages");
		this.setZone("web page links");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of instagram pages found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
	
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		// Reset before any work, so zone detail text left in the shared context by an earlier run
		// is not reported for this factor.
		CoraContext.zoneDetails = "";
		
		if ( CoraContext.aborted ) {
			return;
		}

		try {

			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				// Checked again for each result so an abort can stop the loop partway; results not
				// yet reached keep no value for this key.
				if ( CoraContext.aborted ) {
					return;
				}
				
				String html = r.getWebPage().getHtmlNoScripts();
				
				List<String> pages = WebPageUtil.parseInstagramPages(html);
				
				// The count is the list size, so any duplicates the parser returns are each
				// counted; an empty list stores 0.
				Integer count = pages.size();
				
				r.getData().put(this.getKey(), count);

			}

		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
