/*
 * Scores each search result 1 or 0 by whether its rendered page HTML passes the JSON-LD BookStore
 * check in JSONLDUtil. The constructor fills in the factor's classification and display settings
 * and then calls init. process walks the shared result list in CoraData.serp and writes each score
 * into that result's data map under the key from getKey(). It stops early whenever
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

public class OnPageHasJSONLDBookStore  extends CoraBasePlugin {
	
		//instantiate
		public OnPageHasJSONLDBookStore() {
		
			// The classification marks the metric as BOOLEAN, which matches the 0-or-1 value that
			// process stores.
			getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
			getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
			getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
			getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
			getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
			getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
			getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
			getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
			getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
			setNewDisplayName("Has JSON-LD BookStore");
			setStory("Tune Meta Data");
			setCode("CPJLD036");
			setBasic();
			setDisplayName("Has JSON-LD BookStore");
			
			setOnPageFactor();
			setUnits("JSON-LD BookStore");
			setZone("web page");
			setUnitType(2);
			
			setDocumentation("This factor correlates the presence of a JSON-LD BookStore " + 
					"(in the HTML source) with rankings.");
	        setBetterDescription("This factor correlates the presence of the " +
        			"factor on page and not the amount of that factor.");
	    
			// init is called last, so every setting above is already in place when it runs.
			init();
		}
	
		// process
		public void process(Search search,CoraPluginCache cache) {
			if (CoraContext.aborted) return;
			try {
				for (SearchResult r : CoraData.serp.getSearchResults()) {
					// The flag is checked again for each result, so an abort partway through
					// leaves earlier results scored and later ones with no value.
					if (CoraContext.aborted) return;
					String html = r.getWebPage().getRenderedHtml();
					Integer count = 0;
					String lHtml = html.toLowerCase();

					if (JSONLDUtil.hasJSONLDBookStore(lHtml)) {count = 1;}
					
					r.getData().put(getKey(), count);
				}
			}
			catch (Exception e) { LogUtil.error(getClass().getName() + ".process() Error",e); }
		}
		
	}
