/*
 * For each result in the shared CoraData.serp, counts the h2 tags that WebPageUtil.parseH2Tags
 * returns for the script-free body and stores the count under getKey() in the result's data map.
 * The constructor assigns size and structure classification and display metadata before init(),
 * and process() walks the results while checking the static abort flag.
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
 * Correlate number of h2 tags with rankings
 * 
 */
@SuppressWarnings("serial")
public class OnPageNumberOfH2Tags extends CoraBasePlugin {
	/**
	 * init() follows every metadata setter, so no metadata is assigned after it.
	 */
	public OnPageNumberOfH2Tags() {
		// @formatter:off
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.STRUCTURE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.TAGS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		// @formatter:on
		setNewDisplayName("Number of H2 Tags");
		setCode("CPXR005");
		setDisplayName("Number of H2 Tags");
		setOnPageFactor();
		setUnits("H2 Tags");
		setZone("web page");
		setUnitType(1);
		setDocumentation("This factor correlates the number H2 tags found (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");
		init();
	}

	/**
	 * Writes one count per result; a result left unprocessed by an abort or an exception receives
	 * no value from this run.
	 */
	@Override
	public void process(Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails = "";
		// Tested before the loop and once per result, so an abort keeps the earlier counts and
		// skips the remaining pages.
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
				List<String> tags = WebPageUtil.parseH2Tags(html);
				// The list size is autoboxed to Integer; five h2 tags store 5, and no h2 tags
				// store 0 when the parser returns an empty list.
				r.getData().put(getKey(), tags.size());
			}
		} catch (Exception e) {
			// The try covers the whole loop, so a failure on one page leaves every later result
			// without a count; the error is only logged.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
