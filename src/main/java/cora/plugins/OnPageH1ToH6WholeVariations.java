/*
 * Counts, for each search result page, how many times a heading text from H1 through H6, or a line
 * of one, equals one of the search's match words in full, and stores that count on the result
 * under this plugin's key. The constructor only sets classification and display metadata.
 * process() first compiles the match words into one anchored, case-insensitive pattern, then walks
 * every SERP result, gathers its heading texts and matches each one. Shared static state is used
 * along the way: CoraContext.aborted stops the run, CoraContext.zoneDetails collects diagnostic
 * text, and CoraData.factorDumpData receives dump records.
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
 * OnPageH1ToH6WholeVariations: This factor correlates the number of of variations making whole H1,H2,H3,H4,H5, and H6 tags (in the HTML source) with rankings.
 */
public class OnPageH1ToH6WholeVariations extends CoraBasePlugin {
	public OnPageH1ToH6WholeVariations() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);

        // process() compares this name, ignoring case, with the factor-dump preference, so
        // changing it changes which dump setting selects this factor.
        this.setNewDisplayName("Variations making whole H1-H6 Tags");
		displayMatchTypes();
		setCode("CP158");
		setStory("Tune Headings");
		setSupportsFactorDump();
		setBasic();  
		setDisplayName("Keywords making whole H1-H6 Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");		
		setOnPageFactor();
		setZoneLabel("Heading Tags");
		setMatchType("Whole Match");
		useInZones(true);
		setUnits("variation");
		setZone("web page H1 to H6 tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of of variations making whole H1,H2,H3,H4,H5, and H6 tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results that exactly match the whole content of the zone.");
		init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Cleared at the start of each call, so in a diagnostic run it holds only the tags seen by
		// this call.
		CoraContext.zoneDetails = "";
		
		if(CoraContext.aborted){
			return;
		}
			
		try {
			// Match words are each quoted and joined into one alternation anchored at both ends. For
			// example, ["red shoes", "shoes"] gives "^(?:\Qred shoes\E|\Qshoes\E)$". Regex characters
			// inside a word match literally.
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
			// MULTILINE lets ^ and $ match at line breaks inside a tag, so a tag with "Intro" and
			// "shoes" on two lines matches the word "shoes", and "shoes" on two lines counts 2.
			// With no match words the pattern is "^(?:)$", which matches only empty lines, so an
			// empty tag counts 1.
			Pattern pat = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
			i=0;
			for(SearchResult result : CoraData.serp.getSearchResults()){	
				if(CoraContext.aborted)
					return;
									
				String html = result.getWebPage().getBodyNoScripts();
				String webpageUrl = result.getWebPage().getRequestUrl();
				
				// The list from parseH1Tags must accept addAll, since the other five levels are
				// appended to it; heading order affects only the diagnostic and dump order, not
				// the count.
				List<String> tags = WebPageUtil.parseH1Tags(html);
				tags.addAll(WebPageUtil.parseH2Tags(html));
				tags.addAll(WebPageUtil.parseH3Tags(html));
				tags.addAll(WebPageUtil.parseH4Tags(html));
				tags.addAll(WebPageUtil.parseH5Tags(html));
				tags.addAll(WebPageUtil.parseH6Tags(html));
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
				// One count per result, summed over all its headings; an abort or an exception
				// before this line leaves this and later results without a value for this run.
				result.getData().put(getKey(),count);
		
				i++;
			}	
			
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
            return;
		}		
	}
}
