/*
 * Computes, for each search result, the mean character offset of the search phrase within the
 * page's cleaned, lowercased, script-free body text, and stores it under this plugin's key. The
 * phrase comes from the shared CoraContext.searchInput and the results from CoraData.serp.
 * CoraContext.aborted is checked before each result, so a cancelled run leaves later results
 * unset.
 */
package cora.plugins4;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.WebPageUtil;

import java.util.ArrayList;
import java.util.List;

public class OnPageAverageExactMatchPosition extends CoraBasePlugin {

	public OnPageAverageExactMatchPosition() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.BODY_BLOCK);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.CHARACTERS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Average Exact Match Position");
		displayMatchTypes();

		setCode("DI001");
		setDisplayName("Average Exact Match Position");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("byte position");
		setBasic();
		setZoneLabel("BODY Tag");
		setMatchType("Exact Match");
		useInZones(true);
		setZone("web page BODY tag");
		setUnitType(1);
		setDocumentation("This factor correlates the average position of exact matches (in the HTML source) with rankings.");
		setBetterDescription("");
		init();

	}

	@Override
	public void process(Search s, CoraPluginCache pd) {

		CoraContext.zoneDetails = "";

		if (CoraContext.aborted)
			return;

		try {

			for (SearchResult r : CoraData.serp.getSearchResults()) {

				if (CoraContext.aborted)
					return;

				String html = WebPageUtil.cleanHtml(r.getWebPage().getBodyNoScripts().toLowerCase().trim());
				// The phrase is lowercased and trimmed the same way as the page text, so matching
				// ignores case.
				String em = CoraContext.searchInput.getText().toLowerCase().trim();

				List<Integer> positions = new ArrayList<Integer>();
				// Starting at -1 makes the first search begin at offset 0.
				int i = -1;
				while (true) {
					i = html.indexOf(em, i + 1);
					if (i == -1)
						break;
					positions.add(i);
					// the next search resumes two characters past this match
					i++;
				}

				// Stays 0.0 when the phrase never occurs, the same value as a single match at
				// offset 0.
				Double avg = 0.0d;

				if (positions.size() > 0) {
					Double total = 0.0d, count = 0.0d;
					for (Integer pos : positions) {
						count++;
						total = total + pos;
					}
					// For example, matches at offsets 5, 15 and 40 give a total of 60 over a count
					// of 3, an average of 20.0.
					avg = total / count;
				}

				r.getData().put(getKey(), avg);

			}

		}
		catch (Exception e) {
			// Because the try wraps the loop, any exception ends processing for all remaining
			// results and is only logged.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}

	}

}
