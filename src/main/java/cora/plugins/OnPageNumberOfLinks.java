/*
 * Counts every anchor tag WebPageUtil.parseATags finds in each search result's body HTML without
 * scripts and stores the total in the result's data map under this plugin's key. Unlike the
 * internal link counter, it filters out no link by URL. The constructor sets the metadata and then
 * calls init(). process() walks CoraData.serp and stops on the shared abort flag.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Link;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageNumberOfLinks extends CoraBasePlugin {

	public OnPageNumberOfLinks() {
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);	
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
			
		this.setNewDisplayName("Number of Links");
		this.setStory("Tune Navigation or Listings Per Page");
		this.setCode("CP435");
		this.setDisplayName("Number of Links");
		this.setZoneUrl("https://www.w3schools.com/tags/tag_a.asp");
		this.setOnPageFactor();
		this.setUnits("links");
		this.setZone("web page");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of links found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
	
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		CoraContext.zoneDetails = "";
		
		if ( CoraContext.aborted ) {
			return;
		}

		// An exception on any page ends the whole loop, so later results get no count while
		// earlier ones keep theirs.
		try {

			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				if ( CoraContext.aborted ) {
					return;
				}
				
				String html = r.getWebPage().getBodyNoScripts();
				
				List<Link> links = WebPageUtil.parseATags(html);
				
				// Counted one by one over the parsed list, which gives the same value as
				// links.size(); for example, 40 parsed anchors store 40.
				Integer count = 0;
				
				for(Link link : links) {
					count++;
				}

				// Stored as an Integer under getKey(), the same key for every result, so each
				// result's map holds one value for this factor.
				r.getData().put(this.getKey(), count);
			}

		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
