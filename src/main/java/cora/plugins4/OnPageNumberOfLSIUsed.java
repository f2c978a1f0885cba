/*
 * Counts, for each search result, how many entries of the shared CoraData.lsiKeywords list appear
 * anywhere in the page's clean content, and stores the count under this plugin's key. Each keyword
 * is a plain substring test, so it counts once however often it occurs. Results whose content is
 * null, or a run with no keyword list, get 0. CoraContext.aborted is checked before each result.
 */
package cora.plugins4;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.LsiKeyword;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

public class OnPageNumberOfLSIUsed extends CoraBasePlugin {

	public OnPageNumberOfLSIUsed() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.DIVERSITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LSI);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Number of Unique LSI Words Used");
		setSupportsFactorDump();

		displayMatchTypes();

		setCode("LSI000");
		setDisplayName("Number of Unique LSI Words Used");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("LSI words");
		setBasic();
		setZoneLabel("HTML Tag");
		setMatchType("Match");
		useInZones(true);
		setZone("web page HTML tag");
		setUnitType(1);
		setDocumentation("This factor correlates the number of distinct LSI words used in the HTML tag (in the HTML source) with rankings.");
		setBetterDescription("");
		init();

	}

	@Override
	public void process(Search s, CoraPluginCache pd) {

		CoraContext.zoneDetails = "";

		if (CoraContext.aborted)
			return;

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()) {

				if (CoraContext.aborted)
					return;

				String html = r.getWebPage().getCleanContent();

				Integer count = 0;

				// Guards against both a page with no clean content and an absent or empty keyword
				// list; in either case the default 0 is still stored for the result.
				if ((html != null) && (CoraData.lsiKeywords != null && CoraData.lsiKeywords.size() > 0)) {

					for (LsiKeyword lsi : CoraData.lsiKeywords) {
						// A substring test, so a keyword also counts when it sits inside a longer
						// word, such as "car" inside "cart".
						if (html.toLowerCase().contains(lsi.getKeyword()))
							count++;
					}

				}

				r.getData().put(getKey(), count);

			}

		}
		catch (Exception e) {
			// Any exception ends processing for all remaining results and is only logged.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}

	}

}
