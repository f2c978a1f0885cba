/*
 * Counts, for each search result, how many lines of the shared CoraContext.matchWordTextArea occur
 * anywhere in the page's rendered HTML, and stores the count under this plugin's key. Both sides
 * are lowercased with Locale.ROOT, so matching ignores case the same way whatever the default
 * locale. Each line adds at most one per page. Results come from CoraData.serp, and
 * CoraContext.aborted is checked before each result.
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

import java.util.Locale;

public class OnPageNumberOfVariationsUsed extends CoraBasePlugin {

	public OnPageNumberOfVariationsUsed() {

		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.DIVERSITY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Number of Unique Variations Used");
		setSupportsFactorDump();

		displayMatchTypes();

		setCode("VAR000");
		setDisplayName("Number of Unique Variations Used");
		setZoneUrl("");
		setOnPageFactor();
		setUnits("Variant Match Words");
		setBasic();
		setZoneLabel("HTML Tag");
		setMatchType("Match");
		useInZones(true);
		setZone("web page HTML tag");
		setUnitType(1);
		setDocumentation("This factor correlates the number of distinct Variations used in the HTML tag (in the HTML source) with rankings.");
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

				String html = r.getWebPage().getRenderedHtml();
				// A missing rendered page is treated as empty text, so the result gets 0 instead
				// of raising an exception.
				if (html == null)
					html = "";

				// Locale.ROOT avoids locale-specific case rules, such as the Turkish dotted and
				// dotless i, changing which lines match.
				html = html.toLowerCase(Locale.ROOT);

				Integer count = 0;

				// Lines are trimmed and lowercased, and repeats are not removed, so a line
				// listed twice counts twice.
				String words[] = CoraContext.matchWordTextArea.getText().trim().split("\n");

				// For example, the lines "shoe", "shoes" and a blank line, checked against a page
				// containing "shoes", give 2: the blank line is skipped and "shoe" matches inside
				// "shoes".
				for (String word : words) {
					word = word.trim().toLowerCase(Locale.ROOT);
					if (!word.isEmpty()) {
						if (html.contains(word))
							count++;
					}
				}

				r.getData().put(getKey(), count);

			}

		}
		catch (Exception e) {
			// Any exception ends processing for all remaining results and is only logged.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}

	}

}
