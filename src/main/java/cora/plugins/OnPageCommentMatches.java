/*
 * Counts, for each search result, the search's match words found in the comments that
 * WebPageUtil.parseComments pulls from the page's full HTML with scripts removed, and stores the
 * total on that result. The constructor sets the classification and display metadata and ends with
 * init(). process() reads CoraData.serp and shares CoraContext.zoneDetails, CoraContext.aborted
 * and CoraData.factorDumpData with the wider program.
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

public class OnPageCommentMatches extends CoraBasePlugin {
	public OnPageCommentMatches() {
		//------------------------------------------------
		// Set the factor classification fields
		//------------------------------------------------
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.COMMENTS);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
        // This name doubles as the factor-dump selector, since process() compares it, ignoring
        // case, with the dump factor preference.
        setNewDisplayName("Variations in HTML Comment Tags");
        displayMatchTypes();
		setCode("CP141");
		setDisplayName("Keywords in HTML Comments");
		setZoneUrl("https://www.w3schools.com/tags/tag_comment.asp");
		setOnPageFactor();
		setZoneLabel("HTML Comment");
		setMatchType("Match");
		useInZones(true);
		setSupportsFactorDump();
		setUnits("matches");
		setZone("web page HTML comments");
		setUnitType(1);
        setDocumentation(
                "This factor correlates the number of keyword matches in HTML comments (in the HTML source) with rankings.");
        setBetterDescription(
                "The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Reset first so tag text from an earlier diagnostic run does not leak into this run's
		// details.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}
				// Takes the whole HTML rather than the body, unlike the tag factors beside it,
				// which call getBodyNoScripts.
				String html = r.getWebPage().getHtmlNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> texts = WebPageUtil.parseComments(html);
				Integer count = 0;
				for (String text : texts) {
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails += "tag: " + text + "\n";
					}
					// Dump branch: it needs dumps enabled, the dump factor preference equal to
					// this factor's new display name ignoring case, and the page URL containing
					// the dump URL preference. It adds the same count but also saves the comment
					// text and URL.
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
				// Total over all comments: for example, comments with 2 and 0 matches give 2, and
				// a page with no comments gets 0.
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) {
			// Any exception skips the remaining results; counts already stored remain.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
