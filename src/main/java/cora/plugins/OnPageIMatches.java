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

public class OnPageIMatches extends CoraBasePlugin {
	public OnPageIMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);	
		setNewDisplayName("Variations in I Tags");
		setStory("Tune Content Formatting");
		setSupportsFactorDump();
		displayMatchTypes();
		setDisplayName("Keywords in I Tags");
		setCode("CP356");
		setOnPageFactor();
		setZoneLabel("I Tag");
		setMatchType("Match");
		useInZones(true);
		setBasic();
		setZoneUrl("https://www.w3schools.com/tags/tag_i.asp");
		setUnits("matches");
		setZone("web page I tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in I tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();
	}
	@Override
	public void process(Search search,CoraPluginCache cache) {
		CoraContext.zoneDetails = "";
		// If the run is already aborted, no result receives a value for this factor.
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
				List<String> texts = WebPageUtil.parseITags(html);
				Integer count = 0;
				for (String text : texts) {
					if (CoraContext.isDiagnosticRun) {
						// zoneDetails is cleared only at the start of process(), so these lines
						// build up across all results.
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
				r.getData().put(getKey(), count);
			}
		}
		catch (Exception e) {
			// An exception skips every remaining result and is only logged.
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
