/*
 * Records a 0/1 flag per search result telling whether its rendered HTML, after lowercasing,
 * contains a JSON-LD LiveBlogPosting according to JSONLDUtil. Construction registers the factor's
 * classification and labels before init(). process() then walks CoraData.serp's results in order
 * and writes each flag into that result's data under this plugin's key. It stops early when
 * CoraContext.aborted is set.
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

public class OnPageHasJSONLDLiveBlogPosting extends CoraBasePlugin {
	
	public OnPageHasJSONLDLiveBlogPosting() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Has JSON-LD LiveBlogPosting");
		setStory("Tune Meta Data");
		setCode("CPJLD136");
		setBasic();
		setDisplayName("Has JSON-LD LiveBlogPosting");
		setOnPageFactor();
		setUnits("JSON-LD LiveBlogPosting");
		setZone("web page");
		
		setUnitType(2);
		setDocumentation("This factor correlates the presence of a JSON-LD LiveBlogPosting (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// An abort raised before the run starts leaves every result without a value from this
		// plugin.
		if (CoraContext.aborted == true) {
			return;
		}
		
		try {
			for (final SearchResult r : CoraData.serp.getSearchResults()) {
				// Rechecked per result, so aborting mid-loop keeps the flags already written for
				// earlier results and skips the rest.
				if (CoraContext.aborted == true) {
					return;
				}
				
				String html = r.getWebPage().getRenderedHtml();
			
				Integer count = 0;
				// The check receives only the lowercased copy, so mixed-case markup in the page
				// reaches JSONLDUtil as lowercase text.
				String lHtml = html.toLowerCase();
				
				if (JSONLDUtil.hasJSONLDLiveBlogPosting(lHtml)) {
					count =1;
				}
					
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
