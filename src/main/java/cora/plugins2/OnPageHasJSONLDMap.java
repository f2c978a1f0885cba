/*
 * Sets a per-result flag of 1 or 0 according to whether JSONLDUtil detects a JSON-LD Map in the
 * lowercased rendered HTML of each page. Constructor setters record classification and labels
 * before init(). process() iterates the shared CoraData.serp results and stores each flag into the
 * result's data under getKey(). It returns as soon as CoraContext.aborted is seen to be true.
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

public class OnPageHasJSONLDMap extends CoraBasePlugin {
	
	public OnPageHasJSONLDMap() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD Map");
		setStory("Tune Meta Data");
		setCode("CPJLD140");
		setBasic();
		setDisplayName("Has JSON-LD Map");
		setOnPageFactor();
		setUnits("JSON-LD Map");
		setZone("web page");
		
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD Map (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Stops before touching any result when the run is already aborted.
		if (CoraContext.aborted == true) {
			return;
		}
		
		try {
			for (final SearchResult r : CoraData.serp.getSearchResults()) {
				// Checked per result: with ten results and an abort after the fourth, four flags
				// are written and six results get none.
				if (CoraContext.aborted == true) {
					return;
				}
				
				String html = r.getWebPage().getRenderedHtml();
			
				Integer count = 0;
				String lHtml = html.toLowerCase();
				
				if (JSONLDUtil.hasJSONLDMap(lHtml)) {
					count =1;
				}
					
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			// One failing page, such as one whose rendered HTML is null, ends the loop for all
			// pages after it.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
