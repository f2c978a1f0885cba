/*
 * Scores each search result by how many match-word hits fall inside its header tags, storing one
 * Integer per result under this plugin's key. The constructor sets classification and display
 * metadata and then calls init(). process() walks the shared result list in CoraData, pulls
 * header-tag texts from each page's script-stripped body, and sums the hits per text. Static
 * CoraContext flags steer the run: aborted stops the walk, and isDiagnosticRun appends each tag to
 * zoneDetails. When the factor-dump preferences target this plugin and page, counting goes through
 * MatchUtil's dump variant, which also records each tag in CoraData.factorDumpData.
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

public class OnPageHeaderMatches extends CoraBasePlugin {
	public OnPageHeaderMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);	
		setNewDisplayName("Variations in Header Tags");
		displayMatchTypes();
		setCode("CPX006");
		setDisplayName("Keywords in Header Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_header.asp");
		setOnPageFactor();
		setUnits("matches");
		setSupportsFactorDump();
		setBasic();
		setZoneLabel("Header Tag");
		setMatchType("Match");
		useInZones(true);
		setZone("web page header tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in header tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		// init() runs last, after every property above has been set.
		init();
	}
	@Override
	public void process(Search search,CoraPluginCache cache) {
		// This is cleared once per run, not once per result, so after a diagnostic run zoneDetails
		// holds the tags of every result in order.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			for (SearchResult r:CoraData.serp.getSearchResults()) {
				// The abort flag is checked for each result; an abort mid-run returns at once, and
				// later results get no value under this key.
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> texts = WebPageUtil.parseHeaderTags(html);
				Integer count = 0;
				for (String text : texts) {
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails = CoraContext.zoneDetails + "tag: " + text + "\n";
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
				// A page with no header tags stores 0.
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) {
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
