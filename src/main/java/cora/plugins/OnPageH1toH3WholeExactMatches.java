/*
 * Counts, for each search result page, the H1, H2 and H3 headings whose whole text is the search
 * phrase, and stores the sum on the result under this plugin's key. The match allows at most one
 * character where the phrase has whitespace. process() builds one anchored, case-insensitive
 * pattern from the search text. Then, for each SERP result, it gathers the three heading levels
 * into one list and matches every text. CoraContext.aborted is checked before each result,
 * CoraContext.zoneDetails gets tag texts in diagnostic runs, and CoraData.factorDumpData gets
 * records when the dump targets the page.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OnPageH1toH3WholeExactMatches: This factor correlates the number of exact matches in H1,H2, and H3 tags (in the HTML source) with rankings.
 */
public class OnPageH1toH3WholeExactMatches extends CoraBasePlugin {
	public OnPageH1toH3WholeExactMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);

        this.setNewDisplayName("Exact Matches making whole H1, H2, and H3 Tags");
		setStory("Tune Headings");
		setSupportsFactorDump();
		displayMatchTypes();
		setCode("CP155");
		setBasic();
		setDisplayName("Search Terms making whole H1, H2, and H3 Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		setOnPageFactor();
		setUnits("exact matches");
		setZone("web page H1 to H3 tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of exact matches in H1,H2, and H3 tags (in the HTML source) with rankings.");
		setBetterDescription("The matches include only those that exactly match the target search terms as well as the whole content of the zone.");
		init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails = "";
		
		if(CoraContext.aborted){
			return;
		}
			
		try {
			// Each whitespace character becomes ".?", so "red shoes" gives "^(?:red.?shoes)$",
			// which matches "red shoes", "redshoes" and "red-shoes". The rest of the search
			// text is matched literally.
			String pattern = "^(?:" + Pattern.quote(search.getSearch()).replaceAll("\\s", Matcher.quoteReplacement("\\E.?\\Q")) + ")$";

			Pattern pat = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
			
			for(SearchResult result : CoraData.serp.getSearchResults()){	
				if(CoraContext.aborted)
					return;
									
				String html = result.getWebPage().getBodyNoScripts();
				String webpageUrl = result.getWebPage().getRequestUrl();
				
				// H2 and H3 texts are appended to the H1 list, so it must accept addAll; the count
				// is the sum over all three levels, and order shows only in the diagnostic and
				// dump output.
				List<String> tags = WebPageUtil.parseH1Tags(html);
				tags.addAll(WebPageUtil.parseH2Tags(html));
				tags.addAll(WebPageUtil.parseH3Tags(html));

				Integer count = 0;
				for(String tag: tags) {
					if(CoraContext.isDiagnosticRun){
						CoraContext.zoneDetails += "tag: " + tag + "\n";
					}
			    	Matcher matcher = pat.matcher(tag);
			    	// if factorDump is enabled, collect the matching text
					if (PrefsUtil.getEnableFactorDump() && 
							PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName())&& webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, matcher);
						count += fdd.count;
						fdd.URL = result.getWebPage().getRequestUrl();
						fdd.text = tag;
	
						CoraData.factorDumpData.add(fdd);
	
					} else {
			
				    	while(matcher.find()) {
				    		count++;
				    	}
					}
				}
				// An abort or exception before this line leaves this and later results with no
				// entry for this run.
				result.getData().put(getKey(),count);
			}	
			
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
            return;
		}		
	}
}
