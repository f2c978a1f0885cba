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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Counts the H4 tag lines whose whole text is the search phrase. Each whitespace character in the
 * phrase may match one optional character of any kind.
 */
public class OnPageH4WholeExactMatches extends CoraBasePlugin {

	public OnPageH4WholeExactMatches() { 


		// the following classifications help group and compare similar plugins
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);


		// The dump preference is compared, ignoring case, with this name and not with the display
		// name set below, so renaming it changes which setting turns the dump on.
		setNewDisplayName("Exact Matches making whole H4 Tags");
		setStory("Tune Headings");
		
		setSupportsFactorDump();

		// display the match types
		displayMatchTypes();

		// internal code used for this plugin
		setCode("CP171");

		setBasic();
		
		// display name
		setDisplayName("Search Terms making whole H4 Tags");

		// reference URL for the zone
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		
		// indicate this is an on-page factor
		setOnPageFactor();

		// how units are labeled in table displays
		setUnits("whole exact matches");

		// content examined
		setZone("web page H4 tags");
		
		// unit type
		setUnitType(1);

		// describe on-page factor, what it does, and any recommendations
		setDocumentation("This factor correlates the number of whole exact matches in H4 "
				+ "tags (in the HTML source) with rankings.");
		// more detailed description of which matches are counted
		setBetterDescription("The matches include only those that exactly match the "
				+ "target search terms as well as the whole content of the zone.");
		
		// done setup, initialize some things
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		// reset the inspector details
		CoraContext.zoneDetails = "";
		
		// if one plugin encounters circumstances where we can't continue...
		if(CoraContext.aborted) return;
		
		// For the search "blue widget" the pattern is the quoted words joined by ".?". It matches "blue
		// widget", "bluewidget" or "blue-widget", and with DOTALL also a newline between the
		// words.
		try {

			/*
			 * the search terms, with any single character allowed between words,
			 * must make up the whole tag
			 */
			String pat = "^(?:" + Pattern.quote(search.getSearch()).replaceAll("\\s", Matcher.quoteReplacement("\\E.?\\Q")) + ")$";

			// case insensitive with multiple lines flag enabled for pattern begin/end chars
			Pattern p = Pattern.compile(pat, Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

			// iterate the returned SERP entries
			for (SearchResult r :  CoraData.serp.getSearchResults()) {

				// if one plugin encounters circumstances where we can't continue...
				if(CoraContext.aborted) return;
				
				// get the page body without scripts
				String html = r.getWebPage().getBodyNoScripts();  

				// Used only to test whether this page contains the configured dump URL.
				String webpageUrl = r.getWebPage().getRequestUrl();

				List<String> tags = WebPageUtil.parseH4Tags(html);

				// "^" and "$" bound each line under MULTILINE, so an H4 holding the phrase alone
				// on two lines adds two.
				Integer count = 0;

				// for each of the tags collected
				for(String tag : tags) {

					// peek inside the inspector if we are running a search in diagnostic mode
					if(CoraContext.isDiagnosticRun) {

						// record the tag text in the zone details
						CoraContext.zoneDetails += ("tag: " + tag + "\n");
					}

					// Passed to the dump helper before any find(), so no earlier search has moved
					// it on.
					Matcher m = p.matcher(tag);
					
					// if the factor dump is enabled for this factor
					if(PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						
						// count the matches and collect the factor dump details
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
						
						// add the dump count to the total count for the zone 
						count += fdd.count;

						// get the URL from the result object
						fdd.URL = r.getWebPage().getRequestUrl();

						// record the text used for this test
						fdd.text = tag;

						// store it for the factor dump
						CoraData.factorDumpData.add(fdd);
					}


					// otherwise count the matches
					else  {						
						// count each match
						while (m.find()) {
							count++;
						}
					}
				}

				r.getData().put(getKey(), count);
			}

		}
		catch(Exception e) {
			// Any exception ends the loop, and later results get no value under this plugin's key.
			LogUtil.error(getClass().getName()+".process() Error", e);
		}
	}
}
