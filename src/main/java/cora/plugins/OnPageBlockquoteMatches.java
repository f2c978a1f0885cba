/*
 * Counts how many match-word hits fall inside the text of each search result page's blockquote
 * tags, and stores the count in the result's data under this plugin's key. The constructor sets
 * the classification and display metadata. process reads pages from CoraData.serp, parses their
 * blockquote texts and sums a count per tag, through the factor-dump path or a plain count. The
 * shared CoraContext.zoneDetails is reset on entry and collects tag texts in diagnostic runs, and
 * CoraContext.aborted is checked before each page.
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

public class OnPageBlockquoteMatches extends CoraBasePlugin {

	public OnPageBlockquoteMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);		
		
		
		// This name is the value process matches, ignoring case, against the factor-dump
		// preference.
		setNewDisplayName("Variations in Blockquote Tags");
		setStory("Tune Content");
		displayMatchTypes();
		setCode("CP132");
		setBasic();
		setDisplayName("Keywords in Blockquote Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_blockquote.asp");
		setOnPageFactor();
		setZoneLabel("Blockquote Tag");
		setMatchType("Match");
		useInZones(true);
		setSupportsFactorDump();
		setUnits("matches");
		setZone("web page blockquote tags");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in blockquote tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();
	}

	public void process(Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails="";
		
		if(CoraContext.aborted)return;
		try {
			for(SearchResult r : CoraData.serp.getSearchResults()){
				if(CoraContext.aborted)return;
				String html=r.getWebPage().getBodyNoScripts();

				String webpageUrl = r.getWebPage().getRequestUrl();
				List<String> texts=WebPageUtil.parseBlockquoteTags(html);
				// The count is stored even when the page has no blockquote tags, as 0.
				Integer count=0;
				for(String text : texts){
					if(CoraContext.isDiagnosticRun)CoraContext.zoneDetails+="tag: "+text+"\n";
					// All three conditions must hold: dumping is on, the dump factor preference
					// names this factor, and the page URL contains the dump URL as a substring.
					// The tag's count then comes from the dump record, and that record is appended
					// to CoraData.factorDumpData.
					if(PrefsUtil.getEnableFactorDump()&&
							PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName()) && 
							webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(text, search.getMatchWords());
						count+=fdd.count.intValue();
						fdd.URL=r.getWebPage().getRequestUrl();
						fdd.text=text;
						CoraData.factorDumpData.add(fdd);
					} else {
						count+=MatchUtil.countMatches(text,search.getMatchWords());
					} 
				}
				r.getData().put(this.getKey(),count);
			}
		}catch(Exception e) {
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
		
	}
}
