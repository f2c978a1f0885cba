/*
 * Sets a 1 or 0 for each search result, depending on whether TwitterUtil.hasMetaTwitterDescription
 * accepts its lowercased, script-free head markup. The value is written into the result's data map
 * under this plugin's key. The constructor sets classification and display metadata, ending with
 * init(). process() iterates the shared CoraData.serp results and honours the shared
 * CoraContext.aborted flag before and during the loop.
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
import cora.util.TwitterUtil;

public class OnPageHasMetaTwitterDescription extends CoraBasePlugin {

	public OnPageHasMetaTwitterDescription() {
		super();
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Has Meta Twitter Description");
		this.setStory("Tune Meta Data");
		this.setCode("CP231");
		this.setBasic();		
		this.setDisplayName("Has Meta Twitter Description");
		this.setZoneUrl("https://dev.twitter.com/cards/markup");
		this.setOnPageFactor();
		this.setUnits("meta twitter description tag");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a Twitter description meta tag (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		// init() comes last, after all classification and display setters.
		this.init();
	}
	
	@Override
	public void process( Search search, CoraPluginCache cache ) {
		
		CoraContext.zoneDetails = "";
		
		if (CoraContext.aborted) return;
		
		try {
			
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				
				// Checked per result, so an abort partway leaves the remaining results with no
				// entry for this key.
				if (CoraContext.aborted) return;
								
				String html = r.getWebPage().getHeadNoScripts();
				Integer count = 0;
				// The lowercasing is done once per result, so the helper is given lowercase markup
				// only.
				String lHtml = html.toLowerCase();
								
				if ( TwitterUtil.hasMetaTwitterDescription(lHtml)) count = 1;
				
				// Every result reached here gets an entry, either 0 or 1.
				r.getData().put(getKey(), count);
			}			
		} catch( Exception e ) {
			// One exception ends scoring for the rest of the list, since the try wraps the whole
			// loop. It is logged and not rethrown.
			LogUtil.error( getClass().getName() + ".process() Error", e );
		}		
	}	
}
