/*
 * Flags each search result with 1 when it carries any rich-result value (a positive price, a
 * positive average rating, non-blank availability text or a positive review count) and 0
 * otherwise. The values are read from the result object itself, not from the fetched page. Each
 * flag is stored as an Integer in the result's data map under getKey(). The shared aborted flag is
 * checked before the loop and before each result.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;

public class SearchResultHasSchema extends CoraBasePlugin {
	public SearchResultHasSchema() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Search Result Has Schema");
		setStory("Tune Search Result Presentation");
		displayGoogleZones();
		setCode("CP086");
		setDisplayName("Search Result Has Schema");
		setZoneUrl("");
		setGoogleSerpFactor();
		setUnits("schema markup");
		setZone("Search result");
		setZoneImage("ratings.png");
		setUnitType(2);
		setDocumentation("This factor correlates if having schema data in the Search result affects rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				Double p = r.getPrice();
				Double rt = r.getAvgRatingValue();
				String a = r.getAvailability();
				Integer rv = r.getReviews();
				Integer has = 0;
				// && binds tighter than ||, so each null check guards only its own comparison, and
				// one qualifying field is enough. Example: a null price and a rating of 4.5 give
				// 1, while an availability of "  " alone trims to empty and gives 0.
				if(p != null && p > 0 || rt != null && rt > 0 || a != null && !a.trim().isEmpty() || rv != null && rv > 0){
					has = 1;
				}
				r.getData().put(getKey(), has);
			}
		} catch (Exception e) {
			// An exception from any result ends the loop here, so results after it get no value.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
