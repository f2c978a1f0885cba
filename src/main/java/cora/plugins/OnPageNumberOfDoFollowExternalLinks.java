/*
 * Counts, for each search result page, the anchor links that point to another site and lack a
 * nofollow rel, and stores that count under this plugin's key. Anchors come from
 * WebPageUtil.parseATags on the script-free body. LinkUtil then decides whether each href is
 * absolute and whether it is internal to the result's own URL. The loop runs over the shared SERP
 * list and checks the static abort flag per page.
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
import cora.util.LinkUtil;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageNumberOfDoFollowExternalLinks extends CoraBasePlugin{

	public OnPageNumberOfDoFollowExternalLinks() {		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Number of DoFollow External Links");
		setCode("CP409"); 
		setDisplayName("Number of DoFollow External Links");		
		setOnPageFactor();
		setZoneUrl("http://www.wordstream.com/blog/ws/2013/07/24/follow-nofollow-links");
		setUnits("do follow external links");
		setZone("web page HTML source");
		setUnitType(1);		
		setDocumentation("This factor correlates the number of do follow external links (in the HTML source) with rankings.");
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
				// The count starts at 0, so a page whose anchors are all internal, relative or
				// nofollow stores 0.
				Integer count = 0;
				for(Link link : links) {
					// A relative href such as /about is skipped before rel is read, as is an
					// absolute link that LinkUtil.isInternalLink ties to the result URL.
					if(LinkUtil.isAbsoluteURL(link.getUrl()) && !LinkUtil.isInternalLink(r.getUrl(), link.getUrl())) {
						// A missing rel counts as followed; a rel of NoFollow sponsored is
						// lower-cased before the substring test and is therefore excluded.
						if(link.getRel() == null || !link.getRel().trim().toLowerCase().contains("nofollow")) {
							count++;
						}
					}
				}
				r.getData().put(getKey(),  count);
			}
				
		} catch (Exception e) {
			// An exception on one page ends processing for all later pages and is only logged.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}		
	}
}
