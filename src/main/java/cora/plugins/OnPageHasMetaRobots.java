/*
 * Scores each search result 1 if its lowercased, script-free head markup contains the opening text
 * of a robots meta tag, and 0 otherwise. The Integer is stored under this plugin's key in the
 * result's data map. The constructor sets the classification and display metadata. process() then
 * walks the shared CoraData.serp list and watches the shared CoraContext.aborted flag.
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

public class OnPageHasMetaRobots extends CoraBasePlugin {

	public OnPageHasMetaRobots() {
		super();
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.META);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HEAD_BLOCK);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		this.setNewDisplayName("Has Meta Robots");
		this.setStory("Tune Meta Data");
		this.setCode("CP228");
		
		this.setBasic();
		
		this.setDisplayName("Has Meta Robots");
		this.setZoneUrl("https://developers.google.com/webmasters/control-crawl-index/docs/robots_meta_tag");
		this.setOnPageFactor();
		this.setUnits("meta robots tags");
		this.setZone("web page");
		this.setUnitType(2);
		this.setDocumentation("This factor correlates the presence of an meta robots tag (in the HTML source) with rankings.");
		this.setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		this.init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		// The details are cleared before the abort check, so they are empty even when process()
		// returns at once.
		CoraContext.zoneDetails = "";
		
		if (CoraContext.aborted) return;
		
		try {
			for (SearchResult r: CoraData.serp.getSearchResults()) {
				
				// On an abort mid-loop, results already visited keep their value and the rest get
				// no entry for this key.
				if (CoraContext.aborted) return;
								
				String html = r.getWebPage().getHeadNoScripts();
				Integer count = 0;
				String lHtml = html.toLowerCase();
				
				// The match is case-insensitive only because of the lowercasing above. <META
				// NAME="ROBOTS"> matches, but <meta content="noindex" name="robots"> or
				// single-quoted names give 0. Several robots tags still give 1.
				if (lHtml.contains("<meta name=\"robots")) count = 1;
				
				r.getData().put(getKey(), count);
			}			
		} catch( Exception e ) {
			// The try spans the whole loop, so one failing result, such as a null head string,
			// stops scoring for every later result. The error is only logged.
			LogUtil.error( getClass().getName() + ".process() Error", e );
		}		
	}
	
}
