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
 * Counts the H4, H5 and H6 tag lines whose whole text is one of the search's match words, and
 * stores the total under this plugin's key.
 */
public class OnPageH4ToH6WholeVariations extends CoraBasePlugin {

	public OnPageH4ToH6WholeVariations() { 

		// the following classifications help group and compare similar plugins
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		// The dump preference is compared, ignoring case, with this name and not with the display
		// name set below, so renaming it changes which setting turns the dump on.
		setNewDisplayName("Variations making whole H4-H6 Tags");
		setStory("Tune Headings");
		
		setSupportsFactorDump();

		// display the match types
		displayMatchTypes();

		// internal code used for this plugin
		setCode("CP174");

		setBasic();
		
		// display name
		setDisplayName("Keywords making whole H4-H6 Tags");

		// reference URL for the zone
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		
		// indicate this is an on-page factor
		setOnPageFactor();

		// how units are labeled in table displays
		setUnits("variations");

		// content examined
		setZone("web page H4 to H6 tags");
		
		// unit type
		setUnitType(1);

		// describe on-page factor, what it does, and any recommendations
		setDocumentation("This factor correlates the number of variations in H4,"
				+ "H5, and H6 tags (in the HTML source) with rankings.");
		// more detailed description of which matches are counted
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search " + 
				"results that exactly match the whole content of the zone.");
		
		// done setup, initialize some things
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		// reset the inspector details
		CoraContext.zoneDetails = "";
		
		// if one plugin encounters circumstances where we can't continue...
		if(CoraContext.aborted) return;
		
		try {

			/*
			 *  build the regular expression for this search and its associated match words
			 */

			String pat = "^(?:";
			// Tracks how many words were added so "|" goes only between alternatives. For the
			// words "widget" and "widgets" the pattern matches a line that is exactly either word.
			int x=0;

			// collect items in the match words list and rebuild as our pattern for comparison
			for(String word: search.getMatchWords()) {
				if(x>0) pat+="|";
				pat+=Pattern.quote(word);
				x++;
			}

			// Both ends are anchored, so when "$" fails after a shorter word the regex backtracks
			// into later alternatives. The line "widgets" still matches even though "widget" comes
			// first.
			pat+=")$";

			// a match word must make up a whole line
			// case insensitive with multiple lines flag enabled for pattern begin/end chars
			Pattern p = Pattern.compile(pat, Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

			// iterate the returned SERP entries
			for (SearchResult r :  CoraData.serp.getSearchResults()) {

				// if one plugin encounters circumstances where we can't continue...
				if(CoraContext.aborted) return;
				
				// get the page body without scripts
				String html = r.getWebPage().getBodyNoScripts();  

				List<String> tags = WebPageUtil.parseH4Tags(html);
				String webpageUrl = r.getWebPage().getRequestUrl();

				// Appends to the list returned for H4, so that list must be modifiable.
				tags.addAll(WebPageUtil.parseH5Tags(html));
				tags.addAll(WebPageUtil.parseH6Tags(html));

				Integer count = 0;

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
			// Any exception ends the loop, and results not yet reached get no value under this
			// plugin's key.
			LogUtil.error(getClass().getName()+".process() Error", e);
		}
	}
}
