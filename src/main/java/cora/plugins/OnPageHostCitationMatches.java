/*
 * Scores each search result by how many match-word hits appear in the hostnames found in its
 * script-stripped body, storing one Integer per result under this plugin's key. The constructor
 * sets classification and display metadata before init(). process() walks the shared result list
 * in CoraData, pulls hostnames with UrlUtil, and sums the MatchUtil counts over them. Unlike the
 * tag-based plugins, it writes nothing to zoneDetails beyond clearing it.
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

public class OnPageHostCitationMatches extends CoraBasePlugin {
	public OnPageHostCitationMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);	
		setNewDisplayName("Variations in Host Citations");
		displayMatchTypes();
		setCode("CP354");
		setSupportsFactorDump();
		setDisplayName("Keywords in Host Citations");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("matches");
		setZone("Hosts");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in hostname citations (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();
	}
	@Override
	public void process(Search search,CoraPluginCache cache) {
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			for (SearchResult r:CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> links = UrlUtil.getAllHostnames(html);
				Integer count = 0;
				// Each list entry is scored on its own and the results are summed, so repeated
				// entries add again; a page with no hostnames stores 0.
				for (String link : links) {
					// Factor dump support.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(link, search.getMatchWords());
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = link;
						CoraData.factorDumpData.add(fdd);
					}
					else {
						count += MatchUtil.countMatches(link, search.getMatchWords());
					}
				}
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) {
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
