/*
 * Scores each search result 1 when WebPageUtil.parseMetaViewport returns a non-null value for its
 * script-free head markup, and 0 otherwise. The Integer goes into the result's data map under this
 * plugin's key. The constructor sets classification and display metadata and then calls init().
 * process() reads the shared CoraData.serp results and checks the shared CoraContext.aborted flag
 * before the loop and before each result.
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

public class OnPageHasMetaViewport extends CoraBasePlugin {


	public OnPageHasMetaViewport() {
		super();
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.TECHNOLOGY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.META);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		this.setNewDisplayName("Has Meta Viewport");
		this.setStory("Tune Meta Data");
		this.setCode("CP235");
		
		this.setBasic();
		
		this.setDisplayName("Has Meta Viewport");
		this.setZoneUrl("https://www.w3schools.com/tags/tag_meta.asp");
		this.setOnPageFactor();
		this.setUnits("meta viewport");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of a meta viewport tag (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		// init() runs only after all of the setters above.
		this.init();
	}
	
	@Override
	public void process( Search search, CoraPluginCache cache ) {
		
		// This is reset before the abort check, so it is empty even on an immediate return.
		CoraContext.zoneDetails = "";
		
		if (CoraContext.aborted) return;
		
		try {
			
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				
				// An abort here leaves the remaining results with no entry for this key.
				if (CoraContext.aborted) return;
								
				String html = r.getWebPage().getHeadNoScripts();
				Integer count = 0;
				
				// The head markup is passed in its original case, not lowercased. The parsed value
				// itself is not kept.
				String viewport = WebPageUtil.parseMetaViewport( html );
				
				// Any non-null return counts as present, whatever its content.
				if ( viewport != null ) { 
					count = 1;
				}
				
				r.getData().put(getKey(), count);
			}			
		} catch( Exception e ) {
			// Because the catch sits outside the loop, one exception stops scoring for every later
			// result. It is only logged.
			LogUtil.error( getClass().getName() + ".process() Error", e );
		}		
	}
	
}
