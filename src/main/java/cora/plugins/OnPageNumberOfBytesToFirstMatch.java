/*
 * Finds, for each search result page, the character offset of the first case-insensitive
 * occurrence of any of the search's match words in the script-free page body, and stores it under
 * this plugin's key. process builds one regex from search.getMatchWords() before the loop, so the
 * pattern is compiled once and shared by every page. Pages with no occurrence get a fixed large
 * value, and smaller values rank as better.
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

public class OnPageNumberOfBytesToFirstMatch extends CoraBasePlugin{

	public OnPageNumberOfBytesToFirstMatch() {		
		getFactorClassifiction().setFactorClass(FactorClassification.FactorClass.SIZE);
		getFactorClassifiction().setFactorType(FactorClassification.FactorType.SIZE);
		getFactorClassifiction().setFactorDifficulty(FactorClassification.FactorDifficulty.DIFFICULT);
		getFactorClassifiction().setFactorDifficultyReason(FactorClassification.FactorDifficultyReason.WEB_DEVELOPMENT);
		getFactorClassifiction().setFactorZone(FactorClassification.FactorZone.WEB_PAGE);
		getFactorClassifiction().setFactorMatchType(FactorClassification.FactorMatchType.VARIATIONS);
		getFactorClassifiction().setFactorMetricType(FactorClassification.FactorMetricType.COUNT);
		getFactorClassifiction().setFactorUnits(FactorClassification.FactorUnits.CHARACTERS);
		getFactorClassifiction().setFactorNote(FactorClassification.FactorNote.NOT_APPLICABLE);

		setNewDisplayName("Number of Bytes to First Match");

		displayMatchTypes();
		
		setCode("CP407"); 
		setDisplayName("Number of Bytes to First Match");		
		setOnPageFactor();
		setZoneUrl("");
		setUnits("bytes to first match");
		setZone("web page html source");
		// Marks smaller offsets as better, which is why pages without a match get the large value
		// set below.
		setInverselyProportional(true);
		setUnitType(1);		
		setDocumentation("This factor correlates the number of bytes until the first match is found (in the HTML source) with rankings.");
		setBetterDescription("The matches counted include any of the relevant hits highlighted by Google in the search results.");
		init();
	}

	@Override
	public void process(Search search, CoraPluginCache cache) {

		CoraContext.zoneDetails = "";
		if(CoraContext.aborted) return;
		
		try {
			// Builds one case-insensitive alternation of all match words, each quoted literally. For
			// example, the words shoes and boots give ((?:\Qshoes\E|\Qboots\E)).
			String temp = "((?:";
			// x counts the words appended so far, so a separator goes only before the second and
			// later words; with no match words the pattern becomes ((?:)), which matches the empty
			// string at offset 0 on every page.
			int x = 0;
			for(String word : search.getMatchWords()) {
				if(x > 0) {
					temp += "|";
				}
				temp += Pattern.quote(word);
				x++;
			}
			temp += "))";
			// Together with UNICODE_CHARACTER_CLASS, CASE_INSENSITIVE folds case beyond ASCII, so
			// a page containing SHOES matches the word shoes; the literal-only pattern has no dot,
			// caret or dollar for DOTALL or MULTILINE to change.
			Pattern pat =  Pattern.compile(temp, Pattern.UNICODE_CHARACTER_CLASS | Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

			for(SearchResult r : CoraData.serp.getSearchResults()) {
				
				if(CoraContext.aborted) return;
				
				String html = r.getWebPage().getBodyNoScripts();

				// pages without any match get a large placeholder distance
				Integer count = 9999999;
				Matcher m = pat.matcher(html);
				if(m.find()) {
					String match = m.group(1);
					// The matched text's first occurrence is the match start, because any earlier
					// copy would have been found first; for the body <p>Red shoes</p> and the word
					// shoes, the count is 7, counted in chars.
					count = html.indexOf(match);
				}
				
				r.getData().put(getKey(),  count);
			}
			
		} catch (Exception e) {
			// An exception, such as a null body, ends the loop, and later pages get no value.
			LogUtil.error(getClass().getName() + ".process() Error", e);
		}		
	}
}
