/*
 * Scores, for each search result, how far into the page and how widely spread the search phrase's
 * occurrences lie in the cleaned, lowercased, script-free body text, and stores the score under
 * this plugin's key. It collects every match offset with a forward indexOf scan, derives their
 * mean and population variance, and combines these with the text length. Input comes from the
 * shared CoraContext.searchInput and CoraData.serp, and CoraContext.aborted is checked before each
 * result.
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

public class OnPageExactMatchClusteringScore extends CoraBasePlugin {

	public OnPageExactMatchClusteringScore() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.BODY_BLOCK);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Exact Match Clustering Score");
		displayMatchTypes();

		setCode("DI003");
		setDisplayName("Exact Match Clustering Score");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("byte position");
		setBasic();
		setZoneLabel("BODY Tag");
		setMatchType("Exact Match");
		useInZones(true);
		setZone("web page BODY tag");
		setUnitType(1);
		setDocumentation("This factor correlates the clustering score (how closely grouped and positioned towards the top of page) of exact matches (in the HTML source) with rankings.");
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
				String em = CoraContext.searchInput.getText().toLowerCase().trim();

				List<Integer> positions = new ArrayList<Integer>();
				int i = -1;
				while (true) {
					i = html.indexOf(em, i + 1);
					if (i == -1)
						break;
					positions.add(i);
					// the next search resumes two characters past this match
					i++;
				}

				Double avg = 0.0d;

				if (positions.size() > 0) {
					Double total = 0.0d, count = 0.0d;
					for (Integer pos : positions) {
						count++;
						total = total + pos;
					}
					avg = total / count;
				}

				// Population variance: the squared distances from the mean are divided by the
				// number of matches. It stays 0.0 when there are no matches and is 0.0 for a
				// single match.
				Double variance = 0.0d;

				if (positions.size() > 0) {
					// Reuses i, the search cursor, as the loop index; this is only valid because
					// the search loop has already finished.
					for (i = 0; i < positions.size(); i++)
						variance = variance + Math.pow((positions.get(i) - avg), 2);
					variance = variance / positions.size();
				}

				// Measured on the cleaned text, the same string the offsets index into, so avg /
				// pageBytes stays below 1.
				Integer pageBytes = html.length();

				// relative average position times the spread relative to it, capped at 1
				Double posPcent = pageBytes > 0 ? avg / pageBytes.doubleValue() : 0d;
				Double varPcent = avg > 0 ? variance / avg : 0d;

				// The cap bounds the score below 100; no matches, or a single match, makes
				// varPcent 0 and the score 0.
				if (varPcent > 1)
					varPcent = 1d;

				// For matches at 10 and 30 in 100 characters: avg 20, variance 100, posPcent 0.2,
				// varPcent 100/20 = 5 capped to 1, score 20.0. Matches at 40 and 42 give avg 41,
				// variance 1, varPcent about 0.024, and a score near 1.0.
				Double normalScore = 100d * posPcent * varPcent;

				r.getData().put(getKey(), normalScore);

			}

		}
		catch (Exception e) {
			// Any exception ends processing for all remaining results and is only logged.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}

	}

}
