/*
 * Counts, for each search result page, how often the search's match words occur in its H1 heading
 * texts, and stores the total on the result under this plugin's key. Unlike the whole-tag factors,
 * no pattern is built here. Each H1 text is handed with the full match-word list to MatchUtil: to
 * countMatches, or to countFactorDumpMatches when the factor dump targets the page, whose record
 * then also goes to the shared CoraData.factorDumpData. CoraContext.aborted is checked before each
 * result, and CoraContext.zoneDetails collects the tag texts in a diagnostic run.
 */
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
 * OnPageH1Variations: This factor correlates the number of keyword variations in H1 tags (in the HTML source) with rankings.
 */
public class OnPageH1Variations extends CoraBasePlugin {
	public OnPageH1Variations() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

        this.setNewDisplayName("Variations in H1 Tags");
		setStory("Tune Headings");
		setSupportsFactorDump();
		displayMatchTypes();
		setCode("CP152");
		setBasic();
		setDisplayName("Keywords in H1 Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		setOnPageFactor();
		setZoneLabel("H1 Tag");
		setMatchType("Match");
		useInZones(true);
		setUnits("variations");
		setZone("web page H1 tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword variations in H1 tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails = "";
		
		if(CoraContext.aborted){
			return;
		}
			
		try {
			for(SearchResult result : CoraData.serp.getSearchResults()){	
				if(CoraContext.aborted)
					return;
									
				String html = result.getWebPage().getBodyNoScripts();
				String webpageUrl = result.getWebPage().getRequestUrl();
				
				List<String> texts = WebPageUtil.parseH1Tags(html);
					
				Integer count = 0;
				
				for(String text: texts) {
					if(CoraContext.isDiagnosticRun){
						CoraContext.zoneDetails += "tag: " + text + "\n";
					}
					
					// if factorDump is enabled, collect the matching text
					if (PrefsUtil.getEnableFactorDump() && 
							PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName())&& webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						// Reached only when the dump is enabled, the chosen dump factor equals
						// this plugin's new display name ignoring case, and the page URL contains
						// the dump URL. The count then comes from the helper's record instead of
						// countMatches, and the record is tagged with the page URL and text.
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						count += fdd.count;

						fdd.URL = result.getWebPage().getRequestUrl();
						fdd.text = text;
	
						CoraData.factorDumpData.add(fdd);
	
					} else {
						count+= MatchUtil.countMatches(text,search.getMatchWords());
					}
				}
				// The count starts at 0, so a result with no H1 texts still gets 0. An abort or
				// exception stops the loop, leaving later results without an entry.
				result.getData().put(getKey(),count);
			}	
			
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
            return;
		}		
	}
}
