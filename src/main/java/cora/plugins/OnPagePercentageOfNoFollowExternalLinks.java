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
 * OnPagePercentageOfNoFollowExternalLinks.java
 * 
 * This factor correlates percentage of no follow external links (in the HTML source) with rankings.
 */
public class OnPagePercentageOfNoFollowExternalLinks extends CoraBasePlugin {
	// constructor 
	public OnPagePercentageOfNoFollowExternalLinks() {
		// These classification settings are descriptive only; process() does not read them.
		getFactorClassifiction().setFactorClass (FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType (FactorClassification.FactorType.PAGE_LINKS);
		getFactorClassifiction().setFactorDifficulty (FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason (FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone (FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType (FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType (FactorClassification.FactorMetricType.PERCENTAGE);
		getFactorClassifiction().setFactorUnits (FactorClassification.FactorUnits.LINKS);
		getFactorClassifiction().setFactorNote (FactorClassification.FactorNote.NOT_APPLICABLE);
		// set name
		setNewDisplayName ("Percentage of NoFollow External Links");

		// set code
		setCode ("CP462");

		// set names
		setDisplayName ("Percentage of NoFollow External Links");

		// set Zone Url
		setZoneUrl ("http://www.wordstream.com/blog/ws/2013/07/24/follow-nofollow-links");

		// flags
		setOnPageFactor();

		// 10 properties
		setUnits ("percent no follow external links");
		setZone ("web page links");
		// Unit type 7 matches the other percentage factors in this package.
		setUnitType (7);

		// diagnose
		setDocumentation ("This factor correlates the percentage of no follow external links (in the HTML source) with rankings.");

		// set better description
		setBetterDescription ("This factor does not involve any match counts.");
		
		// init
		init();
	}

	/**
	* percentage of no follow external links (get)
	*/
	@Override
	public void process (Search search, CoraPluginCache cpc) {
		// reset
		CoraContext.zoneDetails = "";

		// check flag before doing processing
		if (CoraContext.aborted) { 
			// This return comes after zoneDetails is cleared, so an aborted run still resets it.
			return;
		}

		// The numerator counts only absolute links that isInternalLink rejects and whose rel
		// contains "nofollow" in any case, but the denominator is every a tag on the page.
		// Example: 10 links, 2 external, 1 of them nofollow, stores 10.0, not 50.0. A page with no
		// links stores 0.0.
		try {
			// *********************************************** HTML Results ******************************************************************/
			for (SearchResult result : CoraData.serp.getSearchResults()) {
				// check flag before doing processing
				if (CoraContext.aborted) { 
					return;
				}

				// get the web page body with any script tags removed
				String html = result.getWebPage().getBodyNoScripts();

				// init
				Integer matches = 0;

				// get a links to count
				List <Link> links = WebPageUtil.parseATags (html);

				// get the number of links
				Integer total = links.size();
				
				// iterate through the a links
				for (Link link : links) {
					// get the rel
					String rel = link.getRel();
				  
					// external?
					if (!LinkUtil.isAbsoluteURL (link.getUrl())) {		  					  
						// Relative URLs carry no host, so they are never treated as external here.
						continue;
					}

					// internal?
					if (LinkUtil.isInternalLink (result.getUrl(), link.getUrl())) {		  					  
						// Internal is judged against the search result URL, not the page's request
						// URL.
						continue;
					}

					// does it have a no-follow in the rel tag?
					// note we also check for the absence of a rel tag which means do follow
					if ((rel != null) && (rel.trim().toLowerCase().contains ("nofollow"))) {
						// count no follow links
						matches++;		  
					}
				}
				
				// save results - save the counts
				result.getData().put (getKey(), total == 0 ? 0.0 : 100.0 * matches / total);
			} // for
		} catch (Exception e) {
			// The error is logged and swallowed, and results after the failing page get no value.
			LogUtil.error (getClass().getName() + ".process() Error", e);
		}
	}
} // class
