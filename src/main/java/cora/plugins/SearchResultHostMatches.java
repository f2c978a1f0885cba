/*
 * Stores, for each search result, the count that MatchUtil.countMatches returns for the search's
 * match words in the page's lowercased hostname, as an Integer in the result's data map under
 * getKey(). A missing page or hostname is passed as the empty string, so every result the loop
 * reaches still gets a value. The match words are fetched again for each result. The shared
 * aborted flag is checked before the loop and before each result.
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
import cora.util.MatchUtil;

public class SearchResultHostMatches extends CoraBasePlugin {
	public SearchResultHostMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Variations in Search Result URL Host Name");
		setStory("Tune Search Result Presentation");
		displayGoogleZones();
		displayMatchTypes();
		setCode("CP092");
		setDisplayName("Search Result Host Matches");
		setZoneUrl("");
		setZoneLabel("Hostname");
		setMatchType("Match");
		useInZones(true);
		setGoogleSerpFactor();
		setUnits("matches");
		setZone("Search result URL hostname");
		setZoneImage("hostname.png");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches in a hostname with the ranking position.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Search Engine in the search results.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			int idx = 0;
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				// The hostname is lowercased before counting, but the match words are passed as
				// given, so any case handling for them is left to countMatches.
				String hostname = r.getWebPage() != null && r.getWebPage().getHostName() != null ? r.getWebPage().getHostName().toLowerCase() : "";
				Integer count = MatchUtil.countMatches(hostname, search.getMatchWords());
				r.getData().put(getKey(), count);
				idx++;
			}
		} catch (Exception e) {
			// An exception from countMatches or from the data map ends the loop here, and results
			// after it get no value.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
