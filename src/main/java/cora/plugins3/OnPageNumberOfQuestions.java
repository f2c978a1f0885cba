/*
 * Counts, for every search result, the question sentences that QuestionUtil.parseQuestions
 * extracts from the page body with scripts removed, and stores that count on the result under the
 * plugin key. Each extracted question is also tallied, lowercased, in the shared
 * CoraData.questions map, whose size is logged once all results are done. process clears
 * CoraContext.zoneDetails first, then walks CoraData.serp and stops if CoraContext.aborted is set.
 */
package cora.plugins3;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification.FactorClass;
import cora.util.FactorClassification.FactorDifficulty;
import cora.util.FactorClassification.FactorDifficultyReason;
import cora.util.FactorClassification.FactorMatchType;
import cora.util.FactorClassification.FactorMetricType;
import cora.util.FactorClassification.FactorNote;
import cora.util.FactorClassification.FactorType;
import cora.util.FactorClassification.FactorUnits;
import cora.util.FactorClassification.FactorZone;
import cora.util.LogUtil;
import cora.util.QuestionUtil;

import java.util.List;

public class OnPageNumberOfQuestions extends CoraBasePlugin {
	
	
	public OnPageNumberOfQuestions(){
		
		getFactorClassifiction().setFactorClass(FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorNote.NOT_APPLICABLE);
	
		setNewDisplayName("Number of Questions");
		displayMatchTypes();
		setCode("QS003");
		setDisplayName("Number of Questions");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("questions");
		setBasic();
		setZoneLabel("Questions");
		setMatchType("");
		setZone("web page Questions");
		setUnitType(1);
		setDocumentation("This factor correlates the number of question sentences (in the HTML source) with rankings.");
		setBetterDescription("");
		init();
		
	}
	
	@Override
	public void process(Search search, CoraPluginCache cache){
		
		// Cleared before the abort check, so it is emptied even on an aborted run.
		CoraContext.zoneDetails = "";

		if(CoraContext.aborted){return;}
		
		try{
			
			for(SearchResult r: CoraData.serp.getSearchResults()){
				if(CoraContext.aborted){return;}

				// Reads the body without scripts, not the rendered HTML that the other page
				// counters here use.
				String html = r.getWebPage().getBodyNoScripts();
				
				List<String> texts = QuestionUtil.parseQuestions(html);
			
				// The count is the list size, so a repeated question counts each time. A page with
				// the same question twice stores 2 and adds 2 to that question's tally.
				Integer count = texts.size();
				for(String question: texts){
					// Lowercasing the key merges questions that differ only in case, so "How does
					// it work?" and "how does it work?" share one entry.
					if(CoraData.questions.containsKey(question.toLowerCase())){
						CoraData.questions.put(question.toLowerCase(), CoraData.questions.get(question.toLowerCase())+1);
					}else{
						CoraData.questions.put(question.toLowerCase(), 1);
					}
				}
				
				r.getData().put(getKey(), count);

			}
			
			// Logs the number of distinct lowercased questions in the shared map, which may
			// include entries from earlier calls because this method never clears it.
			LogUtil.debug("CoraContext.questions = " + CoraData.questions.size() + " questions");
			
		}catch(Exception e){
            // On an error the summary log above is skipped, and results not yet reached get no
            // value for this key.
            LogUtil.error(getClass().getName() + ".process() Error", e);
		}

		
	}

	
}
