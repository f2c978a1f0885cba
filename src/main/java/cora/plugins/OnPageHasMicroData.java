/*
 * Flags each search result with 1 when SchemaUtil.hasMicroData accepts its body markup with
 * scripts removed, and 0 otherwise. The value is stored as an Integer under this plugin's key in
 * the result's data map. The constructor sets schema-related classification and display metadata,
 * without calling setBasic(), and then calls init(). process() loops over the shared CoraData.serp
 * results and stops whenever CoraContext.aborted is set.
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
import cora.util.SchemaUtil;

public class OnPageHasMicroData extends CoraBasePlugin {
	
	public OnPageHasMicroData() {
		super();
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		this.setNewDisplayName("Has MicroData");
		this.setStory("Tune Schema");
		this.setCode("CP236");
		
		this.setDisplayName("Has MicroData");
		this.setZoneUrl("http://schema.org/");
		this.setOnPageFactor();
		this.setUnits("microdata");
		this.setZone("web page HTML source");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of micro data formats (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		// init() is called after all the setters above.
		this.init();
	}
	
	@Override
	public void process( Search search, CoraPluginCache cache ) {
		
		// This process() does not reset CoraContext.zoneDetails. Only the abort flag is checked
		// before the loop.
		if (CoraContext.aborted) return;
		
		try {
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				
				// An abort mid-loop leaves later results with no value for this key.
				if (CoraContext.aborted) return;
								
				// This reads the body rather than the head, and it is passed in its original case.
				String html = r.getWebPage().getBodyNoScripts();
				Integer count = 0;
				
				if ( SchemaUtil.hasMicroData( html ) ) {
					count = 1;
				}
				
				// Each result reached gets an entry, 0 or 1, never a count of items.
				r.getData().put(getKey(), count);
			}			
		} catch( Exception e ) {
			// The first exception ends the loop for all remaining results. It is logged, not
			// rethrown.
			LogUtil.error( getClass().getName() + ".process() Error", e );
		}		
	}
}
