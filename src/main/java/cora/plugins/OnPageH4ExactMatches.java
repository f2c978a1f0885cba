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
 * Counts every occurrence of the search phrase anywhere in H4 tag text. Each whitespace character
 * in the phrase may match any one character or none.
 */
public class OnPageH4ExactMatches extends CoraBasePlugin {
	public OnPageH4ExactMatches() {
		/* BEGIN CLASSIFICATION */
		this.getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		this.getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		this.getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		this.getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		this.getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		this.getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.EXACT_MATCH);
		this.getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		this.getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.EXACT_MATCHES);
		this.getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		/* END CLASSIFICATION */
		this.setNewDisplayName("Exact Matches in H4 Tags");
		this.setStory("Tune Headings");
		this.setSupportsFactorDump();
		this.displayMatchTypes();
		this.setCode("CP150a4");
		this.setBasic();
		this.setDisplayName("Search Terms in H4 Tags");
		this.setZoneUrl("https://www.w3schools.com/tags/tag_hn.asp");
		this.setOnPageFactor();
		this.setZoneLabel("H4 Tag");
		this.setMatchType("Exact Match");
		this.useInZones(true);
		this.setUnits("exact matches");
		this.setZone("web page H4 tags");
		this.setUnitType(1);
		this.setDocumentation("This factor correlates the "
				+ "number of exact matches in H4 tags" + " (in the HTML source) "
				+ "with rankings.");
		this.setBetterDescription("The matches include "
				+ "only those that exactly match the target search terms.");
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

		// The phrase is inserted quoted, with no anchors. For example, "red shoes" becomes
		// (?:red.?shoes), so the tag "red shoes and redshoes" counts 2. An empty search matches at
		// every position, so a 5-character tag counts 6.
		try {

			/**
			 * Create a pattern buffer with ( and the search phrase
			 */
			String pat = "(?:";

			/*
			 * Each whitespace in the search phrase may match any single
			 * character or none
			 */
			pat += Pattern.quote(search.getSearch()).replaceAll("\\s", "\\\\E.?\\\\Q");

			/* Add to string buffer: (phrase) */
			pat += ")";

			/**
			 * Compile the expression case-insensitively with the DOTALL,
			 * MULTILINE and Unicode character class qualifiers
			 */
			Pattern p = Pattern.compile(pat, Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
			/*
			 * Iterate through the current search's SERP
			 */
			int idx = 0;
			for (SearchResult r : CoraData.serp.getSearchResults()) {

				// An abort here returns at once: earlier results keep their counts, and later ones
				// get no entry.
				if (CoraContext.aborted) {
					return;
				}

				/* Get the HTML source without scripts */
				String html = r.getWebPage().getBodyNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();

				// DOTALL lets .? take a line break, so "red\nshoes" also counts. find resumes
				// after each match, so occurrences never overlap.
				List<String> tags = WebPageUtil.parseH4Tags(html);
				/* Initialize a counter for the matches found */
				Integer count = 0;
				/*
				 * Iterate through the strings in the list of H4 tags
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
				idx++;
			}

		} catch (Exception e) {
			// Any exception ends the whole pass after logging. Results stored before it keep their
			// values.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
