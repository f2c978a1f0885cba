/*
 * Marks each search result with 1 or 0 for whether JSONLDUtil detects a JSON-LD Listen Action in
 * its lowercased rendered HTML, so it measures presence only. The constructor sets classification
 * metadata and labels, then calls init(). process() iterates the shared CoraData.serp results and
 * stores each flag in the result's data under getKey(). It polls the static CoraContext.aborted
 * flag before the loop and before every result.
 */
package cora.plugins2;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.JSONLDUtil;
import cora.util.LogUtil;

public class OnPageHasJSONLDListenAction extends CoraBasePlugin {
	
	public OnPageHasJSONLDListenAction() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD Listen Action");
		setStory("Tune Meta Data");
		setCode("CPJLD135");
		setBasic();
		setDisplayName("Has JSON-LD Listen Action");
		setOnPageFactor();
		setUnits("JSON-LD Listen Action");
		setZone("web page");
		
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD Listen Action (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		// Runs only after every setter above, so the classification and labels are already set
		// when it executes.
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted == true) {
			return;
		}
		
		try {
			for (final SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted == true) {
					return;
				}
				
				String html = r.getWebPage().getRenderedHtml();
			
				Integer count = 0;
				String lHtml = html.toLowerCase();
				
				if (JSONLDUtil.hasJSONLDListenAction(lHtml)) {
					// Presence only: a page holding three Listen Actions still stores 1, never 3.
					count =1;
				}
					
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
