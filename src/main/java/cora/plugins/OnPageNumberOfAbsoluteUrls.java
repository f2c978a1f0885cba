/*
 * Counts the absolute URLs that UrlUtil finds in each result's body HTML with scripts removed, and
 * stores that number under this plugin's key without involving any match words. When factor dump
 * is enabled for this factor and the page URL contains the dump URL substring, the link list is
 * also given to the dump helper. The helper's count then becomes the stored value, and its record
 * is added to the shared factorDumpData list.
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
import cora.util.UrlUtil;

import java.util.List;

public class OnPageNumberOfAbsoluteUrls extends CoraBasePlugin {

	public OnPageNumberOfAbsoluteUrls() {

		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		// process compares this name, ignoring case, with the factor dump preference.
		setNewDisplayName("Number of Absolute URLs");
		displayMatchTypes();
		setSupportsFactorDump();
		setCode("CP391");
		setDisplayName("Number of Absolute URLs");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("URLs");
		setZone("html source");
		setUnitType(1);
		setDocumentation("This factor correlates the number of absolute URLs (in the HTML source) with rankings.");
		setBetterDescription("");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache pluginCache) {

		// zoneDetails is a static field shared by plugins; clearing it keeps earlier diagnostic
		// text out of this run.
		CoraContext.zoneDetails = "";

		if (CoraContext.aborted) {
			return;
		}

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()) {

				if (CoraContext.aborted) {
					// On abort, results already handled keep their count, and the rest get no
					// value under this key.
					return;
				}

				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();

				List<String> links = UrlUtil.getAbsoluteURLs(html);

				// The default count is the list size, so 4 links found stores 4. The dump branch
				// below replaces it with the dump helper's count.
				Integer count = links.size();

				if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
					FactorDumpData fdd = MatchUtil.countFactorDumpMatches(links);
					count = fdd.count;
					fdd.URL = r.getWebPage().getRequestUrl();
					fdd.text = "";
					CoraData.factorDumpData.add(fdd);
				} 
				// save count
				r.getData().put(getKey(), count);
			}

		} catch (Exception ex) {
			// One failing result ends the whole loop, so later results get no count, and the error
			// is only logged.
			LogUtil.error(getClass().getName() + ".process() Error", ex);
		}
	}
}
