/*
 * Computes, for each search result, the mean character offset of every occurrence of every keyword
 * variation in the page's cleaned, lowercased, script-free body text, and stores it under this
 * plugin's key. Variations are read one per line from the shared CoraContext.matchWordTextArea and
 * reparsed for each result. Results come from CoraData.serp, and CoraContext.aborted is checked
 * before each result, so a cancelled run leaves later results unset.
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

public class OnPageAverageVariationPosition extends CoraBasePlugin {

	public OnPageAverageVariationPosition() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.BODY_BLOCK);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.OTHER);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.CHARACTERS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Average Variation Position");
		displayMatchTypes();

		setCode("DI004");
		setDisplayName("Average Variation Position");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("byte position");
		setBasic();
		setZoneLabel("BODY Tag");
		setMatchType("Keyword Variation");
		useInZones(true);
		setZone("web page BODY tag");
		setUnitType(1);
		setDocumentation("This factor correlates the average position of keyword variations (in the HTML source) with rankings.");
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
				// The text is trimmed and lowercased before splitting, so each line can match the
				// lowercased page text.
				String raw = CoraContext.matchWordTextArea.getText().trim().toLowerCase();
				String parts[] = raw.split("\n");
				List<String> terms = new ArrayList<String>();
				for (String part : parts) {
					part = part.trim();
					// Blank lines are skipped, and a line repeated in the text area is kept once,
					// so its matches are not counted twice.
					if (!part.isEmpty()) {
						if (!terms.contains(part))
							terms.add(part);
					}
				}

				// Offsets from all variations share one list, so a frequent variation weighs more
				// in the average; a variation contained in another, such as "red" in "red car",
				// adds an offset at every place the longer one occurs.
				List<Integer> positions = new ArrayList<Integer>();
				for (String em : terms) {
					int i = -1;
					while (true) {
						i = html.indexOf(em, i + 1);
						if (i == -1)
							break;
						positions.add(i);
						// the next search resumes two characters past this match
						i++;
					}
				}

				// Remains 0.0 when no variation occurs anywhere in the page.
				Double avg = 0.0d;

				if (positions.size() > 0) {
					Double total = 0.0d, count = 0.0d;
					for (Integer pos : positions) {
						count++;
						total = total + pos;
					}
					// For example, "shoe" at 10 and 50 plus "shoes" at 50 (where "shoe" also
					// matched) gives (10 + 50 + 50) / 3, about 36.67.
					avg = total / count;
				}

				r.getData().put(getKey(), avg);

			}

		}
		catch (Exception e) {
			// Any exception ends processing for all remaining results and is only logged.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}

	}

}
