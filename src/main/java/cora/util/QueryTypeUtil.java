/*
 * Sets query-type flags on a Search using two sources: the URLs of the current results in
 * CoraData.serp and keywords in the query text. Flags are only ever set to true here and never
 * cleared.
 */
package cora.util;

import cora.CoraData;
import cora.model.Search;
import cora.model.SearchResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains various code to detect and flag various "query types" based
 * upon the domains in the search results and keywords in the current query.
 */

public class QueryTypeUtil {

	/**
	 * Word boundaries and case-insensitive matching mean "How to fix" matches but "however" does
	 * not.
	 */
	private static final Pattern questionPattern = Pattern.compile("\\b(?:who|what|where|why|when|how)\\b", Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern sentimentPattern = Pattern.compile("\\b(?:best|top|cool|awesome|useful)\\b", Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern commercialPattern = Pattern.compile("\\b(?:buy|purchase|rent|lease|hire|price|cheap|cheapest)\\b", Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	
	public static void detectQueryTypes(Search search) {		

		// A plain substring test on the lowercased URL, so any URL containing "wikipedia.org"
		// anywhere marks a question query, the same as a question word does.
		for(SearchResult result : CoraData.serp.getSearchResults()) {
			if(result.getUrl().toLowerCase().contains("wikipedia.org")) {
				search.setQuestionQuery(true);
			}
			if(result.getUrl().toLowerCase().contains("yelp.com")) {
				search.setDirectoryQuery(true);
			}
		}
		
		// find() needs just one keyword anywhere in the query, e.g. "cheap flights" sets the
		// commercial flag.
		Matcher m = questionPattern.matcher(search.getSearch());
		if(m.find()) {
			search.setQuestionQuery(true);
		}

		m = sentimentPattern.matcher(search.getSearch());
		if(m.find()) {
			search.setSentimentQuery(true);
		}

		m = commercialPattern.matcher(search.getSearch());
		if(m.find()) {
			search.setCommercialQuery(true);
		}
		
	}
			
}
