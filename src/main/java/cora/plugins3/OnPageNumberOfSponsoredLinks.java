/*
 * Counts, for each search-result page, the links parsed by WebPageUtil.parseATags whose rel value
 * contains "sponsored". The count is stored in that result's data map under this plugin's key. The
 * constructor sets the factor's classification, code, labels and documentation and then calls
 * init(). process() reads the shared CoraData.serp results and the CoraContext abort flag.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Link;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageNumberOfSponsoredLinks extends CoraBasePlugin {

	public OnPageNumberOfSponsoredLinks() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.PAGE_LINKS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LINKS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Number of Sponsored Links");

		setCode("CPSPON");
		setDisplayName("Number of Sponsored Links");

		// blank
		setZoneUrl("");

		setOnPageFactor();

		setUnits("Sponsored links");

		setZone("web page HTML source");
		setUnitType(1);
		setDocumentation("This factor correlates the number of Sponsored links found (in the HTML source) with rankings.");
		setBetterDescription("This factor does not involve any match counts.");

		init();
	}

	@Override
	public void process(Search search, CoraPluginCache pluginCache) {

		// The shared zone details are cleared before the abort check, so they end up empty even
		// when no page is processed.
		CoraContext.zoneDetails = "";

		// stop if the run was aborted
		if (CoraContext.aborted) {
			return;
		}

		try {

			// process each search result page
			for (SearchResult result : CoraData.serp.getSearchResults()) {
				// The abort flag is checked again for each page, so an abort mid-run stops at
				// once. Pages already handled keep their counts; later pages get none stored.
				if (CoraContext.aborted) {
					return;
				}

				// page body without scripts
				String content = result.getWebPage().getBodyNoScripts();
				List<Link> links = WebPageUtil.parseATags(content);

				// The count restarts at 0 for each page, so a page with no links, or none marked
				// sponsored, stores 0.
				Integer occurences = 0;
				// Links without a rel value are skipped by the null check. Matching is
				// case-insensitive and by substring, so rel values of "nofollow sponsored",
				// "SPONSORED" and null count as 2.
				for (Link link : links) {
					// count links marked rel="sponsored"
					if (link.getRel() != null && link.getRel().toLowerCase().trim().contains("sponsored")) {
						occurences++;
					}
				}

				// store result in searchresult object for this page
				result.getData().put(this.getKey(), occurences);
			}
		} catch (Exception ex) {
			// One try wraps the whole loop, so an exception on any page is logged and leaves every
			// remaining page without a stored count.
			LogUtil.error(this.getClass().getName() + ".process() Error", ex);
		}
	}
}
