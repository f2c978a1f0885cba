/*
 * Counts, for each search result page, every anchor link whose rel does not contain nofollow,
 * internal and external alike, and stores the count under this plugin's key. Anchors are taken
 * from WebPageUtil.parseATags on the body with scripts stripped. process iterates the shared
 * CoraData.serp results and checks the static abort flag before each page.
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

public class OnPageNumberOfDoFollowLinks extends CoraBasePlugin{

	public OnPageNumberOfDoFollowLinks() {		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Number of DoFollow Links");
		setCode("CP410"); 
		setDisplayName("Number of DoFollow Links");		
		setOnPageFactor();
		setUnits("do follow links");
		setZoneUrl("http://www.wordstream.com/blog/ws/2013/07/24/follow-nofollow-links");
		setZone("web page HTML source");
		setUnitType(1);		
		setDocumentation("This factor correlates the number of dofollow links (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";
		if(CoraContext.aborted) return;
		
		try {
			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				if(CoraContext.aborted) return;
				
				String html = r.getWebPage().getBodyNoScripts();
				List<Link> links = WebPageUtil.parseATags(html);
				// Unlike the external-links count, no URL test is applied here, so relative and
				// same-site links are counted too.
				Integer count = 0;
				for(Link link : links) {
					// A null rel counts as followed; the rel is lower-cased, so NOFOLLOW and
					// nofollow are both excluded.
					if(link.getRel() == null || !link.getRel().toLowerCase().trim().contains("nofollow")) {
						count++;
					}
				}
				r.getData().put(getKey(), count );

			}
			
		} catch (Exception e) {
			// Any exception stops the loop at that page, and only the log records it.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}		
	}
}
