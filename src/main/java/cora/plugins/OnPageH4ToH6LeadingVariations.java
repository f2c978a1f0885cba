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
 * Counts, for each search result, the H4, H5 and H6 tag lines that begin with one of the search's
 * match words, and stores the total under this plugin's key.
 */
public class OnPageH4ToH6LeadingVariations extends CoraBasePlugin {

	public OnPageH4ToH6LeadingVariations() { 

		// the following classifications help group and compare similar plugins
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.LEADING_VARIATION);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.LEADING_MATCHES);


		// The factor dump is chosen by comparing the dump preference, ignoring case, with this
		// name and not with the display name set below, so renaming it changes which setting turns
		// the dump on.
		setNewDisplayName("Leading Variations in H4-H6 Tags");
		setStory("Tune Headings");
		
		setSupportsFactorDump();
		
		// display the match types
		displayMatchTypes();

		// internal code used for this plugin
		setCode("CP176");

		setBasic();
		
		// display name
		setDisplayName("Leading Keywords in H4-H6 Tags");

		// reference URL for the zone
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		
		// indicate this is an on-page factor
		setOnPageFactor();

		// how units are labeled in table displays
		setUnits("variations");

		// content examined
		setZone("web page H4 to H6 tags");
		
		// unit type
		setUnitType(2);

		// describe on-page factor, what it does, and any recommendations
		setDocumentation("This factor correlates the presence of leading variations in H4,"
				+ "H5, and H6 tags (in the HTML source) with rankings.");
		// more detailed description of which matches are counted
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search " + 
				"results that appear at the beginning of the targeted zone.");
		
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
			// words "blue widget" and "widgets" the pattern becomes "^(?:\Qblue widget\E|\Qwidgets\E)".
			int x=0;

			// collect items in the match words list and rebuild as our pattern for comparison
			for(String word: search.getMatchWords()) {
				if(x>0) pat+="|";
				pat+=Pattern.quote(word);
				x++;
			}

			// Only the start is anchored, so any text may follow the word. With MULTILINE, "^"
			// also matches after each line break inside a tag, so one tag can add once per line. A
			// line start counts once even when several words fit it.
			pat+=")";

			// match any word from the match words list at the start of a line
			// case insensitive with multiple lines flag enabled for pattern begin/end chars
			Pattern p = Pattern.compile(pat, Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

			// iterate the returned SERP entries
			for (SearchResult r :  CoraData.serp.getSearchResults()) {

				// if one plugin encounters circumstances where we can't continue...
				if(CoraContext.aborted) return;
				
				// get the page body without scripts
				String html = r.getWebPage().getBodyNoScripts();  
				
				// Read once per result so the dump check can test whether it contains the
				// configured dump URL.
				String webpageUrl = r.getWebPage().getRequestUrl();

				// collect the H4 tags
				List<String> tags = WebPageUtil.parseH4Tags(html);
				
				// add the H5 and H6 tags to the same list
				tags.addAll(WebPageUtil.parseH5Tags(html));
				// The H5 and H6 tags are appended to the list returned for H4, so that list must
				// be modifiable. If it isn't, the exception is logged and this and later results
				// get no count.
				tags.addAll(WebPageUtil.parseH6Tags(html));

				Integer count = 0;
				
				// for the text of each tag
				for(String tag : tags) {

					// peek inside the inspector if we are running a search in diagnostic mode
					if(CoraContext.isDiagnosticRun) {

						// record the tag text in the zone details
						CoraContext.zoneDetails += ("tag: " + tag + "\n");
					}
					
					// A fresh matcher for each tag. It is handed to the dump helper before any
					// find(), so no earlier search has moved it on.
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
					else {
						
						// count each match
						while (m.find()) {
							count++;
						}
					}
				}

				// store the count under this plugin's key
				r.getData().put(getKey(), count);
			}
		}
		catch(Exception e) {
			// Any exception ends the whole loop, and results not yet reached get no value under
			// this plugin's key.
			LogUtil.error(getClass().getName()+".process() Error", e);
		}
	}
}
