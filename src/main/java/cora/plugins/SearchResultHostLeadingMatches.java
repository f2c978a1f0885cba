/*
 * Scores each search result 1 when its hostname begins with any of the search's match words and 0
 * otherwise, so the value is a presence flag even though the factor is classified as a count. The
 * words are joined into one alternation pattern, which is compiled once before the loop and reused
 * for every result. Each score is stored as an Integer in the result's data map under getKey().
 * The shared aborted flag is checked before the loop and before each result.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultHostLeadingMatches extends CoraBasePlugin {
	public SearchResultHostLeadingMatches() {
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.RELEVANCY);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.KEYWORDS);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.OFF_PAGE);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.SEARCH_RESULT);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.LEADING_VARIATION);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.VARIATIONS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.LEADING_MATCHES);

		setNewDisplayName("Leading Variations in Search Result URL Host Name");
		setStory("Tune Search Result Presentation");
		displayGoogleZones();
		displayMatchTypes();
		setCode("CP090");
		setDisplayName("Search Result Host Leading Matches");
		setZoneUrl("");
		setGoogleSerpFactor();
		setZoneLabel("Hostname");
		setMatchType("Leading Match");
		useInZones(true);
		setZone("Search result URL hostname");
		setUnits("leading matches");
		setZoneImage("hostname.png");
		setUnitType(2);
		setDocumentation("This factor correlates if the presence of a leading match (i.e. KeywordOutlet.domain.com) in the haostname affects rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Search Engine in the search results that appear at the beginning of the targeted zone.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {
		if (CoraContext.aborted) return;
		try {
			String pat = "^(?:";
			int x = 0;
			for (String word : search.getMatchWords()) {
				// The separator goes only between words, so [a, b] builds "^(?:a|b)".
				if (x > 0) pat+= "|";
				pat += word;
				x++;
			}
			pat += ")";
			int idx = 0;
			// If the joined pattern fails to compile, the outer catch logs it and no result gets a
			// value. MULTILINE lets ^ also match just after a line terminator, not only at the
			// start of the string.
			Pattern p = Pattern.compile(pat, Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.MULTILINE | Pattern.UNICODE_CHARACTER_CLASS);
			for (SearchResult r : CoraData.serp.getSearchResults()) {
				if (CoraContext.aborted) return;
				// A missing page or hostname becomes the empty string. With no match words the
				// pattern is "^(?:)", which matches any hostname, so every result scores 1.
				String domainName = r.getWebPage() != null && r.getWebPage().getHostName() != null ? r.getWebPage().getHostName().toLowerCase() : "";
				Integer count = 0;
				Matcher m = p.matcher(domainName);
				// Because of ^, find() succeeds only on a match at the start, and a match
				// elsewhere does not count. Example: the words [best, shoes] give
				// "^(?:best|shoes)", so "bestshoes.com" scores 1 and "buybestshoes.com" scores 0.
				if (m.find()){
					count = 1;
				}
				r.getData().put(getKey(), count);
				idx++;
			}
		} catch (Exception e) {
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}
	}
}
