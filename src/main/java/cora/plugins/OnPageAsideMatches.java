/*
 * Sums match-word hits found in the text of each page's Aside tags and stores the sum on every
 * processed search result under this plugin's key. The constructor sets classification and labels
 * and finishes with init(). process visits CoraData.serp in order, exits when CoraContext.aborted
 * is set, appends each tag's text to CoraContext.zoneDetails during diagnostic runs, and adds one
 * record per tag to CoraData.factorDumpData when dumping is configured for this factor and page.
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

public class OnPageAsideMatches extends CoraBasePlugin {

	public OnPageAsideMatches() {
	
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		// The factor dump preference is compared with this name in process, ignoring case.
		setNewDisplayName("Variations in Aside Tags");
		displayMatchTypes();
		setCode("CPX005");
		setDisplayName("Keywords in Aside Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_aside.asp");
		setOnPageFactor();
		setUnits("matches");
		setSupportsFactorDump();
		setBasic();
		setZoneLabel("Aside Tag");
		setMatchType("Match");
		useInZones(true);
		setZone("web page aside tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in aside tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache pluginCache) {
		
		// Emptied first so diagnostic text is limited to this plugin's run, even when the run is
		// aborted right after.
		CoraContext.zoneDetails = "";
		
		if (CoraContext.aborted) {
			return;
		}

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()) {
				
				// Abort is checked between pages; pages after the abort get no stored count.
				if (CoraContext.aborted) {
					return;
				}

				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> texts = WebPageUtil.parseAsideTags(html);
				Integer count = 0;
				
				for (String text : texts) {
					
					if (CoraContext.isDiagnosticRun) {
						// zoneDetails grows across every result, one line per aside tag, because
						// it is cleared only once at the top.
						CoraContext.zoneDetails += "tag: " + text + "\n";
					}					
					
					// A dump record is made only when dumping is enabled, the selected factor is
					// this factor's new display name, and the dump URL is a substring of the
					// page's request URL.
					if(PrefsUtil.getEnableFactorDump() && 
							PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) &&
								webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						// The dump count is still added to the page total, so the stored count
						// also covers the dumped tags.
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

				// Stored after the tag loop finishes, one value per page.
				r.getData().put(getKey(), count);

			} 

		} catch (Exception e) {
			// Any exception ends the walk; results already stored keep their values.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}

	}


}
