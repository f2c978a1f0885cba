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
 * OnPageQMatches.java
 * 
 * This factor correlates the number of keyword matches in q tags (in the HTML source) with rankings.
 */
public class OnPageQMatches extends CoraBasePlugin {
	/**
	 * The constructor only sets metadata. The new display name set here is also the name the
	 * factor dump preference must equal, ignoring case, to select this factor.
	 */
	public OnPageQMatches() {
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
		setNewDisplayName ("Variations in Q Tags");

		// display match types
		displayMatchTypes();

		// set code
		setCode ("CPXR020");

		// set names
		setDisplayName ("Keywords in Q Tags");

		// set Zone Url
		setZoneUrl ("https://www.w3schools.com/tags/tag_q.asp");

		// flags
		setOnPageFactor();

		// 10 properties
		setUnits ("matches");

		// supports factor dump operation
		setSupportsFactorDump();

		// 6 properties
		setBasic();
		
		// 7 properties
		setZoneLabel ("Q Tag");
		setMatchType ("Match");
		useInZones (true);
		
		// 10 properties
		setZone ("web page q tags");
		// Unit type 1 is shared by the keyword count factors, while the percentage factors use 7.
		setUnitType (1);

		// diagnose
		setDocumentation ("This factor correlates the number of keyword matches in q tags (in the HTML source) with rankings.");

		// set better description
		setBetterDescription ("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		
		// init
		init();
	}

	/**
	* get count of variations in q tags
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
		
		// The stored value is an Integer total of matches across all q tags, and a page with no q
		// tags stores 0. One try covers every result, so an exception skips all later pages.
		try {
			// ************************************************** HTML Results **************************************************/ 
			for (SearchResult result : CoraData.serp.getSearchResults()) {
				// check flag before doing processing
				if (CoraContext.aborted) { 
					// In a diagnostic run zoneDetails accumulates across every page; it is cleared
					// only at the start of process().
					return;
				}

				// get the web page body with any script tags removed
				String html = result.getWebPage().getBodyNoScripts();

				// get the url
				String webpageUrl = result.getWebPage().getRequestUrl();
		
				// get content in q tags
				List <String> contents = WebPageUtil.parseQTags (html);
	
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
						 // The dump branch needs dumping enabled, a factor name equal to this one
						 // ignoring case, and a request URL containing the dump URL. Each
						 // qualifying tag adds a separate entry with its text, and its count is
						 // still added to the stored total.
						 fdd.text = content;
						 
						 // save
						 CoraData.factorDumpData.add (fdd);
					} else { // no factor dump?
						 // get count
						 matches += MatchUtil.countMatches (content, search.getMatchWords());
					}
				}
					 
				// save - save the counts of keywords in the q tags
				result.getData().put (getKey(), matches);
			} // for
		} catch (Exception e) {
			// The error is logged and swallowed; pages after the failing one get no value.
			LogUtil.error (getClass().getName() + ".process() Error", e);
		}
	}
} // class
