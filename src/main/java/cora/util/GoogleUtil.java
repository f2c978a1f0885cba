/*
 * Reads Google search result pages with regular expressions and pulls out the values the rest of
 * the program uses. getSearchTypeMask runs a set of presence checks over a whole page and packs
 * each hit into one bit of an int, which the hasBitFor methods read back. The parse methods each
 * take the first match of one pattern from the markup of a single result and return "" when
 * nothing matches. splitQuery and parseSearchFromUrl recover the q parameter of a search URL.
 * Every member is static, and the compiled patterns are shared constants.
 */
package cora.util;

import cora.CoraData;
import cora.model.Link;
import cora.model.Search;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleUtil {

	/**
	 * Matches one "&gs_l=heirloom" parameter together with its value, meaning everything up to the
	 * next '&' or the end of the string.
	 */
	private static final Pattern heirloom = Pattern.compile( "\\&gs_l=heirloom[^\\&]+");
	public static final Pattern googleSearchPattern = Pattern.compile( "^https:\\/\\/www\\.google\\.[\\.a-z]{1,7}?\\/search\\?", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

	/**
	 * Each flag is a distinct power of two, so the additions in getSearchTypeMask set independent
	 * bits and each hasBitFor method tests its bit with a single AND.
	 */
	private static final int bitValueSearchesRelatedTo = 1;
	private static final int bitValueTopAds = 2;
	private static final int bitValueRightAds = 4;
	private static final int bitValueLocalBusinessResults = 8;
	private static final int bitValueShopForBlank = 16;
	private static final int bitValueImagesFor = 32;
	private static final int bitValueNewsFor = 64;
	private static final int bitValueKnowledgeGraph = 128;
	private static final int bitValueCalculator = 256;
	private static final int bitValueDefinition = 512;
	private static final int bitValueLessThan10 = 1024;


	/**
	 * Example: for mask 35 = 1 + 2 + 32, this method, hasBitForTopAds and hasBitForImagesFor
	 * return true and the others return false.
	 */
	public static boolean hasBitForSearchesRelatedTo( int mask ) { return ( ( mask & bitValueSearchesRelatedTo ) != 0 ); }
	public static boolean hasBitForTopAds( int mask ) { return ( ( mask & bitValueTopAds ) != 0 ); }

	public static boolean hasBitForRightAds( int mask ) { return ( ( mask & bitValueRightAds ) != 0 ); }
	public static boolean hasBitForLocalBusinessResults( int mask ) { return ( ( mask & bitValueLocalBusinessResults ) != 0 ); }
	public static boolean hasBitForShopForBlank( int mask ) { return ( ( mask & bitValueShopForBlank ) != 0 ); }

	public static boolean hasBitForImagesFor( int mask ) { return ( ( mask & bitValueImagesFor ) != 0 ); }
	public static boolean hasBitForNewsFor( int mask ) { return ( ( mask & bitValueNewsFor ) != 0 ); }

	public static boolean hasBitForKnowledgeGraph( int mask ) { return ( ( mask & bitValueKnowledgeGraph ) != 0 ); }
	public static boolean hasBitForCalculator( int mask ) { return ( ( mask & bitValueCalculator ) != 0 ); }
	
	public static boolean hasBitForDefinition( int mask ) { return ( ( mask & bitValueDefinition ) != 0 ); }

	public static boolean hasBitForLessThanTen( int mask ) { return ( ( mask & bitValueLessThan10 ) != 0 ); }


	/**
	 * Adds one flag per feature found. A null html yields 0 even when there are fewer than ten
	 * results, because the hasLessThanTen check sits inside the same null guard. Example: a page
	 * with related searches and news gives 1 + 64 = 65.
	 */
	public static int getSearchTypeMask(Search search, String html){
		int mask = 0;
		if (html != null){
			if (hasSearchesRelatedTo(html))			mask += bitValueSearchesRelatedTo;
			if (hasTopAds(html))					mask += bitValueTopAds;
			if (hasRightAds(html))					mask += bitValueRightAds;
			if (hasLocalBusinessResults(html))		mask += bitValueLocalBusinessResults;
			if (hasShopForBlank(html))				mask += bitValueShopForBlank;

			if (hasImagesFor(html))					mask += bitValueImagesFor;
			if (hasNewsFor(html))					mask += bitValueNewsFor;

			if (hasKnowledgeGraph(html))			mask += bitValueKnowledgeGraph;
			if (hasCalculator(html))				mask += bitValueCalculator;
			if (hasDefinition(html))				mask += bitValueDefinition;
			if (hasLessThanTen(search))				mask += bitValueLessThan10;
		}
		return mask;
	}

	/**
	 * The count comes from the shared CoraData.serp result list, not from the given search. The
	 * argument only gates the check, so a null search gives false.
	 */
	public static boolean hasLessThanTen(Search search){
		boolean result = false;
		if (search != null){
			if ( CoraData.serp.getSearchResults().size() < 10 ) result = true;
		}
		return result;
	}

	/**
	 * Each of the has methods below has this shape: false on null html, otherwise true when its
	 * marker pattern occurs anywhere in the page.
	 */
	public static boolean hasSearchesRelatedTo(String html){
		boolean result = false;
		if (html != null){
			if ( patternSearchesRelatedTo.matcher(html).find() ) result = true;
		}
		return result;
	}

	public static boolean hasTopAds(String html){
		boolean result = false;
		if (html != null){
			if ( patternTopAds.matcher(html).find() ) result = true;
		}
		return result;
	}

	public static boolean hasRightAds(String html){
		boolean result = false;
		if (html != null){
			if ( patternRightAds.matcher(html).find() ) result = true;
		}
		return result;
	}

	public static boolean hasLocalBusinessResults(String html){
		boolean result = false;
		if (html != null){
			if ( patternLocalBusinessResults.matcher(html).find() ) result = true;
		}
		return result;
	}

	public static boolean hasShopForBlank(String html){
		boolean result = false;
		if (html != null){
			if ( patternShopForBlank.matcher(html).find() ) result = true;
		}
		return result;
	}

	public static boolean hasImagesFor(String html){
		boolean result = false;
		if (html != null){
			if ( patternImagesFor.matcher(html).find() ) result = true;
		}
		return result;
	}

	public static boolean hasNewsFor(String html){
		boolean result = false;
		if (html != null){
			if ( patternNewsFor.matcher(html).find() ) result = true;
		}
		return result;
	}

	public static boolean hasKnowledgeGraph(String html){
		boolean result = false;
		if (html != null){
			if ( patternKnowledgeGraph.matcher(html).find() ) result = true;
		}
		return result;
	}

	public static boolean hasCalculator(String html){
		boolean result = false;
		if (html != null){
			if ( patternCalculator.matcher(html).find() ) result = true;
		}
		return result;
	}

	public static boolean hasDefinition(String html){
		boolean result = false;
		if (html != null){
			if ( patternDefinition.matcher(html).find() ) result = true;
		}
		return result;
	}

	/**
	 * Removes every occurrence. Example: "a&gs_l=heirloom-x.1&b=1" becomes "a&b=1". The link is
	 * handed straight to matcher, so it must not be null.
	 */
	public static String deHeirloom( String link ) {
		String result = link;
		result = heirloom.matcher(link).replaceAll("");
		return result;
	}

	/**
	 * Takes each <b>...</b> run without regard to case, lowercases it, and keeps it only if it is
	 * longer than one character and is not "...". The Set drops duplicates. Example: "<b>Java</b>
	 * <b>a</b> <b>JAVA</b>" gives {"java"}.
	 */
	public static Set<String> parseMatchWordsFromLinkText( String text ) {
		Set<String> words = new HashSet<String>();
		if ( text != null ) {
			Matcher m = patternB.matcher(text);
			while (m.find()) {
				String w = m.group(1).toLowerCase();
				if ( ! "...".equals(w.toLowerCase()) ) {
					if ( w.length() > 1 ) words.add( m.group(1).toLowerCase() );
				}
			}
		}
		return words;
	}

	/**
	 * Unlike the link-text variant, this keeps every bold run, with no length or "..." filter.
	 * Slashes become spaces and the ends are trimmed, so "<b>foo/bar/</b>" gives "foo bar".
	 */
	public static Set<String> parseMatchWordsFromCiteText( String text ) {
		Set<String> words = new HashSet<String>();
		if ( text != null ) {
			Matcher m = patternB.matcher(text);
			while (m.find()) {
				words.add( m.group(1).toLowerCase().replaceAll("\\/", " ").trim() );
			}
		}
		return words;
	}

	/**
	 * Gives the same treatment as the cite variant, but over <em> runs instead of <b> runs.
	 */
	public static Set<String> parseMatchWordsFromSummaryText( String text ) {
		Set<String> words = new HashSet<String>();
		if ( text != null ) {
			Matcher m = patternEm.matcher(text);
			while (m.find()) {
				words.add( m.group(1).toLowerCase().replaceAll("\\/", " ").trim() );
			}
		}
		return words;
	}

	/**
	 * Splits the raw query on '&' and each pair at its first '='. A pair without '=' maps to "". A
	 * repeated name keeps its first position in the LinkedHashMap but takes the last value.
	 * Example: "q=a%20b&x&q=c" gives {q="c", x=""}. A malformed escape makes URLDecoder throw
	 * IllegalArgumentException, which propagates to the caller.
	 */
	public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
		Map<String, String> query_pairs = new LinkedHashMap<String, String>();
		String query = url.getQuery();
		if ( query != null ) {
			String[] pairs = query.split("&");
			for (String pair : pairs) {
				int idx = pair.indexOf("=");
				query_pairs.put(URLDecoder.decode(idx < 0 ? pair : pair.substring(0, idx), "UTF-8"), idx < 0 ? "" : URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
			}
		}
		return query_pairs;
	}

	/**
	 * Returns the decoded q value, or "" when the URL has no q or cannot be parsed. Parse failures
	 * are logged here and not rethrown.
	 */
	public static String parseSearchFromUrl( String url ) {
		String result = "";
		try {
			URL u = new URL(url);
			Map<String, String> params = splitQuery(u);
			if ( params.containsKey("q") ) result = params.get("q");
		} catch( Exception e ) {
			LogUtil.error("parseSearchFromUrl : " + url, e);
		}

		return result;
	}

	/**
	 * The captured text is the inner HTML of the first anchor whose href starts with /url?q=, so
	 * it may still hold tags such as <b>.
	 */
	private static final Pattern patternLinkText = Pattern.compile( "<A href=\"\\/url\\?q=.*?\">(.*?)<\\/A>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	/**
	 * Captures the target between "q=" and the first "&amp;", which is how the parameter separator
	 * appears in the HTML.
	 */
	private static final Pattern patternLinkURL = Pattern.compile( "<A href=\"\\/url\\?q=(.*?)[\\&]amp;.*?\">", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternSummaryText = Pattern.compile( "<SPAN class=\"st\">(.*?)<\\/SPAN>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternCiteText = Pattern.compile( "<CITE>(.*?)<\\/CITE>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	/**
	 * The capture must be an http webcache search address, and the anchor must have class _Zkb and
	 * the text Cached.
	 */
	private static final Pattern patternCachedURL = Pattern.compile( "<A class=\"_Zkb\" href=\"\\/url\\?q=(http://webcache.googleusercontent\\.[\\.a-z]{1,7}/search.*?)\\&amp;.*?\">Cached<\\/A>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	/**
	 * The [^"] classes keep both the capture and the rest of the match inside the single href
	 * attribute.
	 */
	private static final Pattern patternSimilarURL = Pattern.compile( "<A class=\"_Zkb\" href=\"\\/url\\?q=([^\"]*?)\\&amp;[^\"]*?\">Similar<\\/A>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	/**
	 * parseSiteLinks reads site links only from the inner content of a div with class osl.
	 */
	private static final Pattern patternSiteLinksDiv = Pattern.compile( "<DIV class=\"osl\">(.*?)<\\/DIV>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternSiteLink = Pattern.compile( "<A href=\"\\/url\\?q=(.*?)[\\&]amp;.*?\">(.*?)<\\/A>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternMime = Pattern.compile( "<SPAN class=\"mime\">\\[(.*?)\\]<\\/SPAN>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternRating = Pattern.compile( "Rating:\\s+([\\d\\.]+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternReviews = Pattern.compile( "(\\d+)\\s+reviews", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternVotes = Pattern.compile( "(\\d+)\\s+votes", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	/**
	 * The price and availability patterns match the same text: a dollar amount, a hyphen flanked
	 * by non-breaking spaces, then words up to </div>. This one captures the amount and the next
	 * captures the words.
	 */
	private static final Pattern patternPrice = Pattern.compile( "(\\$[\\d\\.]+)\u00a0-\u00A0[a-zA-Z\\s]+<\\/DIV>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternAvailability = Pattern.compile( "\\$[\\d\\.]+\u00A0-\u00A0([a-zA-Z\\s]+)<\\/DIV>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternEm = Pattern.compile( "<EM>(.*?)<\\/EM>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternB = Pattern.compile( "<B>(.*?)<\\/B>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

	/**
	 * These markers are literal fragments of page text or element attributes. CASE_INSENSITIVE
	 * lets a marker written with <B> also match <b>.
	 */
	private static final Pattern patternSearchesRelatedTo = Pattern.compile( ">Searches related to <B>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternTopAds = Pattern.compile( "<DIV class=\"_Ak\" id=\"_Ltg\">", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternRightAds = Pattern.compile( "<DIV class=\"_Ak\" id=\"_Stg\">", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternLocalBusinessResults = Pattern.compile( ">Local business results for <B>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	/**
	 * Requires 1 to 200 characters between the opening bold tag and "</b> on Google". DOTALL lets
	 * that span cross line breaks.
	 */
	private static final Pattern patternShopForBlank = Pattern.compile( ">Shop for <B>.{1,200}<\\/b> on Google", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

	private static final Pattern patternImagesFor = Pattern.compile( ">Images for <B>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternNewsFor = Pattern.compile( ">News for <B>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

	private static final Pattern patternKnowledgeGraph = Pattern.compile( "<DIV id=\"_vBb\">", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	/**
	 * The final '.' is a regex wildcard, so any single character after "calculator" satisfies it.
	 */
	private static final Pattern patternCalculator = Pattern.compile( ">More about calculator.", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern patternDefinition = Pattern.compile( "<DIV data-hveid=\"20\">", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

	/**
	 * A null input passes through unchanged. If URLDecoder throws, for instance on a stray '%',
	 * the input is returned as given.
	 */
	public static String decode( String input ) {
		if ( input != null ) {
			try {
				input = URLDecoder.decode(input, "UTF-8");
			} catch (Exception e) {
			}
		}
		return input;
	}

	/**
	 * Each parse method takes only the first match and returns "" when there is none. The xml must
	 * not be null, because Pattern.matcher throws on null.
	 */
	public static String parseLinkText( String xml ) { 
		String result = "";
		Matcher m = patternLinkText.matcher(xml);
		if (m.find()) {
			result = m.group(1);
		}
		return result;
	}
	/**
	 * Example: 'href="/url?q=a%2Fb&amp;sa=U">' yields "a/b" after decode.
	 */
	public static String parseLinkUrl( String xml ) { 
		String result = "";
		Matcher m = patternLinkURL.matcher(xml);
		if (m.find()) {
			result = decode(m.group(1));
		}
		return result;
	}
	public static String parseSummaryText( String xml ) { 
		String result = "";
		Matcher m = patternSummaryText.matcher(xml);
		if (m.find()) {
			result = m.group(1);
		}
		return result;
	}
	public static String parseCiteText( String xml ) { 
		String result = "";
		Matcher m = patternCiteText.matcher(xml);
		if (m.find()) {
			result = m.group(1);
		}
		return result;
	}
	public static String parseCachedURL( String xml ) { 
		String result = "";
		Matcher m = patternCachedURL.matcher(xml);
		if (m.find()) {
			result = m.group(1);
		}
		return result;
	}
	public static String parseSimilarURL( String xml ) {
		String result = "";
		Matcher m = patternSimilarURL.matcher(xml);
		if (m.find()) {
			result = m.group(1);
		}
		return result;
	}

	public static String parseMime( String xml ) { 
		String result = "";
		Matcher m = patternMime.matcher(xml);
		if (m.find()) {
			result = m.group(1);
		}
		return result;
	}
	/**
	 * Tries reviews first and falls back to votes. "12 reviews" gives "12", text with only "7
	 * votes" gives "7", and text with neither gives "".
	 */
	public static String parseReviews( String xml ) { 
		String result = "";
		Matcher m = patternReviews.matcher(xml);
		if (m.find()) {
			result = m.group(1);
		}
		if ( result.trim().isEmpty() ) {
			m = patternVotes.matcher(xml);
			if (m.find()) {
				result = m.group(1);
			}
		}
		return result;
	}
	public static String parseRating( String xml ) { 
		String result = "";
		Matcher m = patternRating.matcher(xml);
		if (m.find()) {
			result = m.group(1);
		}
		return result;
	}
	/**
	 * Example: "$19.99", a non-breaking-space hyphen, then "In stock</div>" gives "$19.99" here
	 * and "In stock" from parseAvailability.
	 */
	public static String parsePrice( String xml ) { 
		String result = "";
		Matcher m = patternPrice.matcher(xml);
		if (m.find()) {
			result = m.group(1);
		}
		return result;
	}

	public static String parseAvailability( String xml ) { 
		String result = "";
		Matcher m = patternAvailability.matcher(xml);
		if (m.find()) {
			result = m.group(1);
		}
		return result;
	}

	/**
	 * Reads only the first osl div. Each anchor inside it becomes a Link of its raw target, still
	 * URL-encoded, and its inner HTML, in page order. If the div is absent the list is empty.
	 */
	public static List<Link> parseSiteLinks( String xml ) { 
		List<Link> links = new CopyOnWriteArrayList<Link>();
		Matcher m = patternSiteLinksDiv.matcher(xml);
		if (m.find()) {
			String div = m.group(1);
			Matcher m2 = patternSiteLink.matcher(div);
			while (m2.find()) {
				String url = m2.group(1);
				String text = m2.group(2);
				Link s = new Link(url, text);
				links.add(s);
			}
		}
		return links;
	}

	/**
	 * The relative ages accept the singular or plural form, as in "1 day ago" and "3 days ago".
	 * The minutes pattern also accepts "min" and "mins".
	 */
	public static final Pattern pubDaysAgo = Pattern.compile( "(\\d+) days? ago", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	public static final Pattern pubHoursAgo = Pattern.compile( "(\\d+) hours? ago", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	public static final Pattern pubMinutesAgo = Pattern.compile( "(\\d+) (?:minutes?|mins?) ago", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	/**
	 * Captures a month abbreviation, the day, a comma and a four-digit year, which is the layout
	 * that sdf parses with "MMM d, yyyy".
	 */
	public static final Pattern pubDate = Pattern.compile( "((?:Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec) \\d+, \\d\\d\\d\\d)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	public static final SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy"); 
	/**
	 * Formats a time to hour precision as yyyyMMddHH. parsePublishDateEpoch then reads the digits
	 * back as an Integer.
	 */
	public static final SimpleDateFormat sdfout = new SimpleDateFormat("yyyyMMddHH");

	/**
	 * Tries an absolute date first, then days, hours and minutes ago, each only while epoch is
	 * still 0, and renders the result as yyyyMMddHH. Example: "3 days ago" gives now minus 3 *
	 * 86,400,000 = 259,200,000 ms. If nothing matches, epoch stays 0 and the epoch-zero instant is
	 * formatted in the default time zone.
	 */
	public static Integer parsePublishDateEpoch( String input ) { 
		Long epoch = 0L;
		Long now = System.currentTimeMillis();
		Integer pub = 0;
		Matcher m = pubDate.matcher(input);
		if (m.find()) {
			String date = m.group(1);
			try {
				Date d = sdf.parse(date);
				epoch = d.getTime();
			} catch (Exception e) {
				
			}
		}
		// A successfully parsed absolute date leaves epoch non-zero, which skips every relative
		// fallback below.
		if ( epoch == 0L ) { 
			Matcher m1 = pubDaysAgo.matcher(input);
			if (m1.find()) {
				String days = m1.group(1);
				try {
					Integer d = Integer.valueOf(days);
					epoch = now - ( d * 24 * 3600L * 1000L );
				} catch (Exception e) { }
			}
		}
		if ( epoch == 0L ) { 
			Matcher m1 = pubHoursAgo.matcher(input);
			if (m1.find()) {
				String hours = m1.group(1);
				try {
					Integer d = Integer.valueOf(hours);
					epoch = now - ( d * 3600L * 1000L );
				} catch (Exception e) { }
			}
		}
		if ( epoch == 0L ) { 
			Matcher m1 = pubMinutesAgo.matcher(input);
			if (m1.find()) {
				String mins = m1.group(1);
				try {
					Integer d = Integer.valueOf(mins);
					epoch = now - ( d * 60L * 1000L );
				} catch (Exception e) { }
			}
		}

		String out = sdfout.format(new Date(epoch));

		// If the formatted digits do not parse as an Integer, the error is logged and pub stays 0.
		try {
			pub = Integer.valueOf(out);
		} catch (Exception e) {
			LogUtil.error("GoogleUtil.parsePublishDateEpoch():", e);
		}
		return pub;
	}
}
