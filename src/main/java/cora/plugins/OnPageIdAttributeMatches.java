/*
 * Scores each search result by how many match-word hits occur in the values of its id attributes,
 * storing one Integer per result under this plugin's key. The constructor sets classification and
 * display metadata, then calls init(). process() walks the shared result list in CoraData,
 * extracts the id values from each script-stripped body, and sums the MatchUtil hits over them. An
 * abort flag in CoraContext ends the walk early. The factor-dump preferences can divert counting
 * so that each id value's hits are also stored in CoraData.factorDumpData.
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

public class OnPageIdAttributeMatches extends CoraBasePlugin {
	public OnPageIdAttributeMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.BODY_BLOCK);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);	
		setNewDisplayName("Variations in ID Attributes");
		setCode("CP355");
		setDisplayName("Keywords in ID Attributes");
		setOnPageFactor();
		setZoneUrl("https://www.w3schools.com/tags/att_global_id.asp");
		setUnits("matches");
		setZoneLabel("ID Attribute");
		setMatchType("Match");
		useInZones(true);
		setSupportsFactorDump();
		setZone("web page id attributes");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in id= attributes (in the HTML source) with rankings.");
		setBetterDescription("");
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
				// Each id value is scored against the match words and the hits are summed; a page
				// with no id attributes stores 0.
				List<String> texts = WebPageUtil.parseIdAttributes(html);
				Integer count = 0;
				for (String text : texts) {
					if (CoraContext.isDiagnosticRun) {
						// Diagnostic lines start with id: rather than tag:, and they accumulate
						// across results because zoneDetails is cleared only at the start.
						CoraContext.zoneDetails = CoraContext.zoneDetails + "id: " + text + "\n";
					}
					// Factor dump support.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = text;
						CoraData.factorDumpData.add(fdd);
					}
					else {
						count += MatchUtil.countMatches(text, search.getMatchWords());
					}
				}
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) {
			// An exception stops the walk, so the remaining results get no value; it is only
			// logged.
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
