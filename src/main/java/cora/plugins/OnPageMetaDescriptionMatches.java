/*
 * Counts match-word hits in each search result's meta description and stores the count under this
 * plugin's key. process parses the description from each result's head without scripts, appends it
 * to the shared zone text in diagnostic runs, and counts with MatchUtil. For the factor and URL
 * picked in the dump preferences it uses the dump variant of the count instead. That variant also
 * returns a record, which is tagged with the URL and text and added to the shared dump list.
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

/**
 * 381. Keywords in Meta Descriptions
 *
 */
public class OnPageMetaDescriptionMatches extends CoraBasePlugin {

	public OnPageMetaDescriptionMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Variations in Meta Description");
		displayMatchTypes();

		setStory("Tune Meta Data");
		setSupportsFactorDump();
		setDisplayName("Keywords in Meta Descriptions");
		setCode("CP381");
		setOnPageFactor();
		setBasic();
		setZoneLabel("Meta Description");
		setMatchType("Match");
		useInZones(true);
		setZoneUrl("https://www.w3schools.com/tags/tag_meta.asp");
		setUnits("matches");
		setZone("web page meta description");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in meta description tags (in the HTML "
				+ "source) with rankings.");
		setBetterDescription(
				"The matches counted include any of the relevant hits highlighted by Google in the search "
				+ "results.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache coraPluginCache) {
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				// The abort flag is checked for each result, so an abort keeps the counts already
				// stored and skips the rest.
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getHeadNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				String text = WebPageUtil.parseMetaDescription(html);

				// count starts at 0 and gets a single addition, so it equals whichever of the two
				// counts runs.
				Integer count = 0;
				if (CoraContext.isDiagnosticRun) {
					CoraContext.zoneDetails += "meta description: " + text + "\n";
				}
				// Dump mode requires dumps to be enabled, this plugin's new display name to equal
				// the configured dump factor ignoring case, and the page URL to contain the
				// configured fragment. Otherwise the plain MatchUtil count is used.
				if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
						&& webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
					FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
					count += fdd.count;
					fdd.URL = r.getWebPage().getRequestUrl();
					fdd.text = text;
					CoraData.factorDumpData.add(fdd);
				} else {
					count += MatchUtil.countMatches(text, search.getMatchWords());
				}

				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
