package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.FactorDumpData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PrefsUtil;
import cora.util.WebPageUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Counts H3 tag lines whose whole text is the search phrase. Each whitespace character in the
 * phrase may match any one character or none.
 */
public class OnPageH3WholeExactMatches extends CoraBasePlugin {

	public OnPageH3WholeExactMatches() {
		/* BEGIN CLASSIFICATION */
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);
		/* END CLASSIFICATION */
		this.setNewDisplayName("Exact Matches making whole H3 Tags");
		this.setStory("Tune Headings");
		this.setSupportsFactorDump();
		this.displayMatchTypes();
		this.setCode("CP167");
		this.setBasic();
		this.setDisplayName("Search Terms making whole H3 Tags");
		this.setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		this.setOnPageFactor();
		this.setUnits("whole exact matches");
		this.setZone("web page H3 tags");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the "
				+ "number of whole exact matches in H3 tags" + " (in the HTML source) "
				+ "with rankings.");
		this.setBetterDescription("The matches include "
				+ "only those that exactly match the target search terms "
				+ "as well as the whole content of the zone.");
		this.init();
	}

	/**
	 * Process the plugin
	 * 
	 * @param search
	 *                   The current Search object
	 */
	@Override
	public void process(Search search, CoraPluginCache cache) {
		// Cleared even when the run is aborted, so diagnostic text from an earlier pass never
		// carries over.
		CoraContext.zoneDetails = "";

		if (CoraContext.aborted) {
			return;
		}

		// The phrase is inserted quoted. For example, "red shoes" becomes ^(?:red.?shoes)$,
		// which matches a line "red shoes", "red-shoes" or "redshoes" but not "red shoes sale". An
		// empty search gives ^(?:)$, which counts empty tags and empty lines.
		try {

			/*
			 * Create a pattern buffer with ^( and the search phrase
			 * ^(phrase
			 */
			String pat = "^(?:";

			/*
			 * Each whitespace in the search phrase may match any single
			 * character or none
			 */
			pat += Pattern.quote(search.getSearch()).replaceAll("\\s", "\\\\E.?\\\\Q");

			/* Add to string buffer: ^(phrase)$ */
			pat += ")$";

			/**
			 * Compile the expression case-insensitively with the DOTALL,
			 * MULTILINE and Unicode character class qualifiers
			 */
			Pattern p = Pattern.compile(pat, Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
			/*
			 * Iterate through the current search's SERP
			 */
			for (SearchResult r : CoraData.serp.getSearchResults()) {

				// An abort here returns at once: earlier results keep their counts, and later ones
				// get no entry.
				if (CoraContext.aborted) {
					return;
				}

				/* Get the HTML source without scripts */
				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();

				// MULTILINE makes ^ and $ bound each line, so the tag "Red Shoes\nred shoes"
				// counts 2. UNICODE_CHARACTER_CLASS extends case folding to non-ASCII letters.
				List<String> tags = WebPageUtil.parseH3Tags(html);
				/* Initialize a counter for the matches found */
				Integer count = 0;
				/*
				 * Iterate through the strings in the list of H3 tags
				 */
				for (String tag : tags) {
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails += "tag: " + tag + "\n";
					}
					/* Initialize the matcher with the target keywords */
					Matcher m = p.matcher(tag);

					// Dumping happens only when it is enabled, this factor is selected and the
					// page URL contains the configured URL. The dumped count still adds to the
					// total.
					if (PrefsUtil.getEnableFactorDump()
							&& PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(this.getNewDisplayName())
							&& webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = tag;
						CoraData.factorDumpData.add(fdd);
					} else {
						/* And count the number of matches */
						while (m.find())
							count++;
					}
				}

				/* Save the number of matches in the SearchResult object */
				r.getData().put(this.getKey(), count);
			}

		} catch (Exception e) {
			// Any exception ends the whole pass after logging. Results stored before it keep their
			// values.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}
}
