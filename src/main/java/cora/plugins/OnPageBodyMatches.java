/*
 * Counts match-word hits across each search result page's whole body string, with no tag parsing,
 * and stores the total under this plugin's key. The constructor sets the classification and
 * display metadata. process takes pages from CoraData.serp and counts either through the
 * factor-dump path or through MatchUtil.countMatches. It clears CoraContext.zoneDetails on entry
 * and checks CoraContext.aborted before the loop and before each page.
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

public class OnPageBodyMatches extends CoraBasePlugin {

	public OnPageBodyMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);		
		
		
		setNewDisplayName("Variations in Body Tags");
		setStory("Tune Content");
		displayMatchTypes();
		setCode("CP134");
		setBasic();
		setDisplayName("Keywords in Body Tag");
		setZoneUrl("https://www.w3schools.com/tags/tag_body.asp");
		setOnPageFactor();
		setSupportsFactorDump();
		setZoneLabel("Body Tag");
		setMatchType("Match");
		useInZones(true);
		setUnits("matches");
		setZone("web page BODY tag");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in BODY tags (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();
	}

	public void process(Search search, CoraPluginCache cache) {
		CoraContext.zoneDetails="";
		
		if(CoraContext.aborted)return;
		try {
			for(SearchResult r : CoraData.serp.getSearchResults()){
				if(CoraContext.aborted)return;

				// The whole value of getBody is searched here, without parseBodyTag. A null body
				// skips counting but still stores 0.
				String body=r.getWebPage().getBody();
				Integer count=0;
				String webpageUrl = r.getWebPage().getRequestUrl();
				if(body!=null){
					// The dump path runs only when dumping is enabled, the dump factor preference
					// equals this factor's new display name ignoring case, and the page URL
					// contains the dump URL.
					if(PrefsUtil.getEnableFactorDump()&&
							PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName())&& 
							webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(body, search.getMatchWords());
						count+=fdd.count.intValue();
						fdd.URL=r.getWebPage().getRequestUrl();
						// The record's text is left empty, so the dump does not repeat the whole
						// body.
						fdd.text="";
						CoraData.factorDumpData.add(fdd);
					} else {
						count+=MatchUtil.countMatches(body,search.getMatchWords());
					}
				}	
				
				r.getData().put(this.getKey(),count);
			}
		}catch(Exception e) {
			LogUtil.error(getClass().getName()+".process() Error",e);
		}
		
	}
}
