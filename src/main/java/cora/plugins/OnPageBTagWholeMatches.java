/*
 * Counts, for each search result page, the B tags whose whole text equals one of the search's
 * match words, ignoring case, and stores the count under this plugin's key. process builds one
 * anchored regex from all match words before the loop and reuses it for every tag of every page in
 * CoraData.serp. Diagnostic runs append each tag to the shared CoraContext.zoneDetails, which is
 * cleared on entry. The aborted flag stops the run before the loop or between pages.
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

public class OnPageBTagWholeMatches extends CoraBasePlugin{

	public OnPageBTagWholeMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);		
		
	
		setNewDisplayName("Variations making whole B Tags");
		setStory("Tune Content Formatting");
		setSupportsFactorDump();
		displayMatchTypes();
		setCode("CP136");
		setDisplayName("Variations making whole B Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_b.asp");
		setOnPageFactor();
		setZoneLabel("B Tag");
		setBasic();
		setMatchType("Exact Match");
		useInZones(true);
		setUnits("exact matches");
		setZone("web page B tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of variations making whole B tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that exactly match the whole content of the zone.");
		init();
	}

	public void process(Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails="";
		
		if(CoraContext.aborted)return;
		try {
			// anchored alternation: a tag counts only if one variation makes up its whole text
			String pat="^(?:";
			int x=0;
			for(String word : search.getMatchWords()) {
				if(x>0) {
					pat=pat+"|";	
				}
				// Pattern.quote makes regex characters in a word literal; with the words "red
				// shoes" and "shoes" the finished pattern is ^(?:\Qred shoes\E|\Qshoes\E)$.
				pat=pat+Pattern.quote(word);
				x++;
			}
			pat=pat+")$";
			// MULTILINE lets ^ and $ match at line breaks, so a tag with two lines that each equal
			// a variation counts twice. With no match words the pattern is ^(?:)$, which matches
			// only empty tag text or empty lines.
			Pattern p = Pattern.compile(pat,Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
			int idx=0;
			for(SearchResult r : CoraData.serp.getSearchResults()){
				if(CoraContext.aborted)return;
				String html=r.getWebPage().getBodyNoScripts();
				String webpageUrl=r.getWebPage().getRequestUrl();
				List<String> tags=WebPageUtil.parseBTags(html);
				Integer count=0;
				
				for(String tag : tags){
					if(CoraContext.isDiagnosticRun)CoraContext.zoneDetails+="tag: "+tag+"\n";
					// The matcher is built before the branch because both paths use it: the dump
					// path passes it to countFactorDumpMatches, and the other path counts its
					// find() hits.
					Matcher m = p.matcher(tag);
					// Dumping applies only when it is enabled, the configured factor name equals
					// this factor's new display name ignoring case, and the page URL contains the
					// configured URL.
					if(PrefsUtil.getEnableFactorDump()&&
							PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName())&& 
							webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
						count+=fdd.count.intValue();
						fdd.URL=r.getWebPage().getRequestUrl();
						fdd.text=tag;
						CoraData.factorDumpData.add(fdd);
					} else {	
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
