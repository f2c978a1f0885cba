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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageITagExactMatches extends CoraBasePlugin {
	public OnPageITagExactMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);	
		setNewDisplayName("Variations Making Whole I Tags");
		setStory("Tune Content Formatting");
		setSupportsFactorDump();
		displayMatchTypes();
		setDisplayName("I Tag Exact Matches");
		setCode("CP372");
		setOnPageFactor();
		setZoneLabel("I Tag");
		setMatchType("Exact Match");
		useInZones(true);
		setBasic();
		setZoneUrl("https://www.w3schools.com/tags/tag_i.asp");
		setUnits("exact matches");
		setZone("web page I tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of exact matches in I tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that exactly match the whole content of the zone.");
		init();
	}
	@Override
	public void process(Search search,CoraPluginCache cache) {
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			// Build pattern.
			String pat = "^(?:";
			int x = 0;
			for (String word : search.getMatchWords()) {
				if (x>0) {
					pat = pat + "|";
				}
				pat = pat + Pattern.quote(word);
				x++;
			}
			pat = pat + ")$";
			// With MULTILINE, ^ and $ also match at line breaks, so a line inside a tag that
			// equals a word also counts; CASE_INSENSITIVE lets the tag Red Shoes match red shoes,
			// giving 1.
			Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
			int idx = 0;
			for (SearchResult r:CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> tags = WebPageUtil.parseITags(html);
				Integer count = 0;
				for (String tag : tags) {
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails = CoraContext.zoneDetails + "tag: " + tag + "\n";
					}
					// Each tag gets a fresh Matcher; find() runs in a loop because line anchors
					// let one tag yield several hits.
					Matcher m = p.matcher(tag);
					// Factor dump support.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName()) && webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = tag;
						CoraData.factorDumpData.add(fdd);
					}
					else {
						while (m.find()) {
							count++;
						}
					}
				}
				r.getData().put(getKey(), count);
				idx++;
			}
		}
		catch (Exception e) {
			// Any exception leaves the remaining results without a value and is only logged.
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
	}
}
