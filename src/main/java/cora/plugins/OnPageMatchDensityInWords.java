/*
 * Computes, for each search result, how many match-word hits its cleaned page text holds per word
 * of that text, and stores the ratio under this plugin's key in the result's data map. The
 * constructor only registers classification and display metadata. process walks the results in
 * order and reads the shared abort flag before starting and before each result, so an abort leaves
 * earlier results scored and later ones without a value.
 */
package cora.plugins;

import cora.CoraBasePlugin;
import cora.CoraContext;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.FactorClassification;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.WebPageUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 379. Match Density in Words
 * - match count divided by words in page (stripped of css and scripts)
 * (how many matches are there per word in the page)
 *
 */
public class OnPageMatchDensityInWords extends CoraBasePlugin {

	public OnPageMatchDensityInWords() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.ACADEMIC);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.SCORE);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);
		setNewDisplayName("Clean Variation Density");
		displayMatchTypes();
		

		setCode("CP379");
		setDisplayName("Match Density in Words");
		setZoneUrl("https://www.w3schools.com/tags/tag_html.asp");
		setOnPageFactor();

		setUnits("match density in words");
		setZone("web page HTML source");
		setUnitType(1);
		setDocumentation("This factor correlates the number of keyword matches on page (after stripping HTML,"
				+ "css, and scripts) divided by the number of words on page (after stripping HTML, css, and scripts) with rankings.");
		setBetterDescription(
				"The matches counted include any of the relevant hits highlighted by Google in the search "
				+ "results.");
		init();
	}

	private final static Pattern words = Pattern.compile("([\\w]{3,64})", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
	
	@Override
	public void process(Search search, CoraPluginCache coraPluginCache) {
		// The shared diagnostic zone text is cleared at the start of the run, although this plugin
		// adds nothing to it.
		CoraContext.zoneDetails = "";
		if (CoraContext.aborted) {
			return;
		}
		try {
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) {
					return;
				}
				String cleanedHtml = WebPageUtil.cleanHtml(r.getWebPage().getHtml());
				String html = r.getWebPage().getBodyNoScripts();
				Integer count = 0;
				// Matches are counted only when the body without scripts is non-null. Otherwise
				// count stays 0 and the stored ratio is 0, even if the cleaned text holds matches.
				if (html != null) {
					count += MatchUtil.countMatches(cleanedHtml, search.getMatchWords());
				}
				
				Integer wcount = 0;
				Matcher m = words.matcher(cleanedHtml);
				while (m.find()) {
					wcount++;
				}
				// Floating-point division never throws here: 12 matches over 600 words stores
				// 0.02, while a page with no words stores 0.
				r.getData().put(getKey(), wcount == 0 ? 0.0 : (double) count / (double) wcount);
			}
		} catch (Exception e) {
			// Any exception is logged and ends the whole loop, so results after the failing one
			// get no value for this key.
			LogUtil.error(this.getClass().getName() + ".process() Error", e);
		}
	}

}
