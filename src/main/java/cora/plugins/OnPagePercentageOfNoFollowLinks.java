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

/**
 * OnPagePercentageOfNoFollowLinks.java
 * 
 * This factor correlates percentage of no follow links (in the HTML source) with rankings.
 */
public class OnPagePercentageOfNoFollowLinks extends CoraBasePlugin {
	// constructor 
	public OnPagePercentageOfNoFollowLinks() {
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
		setNewDisplayName ("Percentage of NoFollow Links");

		// set code
		setCode ("CP464");

		// set names
		setDisplayName ("Percentage of NoFollow Links");

		// set Zone Url
		setZoneUrl ("http://www.wordstream.com/blog/ws/2013/07/24/follow-nofollow-links");

		// flags
		setOnPageFactor();

		// 10 properties
		setUnits ("percent no follow");
		setZone ("web page links");
		setUnitType (7);

		// diagnose
		setDocumentation ("This factor correlates the percentage of no follow links (in the HTML source) with rankings.");

		// set better description
		setBetterDescription ("This factor does not involve any match counts.");
		
		// init
		init();
	}

	/**
	* percentage of no follow links (get)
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
		// The value is nofollow links over all a tags, in floating point. Example: 1 of 4 stores
		// 25.0, and a page with no links stores 0.0.
		try {
			// *********************************************** HTML Results ******************************************************************/
			for (SearchResult result : CoraData.serp.getSearchResults()) {
				// check flag before doing processing
				if (CoraContext.aborted) { 
					return;
				}

				// get the web page body with any script tags removed
				String html = result.getWebPage().getBodyNoScripts();

				// get a links to count
				List <Link> links = WebPageUtil.parseATags (html);
				
				// get total number of links
				Integer total = links.size();
				
				// init
				Integer matches = 0;
				
				// iterate through the a links
				for (Link link : links) {
					// does it contain a no-follow? then we count it
					 if ((link.getRel() != null) && link.getRel().toLowerCase().trim().contains ("nofollow")) {		  					  
						 // This uses the same rel test as the DoFollow factor, so for any page
						 // with at least one link the two stored values sum to 100.
						 matches++;
					 }
				}
				
				// save results - save percent no follow links
				result.getData().put (getKey(), total == 0 ? 0.0 : 100.0 * matches / total);
			} // for

		} catch (Exception e) {
			// The error is logged and swallowed, so pages after the failing one get no value.
			LogUtil.error (getClass().getName() + ".process() Error", e);
		}
	}
} // class
