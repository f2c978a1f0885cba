/*
 * Counts the internal anchor links in each search result's body HTML and stores the number in that
 * result's data map under this plugin's key. process() parses a-tags from the body with scripts
 * removed. It keeps a link if it is relative, or if LinkUtil judges its absolute URL to be on the
 * same site as the result's own URL. Like the other counters, it stops on the shared abort flag
 * and ignores its Search and cache arguments.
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

public class OnPageNumberOfInternalLinks extends CoraBasePlugin {

	public OnPageNumberOfInternalLinks() {
		
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);	
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
			
		this.setNewDisplayName("Number of Internal Links");
		this.setStory("Tune Navigation or Listings Per Page");
		this.setCode("CP431");
		this.setDisplayName("Number of Internal Links");
		this.setZoneUrl("");
		this.setOnPageFactor();
		this.setUnits("internal links");
		this.setZone("web page HTML source");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of internal links found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
	
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		
		CoraContext.zoneDetails = "";
		
		if ( CoraContext.aborted ) {
			return;
		}

		try {

			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				if ( CoraContext.aborted ) {
					return;
				}
				
				String html = r.getWebPage().getBodyNoScripts();
				
				List<Link> links = WebPageUtil.parseATags(html);
				
				Integer count = 0;
				
				// Absolute links to the same site and all relative links count as internal
				for(Link link : links) {

					// Absolute URLs are checked against r.getUrl(), the page's own address. For
					// example, "/about" and an absolute link to the same site both count, while
					// one to another site does not, so those three links give 2.
					if ( LinkUtil.isAbsoluteURL(link.getUrl()) && 
							LinkUtil.isInternalLink(r.getUrl(), link.getUrl())) {
						count++;
					}
					else if ( ! LinkUtil.isAbsoluteURL(link.getUrl()) ) {
						count++;
					}
				}

				r.getData().put(this.getKey(), count);
			}

		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
