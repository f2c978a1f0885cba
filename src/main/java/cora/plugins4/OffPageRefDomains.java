/*
 * Records, for each search result, the number of referring domains that the shared off-page data
 * holds for its URL, and stores that count under this plugin's key in the result's data map. The
 * constructor sets the factor's classification and display metadata, then calls init() once every
 * setting is in place. process() walks the results in the shared CoraData.serp, looks each URL up
 * in CoraData.offpageMap, and returns early once CoraContext.aborted is set, so a cancelled run
 * leaves later results without a value.
 */
package cora.plugins4;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

public class OffPageRefDomains extends CoraBasePlugin {

	public OffPageRefDomains() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.AUTHORITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.BACKLINKS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.OFF_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Number of Referring Domains");
		setSupportsFactorDump();

		displayMatchTypes();

		setCode("OFFPAGE02");
		setDisplayName("Number of Referring Domains");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("Referring Domains");
		setBasic();
		setZoneLabel("Off Page");
		setMatchType("NA");
		setZone("Off Page");
		setUnitType(1);
		setDocumentation("This factor correlates the number of referring domains with rankings.");
		setBetterDescription("This factor correlates the number of referring domains with rankings. Source SEO PowerSuite API");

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

				// Defaults to 0 when the result's URL is not a key in offpageMap, so results
				// without off-page data still receive a value.
				Integer count = 0;

				if (CoraData.offpageMap.containsKey(r.getUrl()))
					count = (CoraData.offpageMap.get(r.getUrl())).getRefdomains();

				r.getData().put(getKey(), count);

			}

		}
		catch (Exception e) {
			// The try wraps the whole loop, so an exception on one result leaves all later results
			// without a value; the error is only logged.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}

	}

}
