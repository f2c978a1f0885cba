/*
 * For each result in the shared CoraData.serp, counts the Google+ pages that
 * WebPageUtil.parseGooglePlusPages finds in the script-free body and stores the count in the
 * result's data map under getKey(). The constructor fills in factor classification and display
 * metadata before calling init(), and process() performs the per-page counting while watching the
 * static abort flag.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

/**
 * Correlate number of Google+ pages found in HTML source with rankings
 * 
 */
@SuppressWarnings("serial")
public class OnPageNumberOfGooglePlusPages extends CoraBasePlugin {
	/**
	 * init() is called only after every classification and display setter, so the metadata is
	 * complete when it runs.
	 */
	public OnPageNumberOfGooglePlusPages() {
		// @formatter:off
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SOCIAL);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.PAGES);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		// @formatter:on
		setNewDisplayName("Number of Google Plus Pages");
		setStory("Implement Social");
		setCode("CP422");
		setDisplayName("Number of Google Plus Pages");
		setOnPageFactor();
		setZoneUrl("");
		setUnits("google plus page");
		setZone("web page links");
		setUnitType(1);
		setDocumentation("This factor correlates the number of Google plus pages found (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		init();
	}

	/**
	 * Leaves exactly one Integer per processed result; pages reached after an abort or an
	 * exception receive nothing from this call.
	 */
	@Override
	public void process(Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails = "";
		// Tested once up front and once per result, so an abort leaves earlier counts in place and
		// stops before the next page is parsed.
		if (CoraContext.aborted) {
			return;
		}
		try {
			// Go through each search result
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getBodyNoScripts();
				List<String> pages = WebPageUtil.parseGooglePlusPages(html);
				// One list element per page match: two matches store 2, and no matches store 0
				// when the parser returns an empty list.
				Integer count = pages.size();
				r.getData().put(getKey(), count);
			}
		} catch (Exception e) {
			// A failure on any page exits the loop, so the remaining results keep no count for
			// this key; the exception is logged and swallowed.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
