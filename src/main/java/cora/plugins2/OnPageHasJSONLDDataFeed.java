/*
 * Gives each search result a 0/1 flag, set to 1 when its lowercased rendered HTML passes
 * JSONLDUtil's DataFeed check, and stores the flag in that result's data under this plugin's key.
 * The constructor configures classification, names, code and documentation and then calls init().
 * process() loops over the shared CoraData.serp results and checks the shared CoraContext.aborted
 * flag so that an abort ends the work early.
 */
package cora.plugins2;

import java.math.BigInteger;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.JSONLDUtil;
import cora.util.LogUtil;

public class OnPageHasJSONLDDataFeed extends CoraBasePlugin {

	public OnPageHasJSONLDDataFeed() {
		
		// These lines set the new factor categories.
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Has JSON-LD DataFeed");
		this.setStory("Tune Meta Data");
		this.setCode("CPJLD066");

		this.setBasic();
		this.setDisplayName("Has JSON-LD DataFeed");
		this.setOnPageFactor();
		
		this.setUnits("JSON-LD DataFeed");
		this.setZone("web page");
		this.setUnitType(2);
		
		this.setDocumentation("This factor correlates the presence of a JSON-LD DataFeed (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		// This is placed last so that init() runs only after all the factor settings above have
		// been assigned.
		this.init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache pluginCache) {
		
		if(CoraContext.aborted){
			return;
		}
		
		try {

			for(SearchResult r : CoraData.serp.getSearchResults()){

				// Returning here rather than breaking skips the rest of the list. Results not yet
				// reached keep no value for this key.
				if(CoraContext.aborted){
					return;
				}	
				
				final String html = r.getWebPage().getRenderedHtml();
				
				// For example, a page that passes the DataFeed check ends with 1, and a page that
				// fails it keeps this 0.
				Integer count = BigInteger.ZERO.intValue();

				String lHtml = html.toLowerCase();
				
				if(JSONLDUtil.hasJSONLDDataFeed(lHtml)) {
					count = BigInteger.ONE.intValue();
				}
							
				r.getData().put(this.getKey(), count);
			}
			
		} catch (Exception e) {
			// Any exception ends the loop for the whole list, not just the current result. It is
			// logged with this class's name and is not rethrown.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
