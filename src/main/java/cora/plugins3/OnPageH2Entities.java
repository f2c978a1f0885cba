/*
 * Defines a plugin factor that counts, per search result, how often the shared entity phrases
 * occur in the page's H2 tag texts. process() parses the H2 texts from the script-free body and
 * sums MatchUtil.countMatches over every entity and every H2 text. It stores the total under
 * getKey(). The constructor sets labels and classification before init().
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.WebPageUtil;

import java.util.List;

public class OnPageH2Entities extends CoraBasePlugin {
	public OnPageH2Entities(){
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.ENTITIES);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.OCCURRENCES);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.ENTITIES);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		
		setNewDisplayName("Entities in H2 Tags");
		
		setStory("Tune Content");
		setSupportsFactorDump();
		displayMatchTypes();
		setCode("ENT003");
		setDisplayName("Entities in H2 Tags");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("entities");
		
		setBasic();
		setZoneLabel("H2 Tag");
		setMatchType("Match");
		
		useInZones(true);
		
		setZone("web page H2 tag");
		setUnitType(1);
		setDocumentation("This factor correlates the number of entities in the H2 tags (in "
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
				
				List<String> texts = WebPageUtil.parseH2Tags(html);
				
				Integer count = 0;
				// With no entities loaded, the count stays 0 and 0 is still stored.
				if (CoraData.entityMatches.size() > 0){ 
					
					// for each matching word / phrase we calculate how many 
					// times it appears (and sum the results)
					for (String m : CoraData.entityMatches){
						for (String text : texts){
							// Totals add up across tags and phrases. For example, an entity found
							// twice in one H2 and once in another adds 3, and two entities that
							// match the same text are each counted.
							count += MatchUtil.countMatches(text, m);	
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
