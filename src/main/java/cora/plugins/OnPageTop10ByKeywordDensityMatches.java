/*
 * Counts, for each search result, how many of the phrases DensityUtil.getTop10 returns for
 * getBodyNoScripts() match the search's match words, and stores the sum under this plugin's key.
 * process drops the "__meta_total" entry from that map, then adds up MatchUtil.countMatches for
 * each remaining phrase. CoraContext.zoneDetails is cleared on each call and lists every phrase in
 * diagnostic runs.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.DensityUtil;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;

import java.util.Map;

/**
 * Class to represent CP488: Keywords in page's top 10 most used phrases
 */
public class OnPageTop10ByKeywordDensityMatches extends CoraBasePlugin {


	public OnPageTop10ByKeywordDensityMatches() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Keywords in page's top 10 most used phrases");
		setStory("Tune Content");
		displayMatchTypes();
		setCode("CP488");
		setDisplayName("Keywords in page's top 10 most used phrases");
		setZoneUrl("https://en.wikipedia.org/wiki/Keyword_density");
		setOnPageFactor();
		setBasic();
		setUnits("matches");
		setZone("the top ten words by keywords density");
		setUnitType(1);
		setDocumentation("This factor correlates the number of matches in top 10 most dense keywords on page with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");

		init();
}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";

		if(CoraContext.aborted) return;

		try {

			for(SearchResult r : CoraData.serp.getSearchResults()) {

				if(CoraContext.aborted) return;

				String html = r.getWebPage().getBodyNoScripts();
				Map<String, Integer> words = DensityUtil.getTop10(html);
				// The "__meta_total" entry is removed before counting so its key is never checked
				// as a phrase.
				words.remove("__meta_total");

				Integer count = 0;
				// Only the keys are used, and the numbers the map holds for each phrase are
				// ignored. If countMatches returns 1 for two phrases and 0 for the rest, the
				// stored count is 2; an empty map gives 0.
				for(String w : words.keySet()) {
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails += "word: "+w+"\n";
					}
					count += MatchUtil.countMatches(w, search.getMatchWords());
				}

				r.getData().put(getKey(), count);
			}
		}
		catch(Exception e) {
			// One exception ends the loop, so later results get no count.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
