/*
 * Outside factor-dump mode, scores each search result 1 when a line of its meta description opens
 * with any match word and 0 otherwise, and stores that under this plugin's key. process builds one
 * case-insensitive anchored pattern from the match words. For each result it then parses the
 * description from the head without scripts and tests it. When the factor dump is on for this
 * factor and the result's URL contains the configured fragment, MatchUtil does the counting
 * instead, and the text and URL go to the shared dump list.
 */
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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 151a. Leading Keywords in Meta Description Tags
 *
 */
public class OnPageMetaDescriptionLeadingMatches extends CoraBasePlugin {

	public OnPageMetaDescriptionLeadingMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.EASY);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ON_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.HTML_TAG);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.LEADING_VARIATION);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.LEADING_MATCHES);
		setNewDisplayName("Leading Variations in Meta Description");
		setStory("Tune Meta Data");
		setSupportsFactorDump();
		displayMatchTypes();

		setCode("CP151a");
		setBasic();
		setDisplayName("Leading Keywords in Meta Description Tags");
		setZoneUrl("https://www.w3schools.com/tags/tag_meta.asp");
		setOnPageFactor();
		setZoneLabel("Meta Description Tag");
		setMatchType("Leading Match");
		useInZones(true);
		setUnits("leading matches");
		setZone("web page Meta Description tags");
		setUnitType(2);
		setDocumentation(
				"This factor correlates the presence of leading matches in meta description tags (in the HTML "
				+ "source) with rankings.");
		setBetterDescription(
				"The matches counted include any of the relevant hits highlighted by Google in the search "
				+ "results that appear at the beginning of the targeted zone.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache coraPluginCache) {
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			// Builds one anchored alternation of all match words, e.g. "^(?:red shoes|shoes)".
			// Words go in quoted, so any regex characters in them match literally. With no words the
			// pattern is "^(?:)", which matches every description once.
			String pat = "^(?:";
			int wordIndex = 0;
			for (String word : search.getMatchWords()) {
				if (wordIndex > 0) {
					pat += "|";
				}
				pat += Pattern.quote(word);
				wordIndex++;

			}
			pat += ")";
			// MULTILINE lets "^" also match after a line break, so a description whose second line
			// begins with a match word scores too. CASE_INSENSITIVE lets "Red Shoes" match "red
			// shoes".
			Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
			int index = 0;
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}
				String html = r.getWebPage().getHeadNoScripts();
				String webpageUrl = r.getWebPage().getRequestUrl();
				String metaDescription = WebPageUtil.parseMetaDescription(html);
				// The list only ever holds this one description, so the loop below runs once per
				// result.
				List<String> tags = new CopyOnWriteArrayList<>();

				tags.add(metaDescription);
				Integer count = 0;
				for (String tag : tags) {
					// In diagnostic runs each description is appended to the shared zone text,
					// which collects entries across all results.
					if (CoraContext.isDiagnosticRun) {
						CoraContext.zoneDetails += "meta description: " + metaDescription + "\n";
					}
					Matcher m = p.matcher(tag);
					// Dump mode needs three things: dumps enabled, the dump factor name equal to
					// this plugin's new display name ignoring case, and the page URL containing
					// the configured URL fragment.
					if (PrefsUtil.getEnableFactorDump() && PrefsUtil.getFactorDumpFactor().equalsIgnoreCase(getNewDisplayName())
							&& webpageUrl.contains(PrefsUtil.getFactorDumpUrl())) {
						FactorDumpData fdd = MatchUtil.countFactorDumpMatches(tag, m);
						count += fdd.count;
						fdd.URL = r.getWebPage().getRequestUrl();
						fdd.text = tag;
						CoraData.factorDumpData.add(fdd);
					} else if (m.find()) {
						count++;
					}
				}
				r.getData().put(getKey(), count);
				index++;
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
