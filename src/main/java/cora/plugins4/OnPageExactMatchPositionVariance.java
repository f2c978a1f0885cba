/*
 * Measures, for each search result, how far on average the search phrase's occurrences lie from
 * their mean character offset in the cleaned, lowercased, script-free body text, and stores that
 * distance under this plugin's key. Match offsets are gathered with a forward indexOf scan and
 * averaged, and then the absolute distances from that average are averaged. Input comes from the
 * shared CoraContext.searchInput and CoraData.serp, and CoraContext.aborted is checked before each
 * result, so a cancelled run leaves later results unset.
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

public class OnPageExactMatchPositionVariance extends CoraBasePlugin {

	public OnPageExactMatchPositionVariance() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.OTHER);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.OTHER);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.BODY_BLOCK);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.OTHER);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Exact Match Position Variance");
		displayMatchTypes();

		setCode("DI002");
		setDisplayName("Exact Match Position Variance");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("byte position");
		setBasic();
		setZoneLabel("BODY Tag");
		setMatchType("Exact Match");
		useInZones(true);
		setZone("web page BODY tag");
		setUnitType(1);
		setDocumentation("This factor correlates the position variance of exact matches (in the HTML source) with rankings.");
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
				// The phrase is lowercased and trimmed like the page text, so matching ignores
				// case.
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

				if (avg == Double.NaN || avg == Double.NEGATIVE_INFINITY || avg == Double.POSITIVE_INFINITY)
					avg = 0.0d;

				// Accumulates absolute rather than squared distances, so the stored value is the
				// mean absolute deviation, in the same character units as the offsets.
				Double variance = 0.0d;

				if (positions.size() > 0) {
					for (Integer pos : positions)
						variance = variance + Math.abs(pos - avg);
					// For example, offsets 10, 20 and 60 give a mean of 30 and distances 20, 10
					// and 30, so 60 / 3 = 20.0. A single match or none leaves 0.0.
					variance = variance / positions.size();
				}

				if (variance == Double.NaN || variance == Double.NEGATIVE_INFINITY || variance == Double.POSITIVE_INFINITY)
					variance = 0.0d;

				r.getData().put(getKey(), variance);

			}

		}
		catch (Exception e) {
			// Any exception ends processing for all remaining results and is only logged.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}

	}

}
