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
 * OnPageSampMatches.java
 * 
 * This factor correlates the number of keyword matches in samp tags (in the HTML source) with rankings.
 */
public class OnPageSampMatches extends CoraBasePlugin {
	/**
	 * The constructor only sets metadata. The new display name set here is also the name the
	 * factor dump preference is compared with, so changing it changes which dump setting picks
	 * this factor.
	 */
	public OnPageSampMatches() {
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
		setNewDisplayName ("Variations in Samp Tags");

		// display match types
		displayMatchTypes();

		// set code
		setCode ("CPXR021");

		// set names
		setDisplayName ("Keywords in Samp Tags");

		// set Zone Url
		setZoneUrl ("https://www.w3schools.com/tags/tag_samp.asp");

		// flags
		setOnPageFactor();

		// 10 properties
		setUnits ("matches");

		// supports factor dump operation
		setSupportsFactorDump();

		// 6 properties
		setBasic();
		
		// 7 properties
		setZoneLabel ("Samp Tag");
		setMatchType ("Match");
		useInZones (true);
		
		// 10 properties
		setZone ("web page samp tags");
		// Unit type 1 is shared by the keyword count factors, while the percentage factors use 7.
		setUnitType (1);

		// diagnose
		setDocumentation ("This factor correlates the number of keyword matches in samp tags (in the HTML source) with rankings.");

		// set better description
		setBetterDescription ("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		
		// init
		init();
	}

	/**
	* get count of variations in samp tags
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
		
		// The stored value is an Integer sum of matches over all samp tags, and a page without
		// samp tags stores 0. One try covers every result, so an exception skips all later pages.
		try {
			// ************************************************** HTML Results **************************************************/ 
			for (SearchResult result : CoraData.serp.getSearchResults()) {
				// check flag before doing processing
				if (CoraContext.aborted) { 
					// In a diagnostic run zoneDetails accumulates across pages and is cleared only
					// at the start of process().
					return;
				}

				// get the web page body with any script tags removed
				String html = result.getWebPage().getBodyNoScripts();

				// get the url
				String webpageUrl = result.getWebPage().getRequestUrl();
		
				// get content in samp tags
				List <String> contents = WebPageUtil.parseSampTags (html);
	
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
						 // The dump branch requires dumping enabled, a factor name equal to this
						 // one ignoring case, and a request URL containing the dump URL. Every
						 // qualifying tag adds its own entry with its text, and its count still
						 // goes into the stored total.
						 fdd.text = content;
						 
						 // save
						 CoraData.factorDumpData.add (fdd);
					} else { // no factor dump?
						 // get count
						 matches += MatchUtil.countMatches (content, search.getMatchWords());
					}
				}
					 
				// save - save the counts of keywords in the samp tags
				result.getData().put (getKey(), matches);
			} // for
		} catch (Exception e) {
			// The error is logged and swallowed, so later pages get no value and the caller
			// returns normally.
			LogUtil.error (getClass().getName() + ".process() Error", e);
		}
	}
} // class
