/*
 * Counts, for each search result page, the occurrences of the full search term inside the content
 * returned by parseBodyTag, and stores the count under this plugin's key. process compiles one
 * pattern from the search term before the loop and reuses it for every page in CoraData.serp. Each
 * page is counted either through the factor-dump path or by stepping the matcher with find().
 * Shared CoraContext state is used as in the other page plugins: zoneDetails is cleared on entry
 * and the aborted flag is checked before the loop and before each page.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnPageBodySearchTermMatches extends CoraBasePlugin {

	public OnPageBodySearchTermMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);		
		
		
		setNewDisplayName("Exact Matches in Body Tag");
		setStory("Tune Content");
		setSupportsFactorDump();
		displayMatchTypes();
		setCode("CP134a");
		setDisplayName("Search Terms in Body Tag");
		setZoneUrl("https://www.w3schools.com/tags/tag_body.asp");
		setOnPageFactor();
		setBasic();
		setZoneLabel("Body Tag");
		setMatchType("Search Term Match");
		useInZones(true);
		setUnits("search term matches");
		setZone("web page BODY tag");
		setUnitType(1);
		setDocumentation("This factor correlates the number of search term matches in BODY tags (in the HTML source) with rankings.");
		setBetterDescription("The matches include only those that exacly match the target search terms.");
		init();
	}

	public void process(Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails="";
		
		if(CoraContext.aborted)return;
		try {
			// whitespace in the search term may be any single character or nothing
			String pat="(?:"+Pattern.quote(search.getSearch()).replaceAll("\\s","\\\\E.?\\\\Q")+")";
			Pattern p = Pattern.compile(pat,Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
			int idx=0;
			for(SearchResult r : CoraData.serp.getSearchResults()){
				if(CoraContext.aborted)return;
				String html=r.getWebPage().getBody();
				String webpageUrl=r.getWebPage().getRequestUrl();
				Integer count=0;
				// The page body is narrowed with parseBodyTag before matching; a null result
				// leaves the count at 0.
				String body=WebPageUtil.parseBodyTag(html);
				if(body!=null){
					// One matcher serves both paths: it is handed to countFactorDumpMatches in a
					// dump, and stepped with find() otherwise.
					Matcher m = p.matcher(body);
					if(PrefsUtil.getEnableFactorDump()&&
							PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName())&& 
							webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(body, m);
						count+=fdd.count.intValue();
						fdd.URL=r.getWebPage().getRequestUrl();
						fdd.text="";
						CoraData.factorDumpData.add(fdd);
					} else {	
						// find() resumes after the end of each match, so hits never overlap: "red
						// shoes red shoes" counts 2.
						while(m.find()) {
							count++;
						}
					}	
				}
				r.getData().put(this.getKey(),count);
				idx++;
			}
		}catch(Exception e) {
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
		
	}
}
