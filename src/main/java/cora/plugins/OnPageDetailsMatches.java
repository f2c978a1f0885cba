/*
 * Scores each search result by how many of the search's match words occur in details tags of the
 * page body with scripts removed, storing the sum on the result. The constructor sets the
 * classification and display metadata, then calls init() after all setters. process() loops over
 * CoraData.serp using the shared CoraContext.zoneDetails, CoraContext.aborted and
 * CoraData.factorDumpData.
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

public class OnPageDetailsMatches extends CoraBasePlugin {
	public OnPageDetailsMatches() {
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
        // The factor dump check in process() matches the dump factor preference against this name,
        // ignoring case.
        setNewDisplayName("Variations in Details Tags");
        displayMatchTypes();
		setCode("CPX004");
		setDisplayName("Keywords in Details Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_details.asp");
		setOnPageFactor();
		setUnits("matches");
		setSupportsFactorDump();
		setBasic();
		setZoneLabel("Details Tag");
		setMatchType("Match");
		useInZones(true);
		setZone("web page details tags");
		setUnitType(1);
        setDocumentation(
                "This factor correlates the number of keyword matches in details tags (in the HTML source) with rankings.");
        setBetterDescription(
                "The matches counted include any of the relevant hits highlighted by Google in the search results.");
		// Kept last so it runs once every classification and metadata value above is set.
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Cleared before the abort check, so an aborted run leaves empty details rather than stale
		// ones.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) { 
			return;
		}
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// Lets an abort stop between pages; pages after that point get no stored count.
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> texts = WebPageUtil.parseDetailsTags(html);
				Integer count = 0;
				for (String text : texts) {
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails += "tag: " + text + "\n";
					}
					// Chooses the dump path only when dumps are on, this factor is the selected
					// one by new display name ignoring case, and the URL contains the dump URL.
					// The count still accumulates, so the score is unaffected.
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
				// Sum of per-tag matches: for example, 4 and 4 give 8, and no details tags give 0.
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) {
			// Logging ends processing for all remaining results; stored counts are kept.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
