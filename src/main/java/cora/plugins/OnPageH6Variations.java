/*
 * Counts, for each search result page, the search's match words found in its H6 tag texts, and
 * stores the per-page total under this factor's key. No pattern is built here: each tag and the
 * match word list go straight to MatchUtil.countMatches, which alone decides how a word is
 * matched. When the factor dump preferences select this factor and the page URL,
 * MatchUtil.countFactorDumpMatches supplies the tag's count and its record is appended to
 * CoraData.factorDumpData. The constructor sets the classification and display settings and calls
 * init() last.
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

public class OnPageH6Variations extends CoraBasePlugin {

	public OnPageH6Variations() {
		super();

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Variations in H6 Tags");
		setStory("Tune Headings");
		setSupportsFactorDump();
		displayMatchTypes();

		setCode("CP185");
		setBasic();
		setDisplayName("Keywords in H6 Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		setOnPageFactor();
		setUnits("variations");
		setZone("web page H6 tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword variations in H6 tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();
	}

	/* (non-Javadoc)
	 * @see cora.CoraBasePlugin#process(cora.model.Search, cora.CoraPluginCache)
	 */
	@Override
	public void process(Search search, CoraPluginCache cache) {
		// zoneDetails is reset per run. During a diagnostic run it then gathers every tag text
		// from all pages.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			for(SearchResult r : CoraData.serp.getSearchResults()) {
				// An abort returns before this page, so this page and all later ones keep no value
				// for this factor.
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> texts = WebPageUtil.parseH6Tags(html);
				Integer count = 0;
				for (String text : texts) {
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails += "tag: " + text + "\n";
					}
					// This branch needs dumping enabled, a dump factor name equal to this factor's
					// new display name (ignoring case), and a page URL containing the dump URL.
					// Here the match words are passed in, not a matcher.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = text;
						CoraData.factorDumpData.add(fdd);
					} else {
						// Each tag adds whatever MatchUtil.countMatches returns for it, so the
						// page total is the sum over all its H6 tags.
						count += MatchUtil.countMatches(text, search.getMatchWords());
					}
				}
				// A page with no H6 tags stores 0.
				r.getData().put(this.getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}


}
