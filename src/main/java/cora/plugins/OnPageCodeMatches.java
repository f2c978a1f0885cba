/*
 * Counts, for each search result, the search's match words found inside code tags of the page body
 * with scripts removed, and stores the total on that result. The constructor sets the
 * classification and display metadata and then calls init() last. process() reads CoraData.serp
 * and shares CoraContext.zoneDetails, CoraContext.aborted and CoraData.factorDumpData with the
 * wider program.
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

public class OnPageCodeMatches extends CoraBasePlugin {
	public OnPageCodeMatches() {
		//------------------------------------------------
		// Set the factor classification fields
		//------------------------------------------------
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        // Besides being shown, this name selects the factor for the factor dump, because process()
        // compares it case-insensitively with the dump factor preference.
        setNewDisplayName("Variations in Code Tags");
        displayMatchTypes();
		setCode("CPX009");
		setDisplayName("Keywords in Code Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_code.asp");
		setOnPageFactor();
		setUnits("matches");
		setSupportsFactorDump();
		setBasic();
		setZoneLabel("Code Tag");
		setMatchType("Match");
		useInZones(true);
		setZone("web page code tags");
		setUnitType(1);
        setDocumentation(
                "This factor correlates the number of keyword matches in code tags (in the HTML source) with rankings.");
        setBetterDescription(
                "The matches counted include any of the relevant hits highlighted by Google in the search results.");
        init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Cleared up front so diagnostic tag text from an earlier run does not carry into this
		// one.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// Checked for each result so an abort takes effect mid-run; results not yet
				// reached get no count stored.
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> texts = WebPageUtil.parseCodeTags(html);
				Integer count = 0;
				for (String text : texts) {
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails += "tag: " + text + "\n";
					}
					// The dump branch runs only when dumps are enabled, the preferred factor
					// matches this factor's new display name, and the page URL contains the
					// preferred URL. It counts the tag like the else branch and also records the
					// tag text and URL.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = text;
						CoraData.factorDumpData.add(fdd);
					}
					else {
						count += MatchUtil.countMatches(text, search.getMatchWords());
					}
				}
				// Sum over all tags: for example, tags holding 3 and 1 matches store 4, and a page
				// with no code tags stores 0.
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) {
			// An exception ends the whole loop; counts stored for earlier results stay.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
