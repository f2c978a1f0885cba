/*
 * Adds up match-word hits across the alt attribute values of each page and records the total on
 * each search result under this plugin's key. The constructor fixes classification and labels
 * before calling init(). process reads the results from CoraData.serp, stops when
 * CoraContext.aborted is set, writes each alt value to CoraContext.zoneDetails during diagnostic
 * runs, and adds per-value records to CoraData.factorDumpData when the dump preferences select
 * this factor and page.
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

public class OnPageAltAttributeMatches extends CoraBasePlugin {

	public OnPageAltAttributeMatches() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_ATTRIBUTE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		// process checks the factor dump preference against this name, case-insensitively.
		setNewDisplayName("Variations in ALT Attributes");
		
		setStory("Tune Images");
		displayMatchTypes();
		setCode("CP128");
		setSupportsFactorDump();
		setDisplayName("Keywords in Alt Attributes");
		setZoneUrl("https://www.w3schools.com/tags/att_alt.asp");
		setOnPageFactor();
		setZoneLabel("Alt Attribute");
		setMatchType("Match");
		useInZones(true);
		setUnits("matches");
		setZone("web page alt attributes");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in alt attributes (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache pluginCache) {
		
		// Reset before anything else, so the shared diagnostic text only ever holds this run's alt
		// values.
		CoraContext.zoneDetails = "";
		
		if (CoraContext.aborted) {
			return;
		}

		try {

			int idx = 0;

			for (SearchResult r : CoraData.serp.getSearchResults()) {
				
				if (CoraContext.aborted) {
					return;
				}

				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				// Each entry is one alt attribute value; a page with none leaves the loop below
				// empty and stores 0.
				List<String> texts = WebPageUtil.parseAltAttributes(html);
				Integer count = 0;
				
				for (String text : texts) {
					
					if (CoraContext.isDiagnosticRun) {
						// Diagnostic lines carry the prefix "alt: " and accumulate across all
						// results, since zoneDetails is not cleared per page.
						CoraContext.zoneDetails += "alt: " + text + "\n";
					}					
					
					// All three conditions must hold for a dump record: dumping on, the selected
					// factor equal to this factor's new display name, and the dump URL found
					// inside the page's request URL.
					if(PrefsUtil.getEnableFactorDump() && 
							PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) &&
								webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						count = count + fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = text;
						CoraData.factorDumpData.add(fdd);
					}
					else {
						count = count + MatchUtil.countMatches(text, search.getMatchWords());
					}		
					
				}

				// The total is stored only after every alt value is counted; an abort or exception
				// first means this result gets no entry.
				r.getData().put(getKey(), count);

				idx = idx + 1;

			} // for serp

		} catch (Exception e) {
			// One exception anywhere in the loop ends the whole pass; earlier results keep their
			// stored counts.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}

	} 

}
