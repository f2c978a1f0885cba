/*
 * Counts the anchor links in each search result's script-free body that use HTTPS, either
 * explicitly or by being relative on an HTTPS page, and stores the number under this plugin's key.
 * The constructor classifies the factor as a page-links authority count and calls init().
 * process() iterates CoraData.serp's results and returns early if CoraContext.aborted is set.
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

/**
 * This is a CORA factor.
 * 
 * Factor: number of https links in html source
 * 
 * 
 */
public class OnPageNumberOfHttpsLinks extends CoraBasePlugin {
	
	public OnPageNumberOfHttpsLinks() {
	
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		this.setNewDisplayName("Number of HTTPS Links");
		this.setCode("CP425");
		this.setDisplayName("Number of HTTPS Links");
		this.setZoneUrl("");
		this.setOnPageFactor();
		this.setUnits("https links");
		this.setZone("web page");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the number of HTTPS links found (in the HTML source) with rankings.");
		this.setBetterDescription("This factor does not involve any match counts.");
		
	
		this.init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";
        

		if (CoraContext.aborted) {
			 return;
		}

		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					 return;
				}
				
				
				// The page scheme is tested by the "https:" prefix of the lowercased result URL,
				// so a URL starting "HTTPS:" also marks the page as secure.
				Boolean pageIsHttps = r.getUrl().toLowerCase().startsWith("https:");
				String html = r.getWebPage().getBodyNoScripts();
				List<Link> links = WebPageUtil.parseATags(html);
				
				Integer count = 0;
				for (Link link : links) {
					// relative links on an https page are https links too
					if (pageIsHttps && !LinkUtil.isAbsoluteURL(link.getUrl())) {
						// The continue skips the scheme test below for a link already counted
						// here.
						count += 1;
						continue;
					}
				
					// An absolute link counts only when its URL starts with "https:" in any letter
					// case. On an http page, a link that LinkUtil reports as not absolute fails
					// this test and is skipped. On an https page, links "/a", "http:x" and
					// "HTTPS:y" give 2 when "/a" is judged relative.
					if (link.getUrl() != null && link.getUrl().toLowerCase().startsWith("https:")) {
						count += 1;
					}
				}
			
				r.getData().put (this.getKey(), count);
				
			}//--for
		}//--try
		catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
		
				
    }//--process()

}
