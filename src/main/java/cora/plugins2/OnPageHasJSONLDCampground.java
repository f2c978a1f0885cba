/*
 * Scores search results for the presence of JSON-LD Campground markup on their pages. Construction
 * records the factor's classification, names, units and documentation, then calls init. When
 * process runs, it visits each result in CoraData.serp, lowercases the rendered HTML, and asks
 * JSONLDUtil.hasJSONLDCampground whether the markup is there. The answer goes into the result's
 * data map as 1 or 0 under getKey(). A set CoraContext.aborted flag stops the work before or
 * between results.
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

public class OnPageHasJSONLDCampground  extends CoraBasePlugin {
		
		//instantiate
			public OnPageHasJSONLDCampground() {
			
				// The classification marks this as an easy, on-page schema factor with a boolean
				// metric.
				getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
				getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
				getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
				getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
				getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
				getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
				getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
				getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
				getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
			
				setNewDisplayName("Has JSON-LD Campground");
				setStory("Tune Meta Data");
				setCode("CPJLD043");
				setBasic();
				setDisplayName("Has JSON-LD Campground");
				
				setOnPageFactor();
				setUnits("JSON-LD Campground");
				setZone("web page");
				setUnitType(2);
				
				setDocumentation("This factor correlates the presence of a JSON-LD Campground " + 
						"(in the HTML source) with rankings.");
		        setBetterDescription("This factor correlates the presence of the " +
		        		"factor on page and not the amount of that factor.");
		    
				// init is the final step of construction, after all settings are applied.
				init();
			}
			
			// process
			public void process(Search search,CoraPluginCache cache) {
				if (CoraContext.aborted) return;
				try {
					for (SearchResult r : CoraData.serp.getSearchResults()) {
						if (CoraContext.aborted) return;
						// A null rendered page would throw when lowercased below; the catch then
						// logs the error and ends the loop for every remaining result.
						String html = r.getWebPage().getRenderedHtml();
						Integer count = 0;
						String lHtml = html.toLowerCase();

						// Only presence counts: a page with several Campground blocks still scores
						// 1.
						if (JSONLDUtil.hasJSONLDCampground(lHtml)) {count = 1;}
						
						// Re-running process overwrites the earlier value for this key on each
						// result it reaches.
						r.getData().put(getKey(), count);
					}
				}
				catch (Exception e) { LogUtil.error(getClass().getName() + ".process() Error",e); }
			}
			
		}
