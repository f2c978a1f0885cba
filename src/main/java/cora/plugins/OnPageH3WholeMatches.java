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
 * Counts how many H3 tags consist entirely of one of the keywords or phrases
 */
public class OnPageH3WholeMatches extends CoraBasePlugin {

	/**
	 * Build the data object for this plugin instance
	 */
	public OnPageH3WholeMatches() {

		/* BEGIN CLASSIFICATION */
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.MAKING_WHOLE_TAGS);
		/* END CLASSIFICATION */

		this.setNewDisplayName("Variations making whole H3 Tags");
		this.setStory("Tune Headings");
		this.setSupportsFactorDump();
		this.displayMatchTypes();
		this.setCode("CP166");
		this.setBasic();
		// The display name differs from the name used above for factor dump selection.
		this.setDisplayName("Keywords making whole H3 Tags");
		this.setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		this.setOnPageFactor();
		this.setUnits("whole matches");
		this.setZone("web page H3 tags");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the "
				+ "number of whole matches in H3 tags" + " (in the HTML source) "
				+ "with rankings.");
		this.setBetterDescription("The matches counted "
				+ "include any of the relevant hits highlighted by "
				+ "Google in the search results that exactly match "
				+ "the whole content of the zone.");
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

		try {

			/*
			 * Create a pattern buffer with ^( and a list of search phrases
			 * separated by | charaters: ^(phrase1|phrase2|phrase3
			 */
			String pat = "^(?:";
			int x = 0;
			for (String word : search.getMatchWords()) {
				if (x > 0) {
					pat += "|";
				}
				// Each match word is quoted, so it is read as literal text rather than regex
				// syntax.
				pat += Pattern.quote(word);
				x++;
			}
			// Anchoring both ends means a line counts only when it is exactly one match word. If $
			// fails, the next alternative is tried, so word order does not change the count. For
			// example, with the words red and "red shoes", the line "red shoes" counts 1. With no
			// match words, the pattern ^(?:)$ counts empty tags and empty lines.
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

				// MULTILINE makes ^ and $ bound each line, so the tag "Shoes\nshoes" with the
				// match word shoes counts 2.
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
						while (m.find()) {
							count++;
						}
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
