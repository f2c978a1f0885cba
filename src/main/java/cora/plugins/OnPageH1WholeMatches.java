/*
 * Counts, for each search result page, the H1 headings whose whole text, or a whole line of it,
 * equals one of the search's match words, and stores that count on the result under this plugin's
 * key. process() compiles the match words once into an anchored, case-insensitive alternation.
 * Then, per SERP result, it runs find() on every H1 text, so each matching line of a heading adds
 * one. It shares static state with the rest of the run: CoraContext.aborted ends the work early,
 * CoraContext.zoneDetails gathers tag texts in diagnostic runs, and CoraData.factorDumpData
 * receives a record per H1 text when the factor dump targets the page.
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
 * OnPageH1WholeMatches: This factor correlates the number of whole matches in H1 tags (in the HTML source) with rankings.
 */
public class OnPageH1WholeMatches extends CoraBasePlugin {
	public OnPageH1WholeMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);

        // The factor-dump check in process() compares this name, not the display name set below,
        // with the dump preference.
        this.setNewDisplayName("Variations making whole H1 Tags");
		setStory("Tune Headings");
		displayMatchTypes();
		setCode("CP149");
		setBasic();
		setSupportsFactorDump();
		setDisplayName("Keywords making whole H1 Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		setOnPageFactor();
		setZoneLabel("H1 Tag");
		setMatchType("Whole Match");
		useInZones(true);
		setUnits("exact matches");
		setZone("web page H1 tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of whole matches in H1 tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that exactly match the whole content of the zone.");
		init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails = "";
		
		if(CoraContext.aborted){
			return;
		}
			
		try {
			// Match words are quoted as literals and joined into one alternation anchored at both
			// ends. For example, ["red shoes", "shoes"] gives "^(?:\Qred shoes\E|\Qshoes\E)$".
			String pattern = "^(?:";
			int i=0;
			for(String s : search.getMatchWords()) {
				if(i>0) {
					pattern += "|";
				}
				pattern += Pattern.quote(s);
				i++;
			}
			pattern += ")$";
			// Since each alternative must span the whole line, a heading "Red Shoes" counts 1 for
			// ["red shoes", "shoes"]: only the first alternative fits from start to end, and
			// find() resumes after it. With an empty match-word list the pattern is "^(?:)$",
			// which matches only empty lines.
			Pattern pat = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
			i=0;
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
				// Every result that is reached gets an entry, 0 when it has no matching H1; an
				// exception stops the loop and later results get none.
				result.getData().put(getKey(),count);
		
				i++;
			}	
			
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
            return;
		}		
	}
}
