/*
 * Marks each search result 1 when its page's hostname contains at least one digit and 0 otherwise,
 * storing the Integer in the result's data map under getKey(). A missing page or hostname is
 * scored 0 rather than skipped, so every result the loop reaches gets a value. The shared aborted
 * flag is checked before the loop and before each result.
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

public class SearchResultHostHasNumbers extends CoraBasePlugin {
	public SearchResultHostHasNumbers() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.NOT_APPLICABLE);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.BOOLEAN);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Search Result Host Has Numbers");
		setStory("Tune Search Result Presentation");
		displayGoogleZones();
		setCode("CP089");
		setDisplayName("Search Result Host Has Numbers");
		setZoneUrl("");
		setGoogleSerpFactor();
		setZone("Search result hostname");
		setUnits("numbers");
		setZoneImage("hostname.png");
		setUnitType(2);
		setDocumentation("This factor correlates if the presence of numbers in the hostname effects rankings.");
		setBetterDescription("This factor correlates the presence of the factor on page and not the amount of that factor.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				Integer hasNumbers = 0;
				// matches() must cover the whole string, so the pattern wraps \d in .* to find a
				// digit anywhere, and \d here matches only ASCII 0 to 9. Example:
				// "web2.example.com" gives 1, and "example.com" gives 0.
				if(r.getWebPage() != null && r.getWebPage().getHostName() != null && r.getWebPage().getHostName().matches(".*\\d.*")){
					hasNumbers = 1;
				}
				r.getData().put(getKey(), hasNumbers);
			}
		} catch (Exception e) {
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
