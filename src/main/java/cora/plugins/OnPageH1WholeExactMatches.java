/*
 * Counts, for each search result page, the H1 headings whose whole text is the search phrase,
 * allowing at most one character between its words, and stores that count on the result under this
 * plugin's key. process() turns the search text into a single anchored, case-insensitive pattern
 * with quoteWords. Then, for each SERP result, it matches every H1 text against that pattern. The
 * result loop watches CoraContext.aborted, appends tag texts to CoraContext.zoneDetails in
 * diagnostic runs, and adds a record to CoraData.factorDumpData when the factor dump targets the
 * page.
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
 * OnPageH1WholeExactMatches: This factor correlates the number of exact search term whole matches in H1 tags (in the HTML source) with rankings.
 */
public class OnPageH1WholeExactMatches extends CoraBasePlugin {
	public OnPageH1WholeExactMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);

        this.setNewDisplayName("Exact Matches making whole H1 Tags");
		setStory("Tune Headings");
		setSupportsFactorDump();
		displayMatchTypes();
		setCode("CP150");
		setBasic();
		setDisplayName("Search Terms making whole H1 Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		setOnPageFactor();
		setZoneLabel("H1 Tag");
		setMatchType("Whole Exact Match");
		useInZones(true);
		setUnits("exact search term matches");
		setZone("web page H1 tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of exact search term whole matches in H1 tags (in the HTML source) with rankings.");
		setBetterDescription("The matches include only those that exactly match the target search terms as well as the whole content of the zone.");
		init();
	}
	
	/**
	 * Splits on single whitespace characters with limit -1, so empty parts are kept: leading or
	 * trailing whitespace still yields a ".?" and an empty quoted part. For example, "red " gives
	 * "\Qred\E.?\Q\E", which matches "red" and "red!". An empty text gives one empty quoted part,
	 * so the whole pattern matches only empty lines.
	 */
	private static String quoteWords(String text) {
		String[] parts = text.split("\\s", -1);
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < parts.length; k++) {
			if (k > 0) {
				sb.append(".?");
			}
			sb.append(Pattern.quote(parts[k]));
		}
		return sb.toString();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails = "";
		
		if(CoraContext.aborted){
			return;
		}
			
		try {
			// Each whitespace character becomes ".?". For example, "red shoes" gives
			// "^(?:red.?shoes)$", which matches "red shoes", "redshoes" and "red-shoes". Two
			// spaces give ".?.?". The rest of the search text is quoted, so regex characters in it
			// match literally.
			String pattern = "^(?:" + quoteWords(search.getSearch()) + ")$";

			// DOTALL lets each ".?" also match a line break, and MULTILINE lets ^ and $ anchor at
			// line breaks. So an H1 with "red" and "shoes" on two lines matches as a whole, and a
			// single line of a longer heading can match on its own.
			Pattern pat = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
			
			int i=0;
			for(SearchResult result : CoraData.serp.getSearchResults()){	
				if(CoraContext.aborted)
					return;
									
				String html = result.getWebPage().getBodyNoScripts();
				String webpageUrl = result.getWebPage().getRequestUrl();
				
				List<String> tags = WebPageUtil.parseH1Tags(html);
				Integer count = 0;
				for(String tag: tags) {
					if(CoraContext.isDiagnosticRun){
						CoraContext.zoneDetails += "tag: " + tag + "\n";
					}
			    	Matcher matcher = pat.matcher(tag);
			    	// if factorDump is enabled, collect the matching text
					if (PrefsUtil.getEnableFactorDump() && 
							PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName())&& webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						// The dump branch runs when dump is enabled, this plugin's new display
						// name matches the chosen dump factor ignoring case, and the page URL
						// contains the dump URL. The count then comes from the helper given this
						// matcher, not from the find loop below.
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
				result.getData().put(getKey(),count);
		
				i++;
			}	
			
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
            return;
		}		
	}
}
