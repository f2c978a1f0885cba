package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.WebPageUtil;

import java.util.List;

/**
 * Counts match-word hits in the text of all H4, H5 and H6 tags of each result with
 * MatchUtil.countMatches. This class builds no regex and writes no factor dump entries.
 */
public class OnPageH4ToH6Variations extends CoraBasePlugin {

	public OnPageH4ToH6Variations() { 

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


		setNewDisplayName("Variations in H4-H6 Tags");
		setStory("Tune Headings");
		
		// display the match types
		displayMatchTypes();

		// internal code used for this plugin
		setCode("CP177");

		setBasic();
		
		// display name
		setDisplayName("Keywords in H4-H6 Tags");

		// reference URL for the zone
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		
		// indicate this is an on-page factor
		setOnPageFactor();

		// how units are labeled in table displays
		setUnits("variations");

		// content examined
		setZone("web page H4-H6 tags");
		
		// unit type
		setUnitType(1);

		// describe on-page factor, what it does, and any recommendations
		setDocumentation("This factor correlates the number of keyword variations in H4,"
				+ "H5, and H6 tags (in the HTML source) with rankings.");
		// more detailed description of which matches are counted
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search " + 
				"results.");
		
		// done setup, initialize some things
		init();
	}

	/**
	 * Zone details are cleared before the abort check. They then gather the tags of every result
	 * in one string, so after a diagnostic run they list every page's tags.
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

				// collect the H4, H5 and H6 tags in one list
				List<String> texts = WebPageUtil.parseH4Tags(html);
				// The H5 and H6 texts are appended to the list returned for H4, so that list must
				// be modifiable.
				texts.addAll(WebPageUtil.parseH5Tags(html));
				texts.addAll(WebPageUtil.parseH6Tags(html));

				// Stays 0, and is still stored, when a page has no H4 to H6 tags.
				Integer count = 0;
				
				// for each of the text elements collected
				for(String text : texts) {
					
					// peek inside the inspector if we are running a search in diagnostic mode
					if(CoraContext.isDiagnosticRun) {

						// record the tag text in the zone details
						CoraContext.zoneDetails += ("tag: " + text + "\n");
					}

					// count the match word hits
					count += MatchUtil.countMatches(text, search.getMatchWords());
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
