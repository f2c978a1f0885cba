/*
 * Totals, for each search result, the search's match words inside del tags parsed from the page
 * body with scripts removed, and puts that number on the result under this plugin's key. The
 * constructor records the classification and display metadata, with init() as its final call.
 * process() iterates CoraData.serp and touches the shared CoraContext.zoneDetails,
 * CoraContext.aborted and CoraData.factorDumpData.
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

public class OnPageDelMatches extends CoraBasePlugin {
	public OnPageDelMatches() {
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
        // process() also uses this name to decide whether this factor is the one chosen for the
        // factor dump, comparing it without regard to case.
        setNewDisplayName("Variations in Del Tags");
        displayMatchTypes();
		setCode("CPXR023");
		setDisplayName("Keywords in Del Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_del.asp");
		setOnPageFactor();
		setUnits("matches");
		setSupportsFactorDump();
		setBasic();
		setZoneLabel("Del Tag");
		setMatchType("Match");
		useInZones(true);
		setZone("web page del tags");
		setUnitType(1);
        setDocumentation(
                "This factor correlates the number of keyword matches in del tags (in the HTML source) with rankings.");
        setBetterDescription(
                "The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Emptied at the start so only this run's del tag text can appear in the diagnostic
		// details.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// An abort between results returns at once, so later results receive no value for
				// this factor.
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> texts = WebPageUtil.parseDelTags(html);
				Integer count = 0;
				for (String text : texts) {
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails += "tag: " + text + "\n";
					}
					// All three conditions must hold for the dump path: dumps enabled, the dump
					// factor preference equal to the new display name ignoring case, and the URL
					// containing the dump URL. Otherwise the plain count is used.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = text;
						// One dump record is appended per del tag on a matching page, each
						// carrying its own partial count.
						CoraData.factorDumpData.add(fdd);
					}
					else {
						count += MatchUtil.countMatches(text, search.getMatchWords());
					}
				}
				// For example, three del tags with 1, 0 and 2 matches store 3, and a page without
				// del tags stores 0.
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) {
			// A failure on any page stops the loop, and earlier pages keep their stored counts.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
