/*
 * Writes 1 or 0 into each SERP result's data map under getKey(), according to whether its rendered
 * HTML contains a JSON-LD ExerciseGym block. Construction sets classification, names, units and
 * documentation, then calls init(). process runs over the static CoraData.serp list, lowercases
 * every page and asks JSONLDUtil for the answer. It returns early whenever CoraContext.aborted is
 * set and logs any exception instead of propagating it.
 */
package cora.plugins2;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.JSONLDUtil;
import cora.util.LogUtil;

/*
* Name:   Has JSON-LD ExerciseGym
* Class:  OnPageHasJSONLDExerciseGym
* Story:  Tune Meta Data
* Code:  CPJLD084
*
* This factor correlates the presence of a JSON-LD ExerciseGym (in the HTML source) with rankings.
*/

public class OnPageHasJSONLDExerciseGym extends CoraBasePlugin {

	public OnPageHasJSONLDExerciseGym() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SCHEMA);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SCHEMA);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Has JSON-LD ExerciseGym");
		setStory("Tune Meta Data");
		setCode("CPJLD084");

		setBasic();
		
		setDisplayName("Has JSON-LD ExerciseGym");
		setOnPageFactor();
		setUnits("JSON-LD ExerciseGym");
		setZone("web page");
		setUnitType(2);	
		setDocumentation("This factor correlates the presence of a JSON-LD ExerciseGym (in the HTML source) with rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		
		// init() is called last, after every setter above, so it runs with all of the metadata
		// already in place.
		init();

	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		if  (CoraContext.aborted) return;

		try {
			
			
			// The results come from the shared static list, not from the search argument.
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if  (CoraContext.aborted) return;

				// getWebPage() and getRenderedHtml() are used without checks. A null at either
				// point throws, and the catch ends the walk.
				String html = r.getWebPage().getRenderedHtml();
				Integer count = 0;
				
				String lHtml = html.toLowerCase();
				
				if (JSONLDUtil.hasJSONLDExerciseGym(lHtml)) {
					count = 1;
				}
				
				// The value is stored as a boxed Integer: 1 for a page with an ExerciseGym block,
				// 0 otherwise.
				r.getData().put(getKey(), count);
			}
		}
		
		catch (Exception e) {
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}


}
