/*
 * Produces a presence flag per search result: 1 if JSONLDUtil finds a JSON-LD Locksmith in the
 * lowercased rendered HTML of the page, otherwise 0. Metadata and labels are set in the
 * constructor ahead of init(). process() loops over CoraData.serp's results, storing each flag in
 * the result's data keyed by getKey(). The static CoraContext.aborted flag can cut the run short
 * before or during the loop.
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

public class OnPageHasJSONLDLocksmith extends CoraBasePlugin {
	
	public OnPageHasJSONLDLocksmith() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD Locksmith");
		setStory("Tune Meta Data");
		setCode("CPJLD138");
		setBasic();
		setDisplayName("Has JSON-LD Locksmith");
		setOnPageFactor();
		setUnits("JSON-LD Locksmith");
		setZone("web page");
		
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD Locksmith (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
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
				// Lowercasing happens here for each page, so a null rendered HTML throws and lands
				// in the catch below, ending the loop.
				String lHtml = html.toLowerCase();
				
				if (JSONLDUtil.hasJSONLDLocksmith(lHtml)) {
					count =1;
				}
					
				// Stored as an Integer 0 or 1 even though the metric is boolean. The value never
				// reaches 2, however often the type appears.
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
