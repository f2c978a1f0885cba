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
 * OnPagePercentageOfNoFollowInternalLinks.java
 * 
 * This factor correlates percentage of no follow internal links (in the HTML source) with rankings.
 */
public class OnPagePercentageOfNoFollowInternalLinks extends CoraBasePlugin {
	// constructor 
	public OnPagePercentageOfNoFollowInternalLinks() {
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
		setNewDisplayName ("Percentage of NoFollow Internal Links");

		// set code
		setCode ("CP463");

		// set names
		setDisplayName ("Percentage of NoFollow Internal Links");

		// set Zone Url
		setZoneUrl ("http://www.wordstream.com/blog/ws/2013/07/24/follow-nofollow-links");

		// flags
		setOnPageFactor();

		// 10 properties
		setUnits ("percent no follow internal links");
		setZone ("web page links");
		// Unit type 7 matches the other percentage factors in this package.
		setUnitType (7);

		// diagnose
		setDocumentation ("This factor correlates the percentage of no follow internal links (in the HTML source) with rankings.");

		// set better description
		setBetterDescription ("This factor does not involve any match counts.");
		
		// init
		init();
	}

	/**
	* percentage of no follow internal links (get)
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

		// Counted links are relative ones plus absolute links that isInternalLink accepts against
		// the result URL, when rel contains "nofollow" in any case. The denominator still includes
		// external links. Example: 8 links, 5 internal with 2 nofollow, 3 external, stores 25.0. A
		// page with no links stores 0.0.
		try {
			// *********************************************** HTML Results ******************************************************************/
			for (SearchResult result : CoraData.serp.getSearchResults()) {
				// check flag before doing processing
				if (CoraContext.aborted) { 
					// Abort is checked per page, so an abort mid-run leaves later results without
					// this key.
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
				  
					// absolute?
					if (LinkUtil.isAbsoluteURL (link.getUrl())) {
						// internal?
						if (LinkUtil.isInternalLink (result.getUrl(), link.getUrl())) {		  					  
							// does it have a no-follow in the rel tag?
							// note we also check for the absence of a rel tag which means do follow
							if ((rel != null) && (rel.trim().toLowerCase().contains ("nofollow"))) {
								// count no follow links
								matches++;		  
							}
							
							// same for all
							continue;
						}
					} else { // else it's relative and does not include a host name
						// does it have a no-follow in the rel tag?
						// note we also check for the absence of a rel tag which means do follow
						if ((rel != null) && (rel.trim().toLowerCase().contains ("nofollow"))) {
							// count no follow links
							matches++;
						}
					}
				}

				// save results - save the counts
				result.getData().put (getKey(), total == 0 ? 0.0 : 100.0 * matches / total);
			} // for
		} catch (Exception e) {
			// The error is logged and swallowed, and later results get no value.
			LogUtil.error (getClass().getName() + ".process() Error", e);
		}
	}
} // class
