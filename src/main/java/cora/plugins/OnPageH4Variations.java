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
 * Counts match-word hits in H4 tag text through MatchUtil and not through a regex built here. When
 * the dump is on for a page, it also records each tag's details.
 */
public class OnPageH4Variations extends CoraBasePlugin {

	public OnPageH4Variations() { 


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


		// The dump preference is compared, ignoring case, with this name, so renaming it changes
		// which setting turns the dump on.
		setNewDisplayName("Variations in H4 Tags");
		setStory("Tune Headings");
		
		setSupportsFactorDump();
		
		// display the match types
		displayMatchTypes();

		// internal code used for this plugin
		setCode("CP173");
		
		setBasic();
		
		// display name
		setDisplayName("Keywords in H4 Tags");

		// reference URL for the zone
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		
		// indicate this is an on-page factor
		setOnPageFactor();

		// how units are labeled in table displays
		setUnits("variations");

		// content examined
		setZone("web page H4 tags");
		
		// unit type
		setUnitType(1);

		// describe on-page factor, what it does, and any recommendations
		setDocumentation("This factor correlates the number of keyword variations in H4 "
				+ "tags (in the HTML source) with rankings.");
		// more detailed description of which matches are counted
		setBetterDescription("The matches counted include any of the relevant hits "
				+ "highlighted by Google in the search results.");
		
		// done setup, initialize some things
		init();
	}

	/**
	 * Zone details are cleared before the abort check. They then gather the H4 texts of every
	 * result in one string.
	 */
	@Override
	public void process(Search search, CoraPluginCache cache) {

		// reset the inspector details
		CoraContext.zoneDetails = "";
		
		// if one plugin encounters circumstances where we can't continue...
		if(CoraContext.aborted) return;
		
		try {

			// iterate the returned SERP entries
			for (SearchResult r :  CoraData.serp.getSearchResults()) {

				// if one plugin encounters circumstances where we can't continue...
				if(CoraContext.aborted) return;
				
				// get the page body without scripts
				String html = r.getWebPage().getBodyNoScripts();  

				// Used only to test whether this page contains the configured dump URL.
				String webpageUrl = r.getWebPage().getRequestUrl();
				
				// collect the H4 tags
				List<String> texts = WebPageUtil.parseH4Tags(html);

				// Each tag adds either the dump helper's count or countMatches' count, never both,
				// so turning on the dump does not double a page's total.
				Integer count = 0;
				
				// for each of the text elements collected
				for(String text : texts) {
					
					// peek inside the inspector if we are running a search in diagnostic mode
					if(CoraContext.isDiagnosticRun) {

						// record the tag text in the zone details
						CoraContext.zoneDetails += ("tag: " + text + "\n");
					}

					// if the factor dump is enabled for this factor
					if(PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						
						// count the matches and collect the factor dump details
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						
						// add the dump count to the total count for the zone 
						count += fdd.count;

						// get the URL from the result object
						fdd.URL = r.getWebPage().getRequestUrl();

						// record the text used for this test
						fdd.text = text;

						// store it for the factor dump
						CoraData.factorDumpData.add(fdd);
					}

					// otherwise count the match word hits
					else count += MatchUtil.countMatches(text, search.getMatchWords());
				}

				// store the count under this plugin's key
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
