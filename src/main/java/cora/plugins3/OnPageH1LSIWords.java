/*
 * Defines a plugin factor that counts, per search result, how often the shared LSI keywords occur
 * in the page's H1 tag texts. process() parses the H1 texts from the script-free body and sums
 * MatchUtil.countMatches over every keyword and every H1 text. It stores the total under getKey().
 * The constructor sets labels and classification before init().
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.LsiKeyword;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageH1LSIWords extends CoraBasePlugin {
	public OnPageH1LSIWords(){
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.LSI);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.LSI);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("LSI Words in H1 Tags");
		
		setStory("Tune Headings");
		setSupportsFactorDump();
		displayMatchTypes();
		setCode("LSI005");
		setDisplayName("LSI Words in H1 Tags");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("LSI words");
		
		setBasic();
		setZoneLabel("H1 Tag");
		setMatchType("Match");
		
		useInZones(true);
		
		setZone("web page H1 tag");
		setUnitType(1);
		setDocumentation("This factor correlates the number of LSI words in the H1 tags (in "
				+ "the HTML source) with rankings.");
		setBetterDescription("");
		init();
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache){
		CoraContext.zoneDetails = "";
		
		if (CoraContext.aborted){return;}

		try {
			
			for (SearchResult r : CoraData.serp.getSearchResults()){
				// Stopping here leaves later results without a value.
				if (CoraContext.aborted){return;}

				String html = r.getWebPage().getBodyNoScripts();
				
				List<String> texts = WebPageUtil.parseH1Tags(html);
				
				Integer count = 0;
				// A null or empty keyword list leaves the count at 0, so each result still gets a
				// value.
				if (CoraData.lsiKeywords != null && CoraData.lsiKeywords.size() > 0){ 
					
					// for each matching word / phrase we calculate how many 
					// times it appears (and sum the results)
					for (LsiKeyword lsi : CoraData.lsiKeywords){
						for (String text : texts){
							// Each keyword is counted in every H1 text and all counts are summed.
							// For example, two keywords found 1 and 2 times across the H1 tags
							// give 3.
							count += MatchUtil.countMatches(text, lsi.getKeyword());	
						}
					}
				}
				
				r.getData().put(getKey(), count);
			}
		}catch (Exception e){
			// An exception ends the loop, leaving later results without a value.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
