package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.WebPageUtil;

import java.util.List;

/**
 * OnPagePreMatches.java
 * 
 * This factor correlates the number of keyword matches in PRE tags (in the HTML source) with rankings.
 */
public class OnPagePreMatches extends CoraBasePlugin {
	/**
	 * The constructor only sets metadata. The new display name set here is also what the factor
	 * dump preference is compared to, so renaming it changes which dump setting selects this
	 * factor.
	 */
	public OnPagePreMatches() {
		// factor classification
		getFactorClassifiction().setFactorClass (FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType (FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty (FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason (FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone (FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType (FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType (FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits (FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote (FactorClassification.FactorNote.NOT_APPLICABLE);
		// set name
		setNewDisplayName ("Variations in Pre Tags");

		// display match types
		displayMatchTypes();

		// set code
		setCode ("CP466");

		// set story
		setStory ("Tune Content Formatting");

		// supports factor dump operation
		setSupportsFactorDump();

		// 6 properties
		// set names
		setDisplayName ("Keywords in Pre Tags");

		// set Zone Url
		setZoneUrl ("https://www.w3schools.com/tags/tag_pre.asp");

		// flags
		setOnPageFactor();
		setBasic();
		
		// 7 properties
		setZoneLabel ("Pre Tag");
		setMatchType ("Match");
		useInZones (true);
		
		// 10 properties
		setUnits ("matches");
		setZone ("web page PRE tags");
		// Unit type 1 is shared by the keyword count factors, while the percentage factors use 7.
		setUnitType (1);

		// diagnose
		setDocumentation ("This factor correlates the number of keyword matches in PRE tags (in the HTML source) with rankings.");

		// set better description
		setBetterDescription ("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		
		// init
		init();
	}

	/**
	* get count of variations in PRE tags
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
		
		// The stored value is an Integer total over all PRE tags on the page, and a page with none
		// stores 0. One try covers every result, so an exception skips all later pages.
		try {
			// ************************************************** HTML Results **************************************************/ 
			for (SearchResult result : CoraData.serp.getSearchResults()) {
				// check flag before doing processing
				if (CoraContext.aborted) { 
					// In a diagnostic run zoneDetails keeps growing across all pages; it is
					// cleared only at the start of process().
					return;
				}
				
				// get the web page body with any script tags removed
				String html = result.getWebPage().getBodyNoScripts();
				
				// get the url
				String webpageUrl = result.getWebPage().getRequestUrl();
		
				// get content in PRE tags
				List <String> contents = WebPageUtil.parsePreTags (html);
	
				// init
				Integer matches = 0;

				// iterate through the contents looking for matches inside the tags
				for (String content : contents) {
					 // show on screen if diagnosic run
					 if (CoraContext.isDiagnosticRun) {
						 // show
						 CoraContext.zoneDetails += "tag: " + content + "\n";
					 }				
					 
					 // check to see if we have a factor dump
					 if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase (getNewDisplayName()) && webpageUrl.contains (PrefsUtil.getFactorDumpUrl())) {
						 // get fdd
						 FactorDumpData fdd = MatchUtil.countFactorDumpMatches (content, search.getMatchWords());
						 
						 // get count
						 matches += fdd.count;
						 
						 // save results - save URL
						 fdd.URL = result.getWebPage().getRequestUrl();
						 // The dump branch runs only when dumping is enabled, the chosen factor
						 // equals this factor's new display name ignoring case, and the request
						 // URL contains the dump URL. Each such tag adds its own entry holding the
						 // tag text, and the count still comes from the dump result, so the stored
						 // total includes these tags.
						 fdd.text = content;
						 
						 // save
						 CoraData.factorDumpData.add (fdd);
					} else { // no factor dump?
						 // get count
						 matches += MatchUtil.countMatches (content, search.getMatchWords());
					}
				}
					 
				// save - save the counts of keywords in the PRE tags
				result.getData().put (getKey(), matches);
			} // for
		} catch (Exception e) {
			// The error is logged and swallowed, so the caller sees a normal return.
			LogUtil.error (getClass().getName() + ".process() Error", e);
		}
	}
} // class
