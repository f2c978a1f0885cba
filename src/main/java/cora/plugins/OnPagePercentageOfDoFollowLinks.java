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
 * OnPagePercentageOfDoFollowLinks.java
 * 
 * This factor correlates the percentage of do follow links (in the HTML source) with rankings.
 */
public class OnPagePercentageOfDoFollowLinks extends CoraBasePlugin {
	// constructor 
	public OnPagePercentageOfDoFollowLinks() {
		// These classification settings only describe the factor; process() below never reads
		// them.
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
		setNewDisplayName ("Percentage of DoFollow Links");

		// set code
		setCode ("CP461");

		// set names
		setDisplayName ("Percentage of DoFollow Links");

		// set Zone Url
		setZoneUrl ("http://www.wordstream.com/blog/ws/2013/07/24/follow-nofollow-links");

		// flags
		setOnPageFactor();

		// 10 properties
		setUnits ("percent do follow");
		setZone ("web page link");
		// Unit type 7 is shared by the percentage factors in this package, while the keyword count
		// factors use 1.
		setUnitType (7);

		// diagnose
		setDocumentation ("This factor correlates the percentage of do follow links (in the HTML source) with rankings.");

		// set better description
		setBetterDescription ("This factor does not involve any match counts.");
		
		// init
		init();
	}

	/**
	* percentage of DoFollow links (get)
	*/
	@Override
	public void process (Search search, CoraPluginCache cpc) {
		// reset
		CoraContext.zoneDetails = "";
		
		// check flag before doing processing
		if (CoraContext.aborted) { 
			// This return comes after zoneDetails is cleared, so an aborted run still resets it
			// and stores nothing.
			return;
		}
		
		// One try covers every result, so an exception on one page skips all later pages, while
		// earlier pages keep their stored value.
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

				// get the total number of links
				Integer total = links.size();
				
				// iterate through the a links
				for (Link link : links) {
					// doFollow?
					 if ((link.getRel() != null) && link.getRel().toLowerCase().trim().contains ("nofollow")) {		  					  
						 // The rel test is a case-insensitive substring match, so "NoFollow" or
						 // "nofollow noopener" count as nofollow, and a missing rel counts as do
						 // follow. Example: 3 of 4 links without nofollow stores 75.0. A page with
						 // no links stores 0.0.
						 continue;
					 }

					 // count do follow link
					 matches++;
				}

				// save results - save percent doFollow links
				result.getData().put (getKey(), total == 0 ? 0.0 : 100.0 * matches / total);
			} // for

		} catch (Exception e) {
			// The error is logged and swallowed, so the caller sees a normal return.
			LogUtil.error (getClass().getName() + ".process() Error", e);
		}
	}
} // class
