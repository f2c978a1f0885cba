/*
 * Counts, for each search result page, how often the search's match words occur inside that page's
 * H3 tag texts, and stores the total under this plugin's key in the result's data map. The
 * constructor sets classification and display metadata, then calls init(). process walks the
 * results held in CoraData.serp, writes each tag to the shared CoraContext.zoneDetails during
 * diagnostic runs, and stops when CoraContext.aborted is set. Tags on a page chosen for factor
 * dump are counted through MatchUtil.countFactorDumpMatches and recorded in
 * CoraData.factorDumpData; all other tags go through MatchUtil.countMatches.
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
 * Counts how many times keywords or phrases occur in the H3 tags
 */
public class OnPageH3Variations extends CoraBasePlugin {

	/**
	 * Build the data object for this plugin instance
	 */
	public OnPageH3Variations() {

		
		/* BEGIN CLASSIFICATION */
				this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
				this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
				this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
				this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
				this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
				this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
				this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
				this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
				this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
			/* END CLASSIFICATION */
			
		this.setNewDisplayName("Variations in H3 Tags");
		this.setStory("Tune Headings");
		this.setSupportsFactorDump();
		this.displayMatchTypes();
		this.setCode("CP169");
		this.setBasic();
		// The factor dump check in process compares against the new display name, "Variations in
		// H3 Tags", not this one.
		this.setDisplayName("Keywords in H3 Tags");
		this.setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		this.setOnPageFactor();
		this.setUnits("variations");
		this.setZone("web page H3 tags");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the "
				+ "number of keyword variations in H3 tags"
				+ " (in the HTML source) " + "with rankings.");
		this.setBetterDescription("The matches counted "
				+ "include any of the relevant hits highlighted by "
				+ "Google in the search results.");
		this.init();
	}

	/**
	 * Process the plugin
	 * 
	 * @param search
	 *                   The current Search object
	 */
	@Override
	public void process(Search search, CoraPluginCache cache) {

		// Cleared before the abort check, so zoneDetails never keeps tag text left by an earlier
		// plugin run.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()) {

				// Checked per result: pages already handled keep their stored counts, and later
				// pages get none.
				if (CoraContext.aborted) {
					return;
				}

				/* Get the HTML source without scripts */
				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> texts = WebPageUtil.parseH3Tags(html);

				// Starts at zero, so a page with no H3 tags still stores 0.
				Integer count = 0;

				for (String text : texts) {
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails += "tag: " + text + "\n";
					}
					// Dump applies only when enabled, when the chosen factor equals this plugin's
					// new display name ignoring case, and when the page URL contains the
					// configured dump URL as a substring.
					if (PrefsUtil.getEnableFactorDump()
							&& PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName())
							&& webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text,
								search.getMatchWords());
						// The dump branch still adds its count, so dumped tags are part of the
						// stored total.
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = text;
						CoraData.factorDumpData.add(fdd);
					} else {
						count += MatchUtil.countMatches(text, search.getMatchWords());
					}
				}

				/* Save the number of matches in the SearchResult object */
				r.getData().put(this.getKey(), count);
			}

		} catch (Exception e) {
			// Any exception ends the loop for all remaining results; it is only logged, and
			// earlier results keep their counts.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
