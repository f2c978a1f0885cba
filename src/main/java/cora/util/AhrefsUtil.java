/*
 * Looks up link, page, rank and domain metrics for a search result's URL from the remote metrics
 * API and records each number it finds as a URL factor in CoraContext. An instance is a Runnable:
 * callers set the token and search result through the setters, and run hands both to the static
 * getMetricsForUrl, which sends up to four requests, each gated by its own PrefsUtil flag, and
 * scans the JSON text with one regex per metric. getAhrefsToken obtains the access token by
 * hashing the stored serial key into a lookup request and saving the reply's token in PrefsUtil,
 * while logBalance reports the remaining row allowance.
 */
package cora.util;

import cora.CoraContext;
import cora.bots.CoraBot;
import cora.model.SearchResult;
import cora.model.WebPage;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AhrefsUtil.java
 *
 * Utility Methods for Looking Up Ahrefs API Metrics
 * for Search Result Urls
 *
 */
public class AhrefsUtil implements Runnable {

	/**
	 * The result whose URL run looks up; it stays null until setSearchResult is called, and run
	 * does nothing while it or the token is null.
	 */
	private SearchResult searchResult = null;
	private String token = null;

	////////////////////////////////////////////////////////////////////////////
	// GETTER METHODS
	////////////////////////////////////////////////////////////////////////////

	public SearchResult getSearchResult() {
		return searchResult;
	}

	public String getToken() {
		return token;
	}

	////////////////////////////////////////////////////////////////////////////
	// SETTER METHODS
	////////////////////////////////////////////////////////////////////////////

	public void setSearchResult(SearchResult input) {
		searchResult = input;
	}

	public void setToken(String input) {
		token = input;
	}

	////////////////////////////////////////////////////////////////////////////
	// BUSINESS METHODS
	////////////////////////////////////////////////////////////////////////////

	@Override
	public void run() {
		// Both values must be set first, since a missing one makes run return without any request;
		// a result whose URL is null is filtered out later inside getMetricsForUrl.
		if (token != null && searchResult != null) {
			getMetricsForUrl(token, searchResult);
		}
	}

	/**
	 * Percent-encodes a value for use as a query parameter, so a target such as a/b?y=1 becomes
	 * a%2Fb%3Fy%3D1 and its own ? and = do not split the request's query; if encoding throws, the
	 * input is returned unchanged.
	 */
	private static String encode(String input) {
		String result = input;
		try {
			result = URLEncoder.encode(input, "UTF-8");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Captures the digits after a rows_left key and its closing quote, allowing whitespace after
	 * the colon but requiring a comma after the number, so a value that ends its JSON object,
	 * followed by a brace, does not match.
	 */
	public static final Pattern rowsLeftPat = Pattern.compile("rows_left\":\\s*(\\d+),", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
	/**
	 * Same shape as rowsLeftPat, for the row limit.
	 */
	public static final Pattern rowsLimitPat = Pattern.compile("rows_limit\":\\s*(\\d+),", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

	/**
	 * Requests the subscription info for the token and logs remaining rows over the limit, falling
	 * back to "0" for either number that is missing; for a reply containing "rows_left": 950,
	 * "rows_limit": 1000, the log reads Ahrefs Balance: 950 / 1000. Any exception is logged as an
	 * error instead of thrown.
	 */
	public static void logBalance(String token) {
		try {
			String url = "https://apiv2.ahrefs.com?token=" + token + "&from=subscription_info&output=json";
			// The bot is built around an empty SearchResult and used here just for its get call
			// that fetches the page.
			CoraBot cb = new CoraBot(new SearchResult());
			WebPage page = cb.get(url);
			String html = page.getHtml();
			Matcher m1 = rowsLimitPat.matcher(html);
			String limit = "0";
			if (m1.find()) {
				limit = m1.group(1);
			}
			Matcher m2 = rowsLeftPat.matcher(html);
			String left = "0";
			if (m2.find()) {
				left = m2.group(1);
			}
			LogUtil.highlight("Ahrefs Balance: " + left + " / " + limit);
		} catch (Exception e) {

			LogUtil.error("AhrefsUtil getBalance()", e);
		}
	}

	/**
	 * Builds the same token lookup URL as getAhrefsToken, from the hex form of the serial's SHA-1
	 * hash, and writes it to the debug log between marker lines; it makes no request.
	 */
	public static void debugTokenLookup(String serial) {
		String url = "https://vendor.example/ahrefsLookup.php?state=" + CheckinUtil.toHexadecimal(CheckinUtil.toSHA1(serial));
		LogUtil.debug("------ DEBUG TOKEN LOOKUP ------");
		LogUtil.debug(url);
		LogUtil.debug("--------------------------------");
	}

	private static final Pattern codePat = Pattern.compile("<h2>code:(.*?)<\\/h2>", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	/**
	 * Lazily captures everything between an <h2>access_token: heading and the next </h2>, across
	 * line breaks because of DOTALL; the captured text is kept untrimmed, so spaces after the
	 * colon become part of the token.
	 */
	private static final Pattern accessTokenPat = Pattern.compile("<h2>access_token:(.*?)<\\/h2>", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern expiresInPat = Pattern.compile("<h2>expires_in:(.*?)<\\/h2>", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern tokenTypePat = Pattern.compile("<h2>token_type:(.*?)<\\/h2>", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern scopePat = Pattern.compile("<h2>scope:(.*?)<\\/h2>", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern refreshTokenPat = Pattern.compile("<h2>refresh_token:(.*?)<\\/h2>", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	/**
	 * Returns null when the feature is disabled in PrefsUtil or the serial key is blank; otherwise
	 * fetches the lookup page, extracts the access token, stores it in PrefsUtil and returns it,
	 * or returns null when the page holds none. Nothing here catches exceptions, so a failure in
	 * the fetch reaches the caller, unlike logBalance and getMetricsForUrl.
	 */
	public static String getAhrefsToken() {

		if (PrefsUtil.getEnableAhrefs()) {
			String key = PrefsUtil.getSerialKey();
			// The trim makes a key of only whitespace count as not set.
			if (key == null || key.trim().isEmpty()) {
				LogUtil.debug("Ahrefs token not set.");
				return null;
			} else {
				LogUtil.debug("Ahrefs token is set.");
			}

			// CREATE LOOKUP URL FOR TOKEN
			String url = "https://vendor.example/ahrefsLookup.php?state="
					+ CheckinUtil.toHexadecimal(CheckinUtil.toSHA1(PrefsUtil.getSerialKey()));
			LogUtil.debug("Token Lookup URL: " + url);

			// READ PAGE HTML AND EXTACT API TOKEN IF SERIAL KEY IS VALID
			CoraBot cb = new CoraBot(new SearchResult());
			WebPage page = cb.get(url);
			String html = page.getHtml();

			String accessToken = null;

			Matcher m;

			m = accessTokenPat.matcher(html);
			// The stored value is overwritten on each lookup, with the found token here or an
			// empty string below when the page has none, so an earlier token is not kept after a
			// lookup that finds nothing.
			if (m.find()) {
				accessToken = m.group(1);
				PrefsUtil.setAhrefsToken(accessToken);
			} else {
				PrefsUtil.setAhrefsToken("");
			}
			return accessToken;

		} else {
			LogUtil.debug("Ahrefs is disabled.");
		}

		return null;
	}

	/**
	 * Each metric pattern below matches a quoted JSON key immediately followed by a colon and
	 * unsigned digits, with no whitespace allowed, and find takes the first occurrence in the
	 * reply; a value with a sign, a decimal point, quotes or null does not match, and that metric
	 * is then skipped.
	 */
	private static final Pattern ahrefsRankPat = Pattern.compile("\\\"ahrefs_rank\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern backlinksPat = Pattern.compile("\\\"backlinks\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern refpagesPat = Pattern.compile("\\\"refpages\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	/**
	 * The leading quote keeps this from matching inside the "html_pages" key.
	 */
	private static final Pattern pagesPat = Pattern.compile("\\\"pages\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern textPat = Pattern.compile("\\\"text\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern imagePat = Pattern.compile("\\\"image\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern sitewidePat = Pattern.compile("\\\"sitewide\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern notSitewidePat = Pattern.compile("\\\"not_sitewide\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern nofollowPat = Pattern.compile("\\\"nofollow\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern dofollowPat = Pattern.compile("\\\"dofollow\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern redirectPat = Pattern.compile("\\\"redirect\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern canonicalPat = Pattern.compile("\\\"canonical\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern govPat = Pattern.compile("\\\"gov\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern eduPat = Pattern.compile("\\\"edu\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern rssPat = Pattern.compile("\\\"rss\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern alternatePat = Pattern.compile("\\\"alternate\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern htmlPagesPat = Pattern.compile("\\\"html_pages\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern linksInternalPat = Pattern.compile("\\\"links_internal\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern linksExternalPat = Pattern.compile("\\\"links_external\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern refDomainsPat = Pattern.compile("\\\"refdomains\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern refClassCPat = Pattern.compile("\\\"refclass_c\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern refIpsPat = Pattern.compile("\\\"refips\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern linkedRootDomainsPat = Pattern.compile("\\\"linked_root_domains\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	private static final Pattern sizePat = Pattern.compile("\\\"size\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern wordsPat = Pattern.compile("\\\"words\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern linksImagesPat = Pattern.compile("\\\"links_images\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern gPlusPat = Pattern.compile("\\\"gplus\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern twitterPat = Pattern.compile("\\\"twitter\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern linkedinPat = Pattern.compile("\\\"linkedin\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern pinterestPat = Pattern.compile("\\\"pinterest\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern facebookLikesPat = Pattern.compile("\\\"facebook_likes\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern facebookSharesPat = Pattern.compile("\\\"facebook_shares\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern facebookCommentsPat = Pattern.compile("\\\"facebook_comments\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern facebookClicksPat = Pattern.compile("\\\"facebook_clicks\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern facebookCommentsBoxPat = Pattern.compile("\\\"facebook_comments_box\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	/**
	 * The closing quote in the key keeps this from matching "facebook_likes" or the other
	 * facebook_ keys, so only a bare facebook key is read.
	 */
	private static final Pattern facebookPat = Pattern.compile("\\\"facebook\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern totalSharesPat = Pattern.compile("\\\"total_shares\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern medianSharesPat = Pattern.compile("\\\"median_shares\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	private static final Pattern domainRatingPat = Pattern.compile("\\\"domain_rating\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern ahrefsTopPat = Pattern.compile("\\\"ahrefs_top\\\":(\\d+)", Pattern.MULTILINE | Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	/**
	 * Sends up to four requests for the result's URL, one per enabled PrefsUtil section (extended
	 * metrics, rank, page info, domain rating), reusing one bot, and stores each number found with
	 * CoraContext.addUrlFactor under the page URL. A metric absent from its reply adds no factor
	 * rather than a zero. Returns at once when the token, the result or its URL is null. An
	 * exception at any step stops the remaining steps but leaves already stored factors in place,
	 * and is logged rather than thrown.
	 */
	public static void getMetricsForUrl(String token, SearchResult result) {

		if (token == null || result == null || result.getUrl() == null)
			return;

		String url = result.getUrl();
		try {
			CoraBot cb = new CoraBot(new SearchResult());

			Matcher m = null;

			if (PrefsUtil.getAhrefsExtendedMetrics()) {

				// EXTENDED METRICS //////////////////////////////////////////////////////
				String request_url = "https://apiv2.ahrefs.com/?token=" + token + "&from=metrics_extended&target=" + encode(url)
						+ "&mode=exact&output=json";
				// The target is the encoded page URL with mode=exact, and the rank and page info
				// requests below use the same target and mode.
				WebPage page = cb.get(request_url);
				String html = page.getHtml();

				// BACKLINKS
				m = backlinksPat.matcher(html);
				if (m.find()) {
					// The captured text holds digits only, so parsing cannot fail on format; a
					// count such as 1234 is stored as 1234.0.
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "backlinks", l);
					// Of the extended metrics, only backlinks is written to the debug log.
					LogUtil.debug("AHREFS Backlinks: " + l + " to " + url);
				}

				//	REFPAGES
				m = refpagesPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "refpages", l);
				}

				// PAGES
				m = pagesPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "pages", l);
				}

				// TEXT
				m = textPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "text", l);
				}

				// IMAGE
				m = imagePat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "image", l);
				}

				// SITEWIDE
				m = sitewidePat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "sitewide", l);
				}

				// NOT SITEWIDE
				m = notSitewidePat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "not_sitewide", l);
				}

				// DOFOLLOW
				m = dofollowPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "dofollow", l);
				}

				// NOFOLLOW
				m = nofollowPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "nofollow", l);
				}

				// REDIRECT
				m = redirectPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "redirect", l);
				}

				// CANONICAL
				m = canonicalPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "canonical", l);
				}

				// GOV
				m = govPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "gov", l);
				}

				// EDU
				m = eduPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "edu", l);
				}

				// RSS
				m = rssPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "rss", l);
				}

				// ALTERNATE
				m = alternatePat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "alternate", l);
				}

				// HTML PAGES
				m = htmlPagesPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					// Stored as htmlpages, without the underscore of the JSON key html_pages and
					// unlike the other factors here, so code reading this factor must use that
					// spelling.
					CoraContext.addUrlFactor(url, "htmlpages", l);
				}

				// LINKS INTERNAL
				m = linksInternalPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "links_internal", l);
				}

				// LINKS EXTERNAL
				m = linksExternalPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "links_external", l);
				}

				// REFDOMAINS
				m = refDomainsPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "refdomains", l);
				}

				// REFCLASS_C
				m = refClassCPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "refclass_c", l);
				}

				// REFIPS
				m = refIpsPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "refips", l);
				}

				// LINKED ROOT DOMAINS
				m = linkedRootDomainsPat.matcher(html);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "linked_root_domains", l);
				}

			}
			// RANK /////////////////////////////////////////////////////////////////////
			if (PrefsUtil.getAhrefsRank()) {
				// Sent only when rank is enabled, as its own request separate from the extended
				// metrics, so each enabled section costs one more call with the token.
				String url2 = "https://apiv2.ahrefs.com/?token=" + token + "&from=ahrefs_rank&target=" + encode(url)
						+ "&mode=exact&output=json";
				WebPage page2 = cb.get(url2);
				String html2 = page2.getHtml();

				// AHREFS RANK
				m = ahrefsRankPat.matcher(html2);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "ahrefs_rank", l);
				}
			}

			// PAGES INFO ///////////////////////////////////////////////////////////////
			if (PrefsUtil.getAhrefsPageInfo()) {
				// This section's patterns search only its own reply, so equal key names in an
				// earlier reply cannot leak into these factors.
				String url3 = "https://apiv2.ahrefs.com/?token=" + token + "&from=pages_info&target=" + encode(url)
						+ "&mode=exact&output=json";
				WebPage page3 = cb.get(url3);
				String html3 = page3.getHtml();

				// SIZE
				m = sizePat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "size", l);
				}

				// WORDS
				m = wordsPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "words", l);
				}

				// LINKS IMAGES
				m = linksImagesPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "links_images", l);
				}

				// GPLUS
				m = gPlusPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "gplus", l);
				}

				// TWITTER
				m = twitterPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "twitter", l);
				}

				// LINKEDIN
				m = linkedinPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "linkedin", l);
				}

				// PINTEREST
				m = pinterestPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "pinterest", l);
				}

				// FACEBOOK LIKES
				m = facebookLikesPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "facebook_likes", l);
				}

				// FACEBOOK SHARES
				m = facebookSharesPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "facebook_shares", l);
				}

				// FACEBOOK COMMENTS
				m = facebookCommentsPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "facebook_comments", l);
				}

				// FACEBOOK CLICKS
				m = facebookClicksPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "facebook_clicks", l);
				}

				// FACEBOOK COMMENTS BOX
				m = facebookCommentsBoxPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "facebook_comments_box", l);
				}

				// FACEBOOK
				m = facebookPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "facebook", l);
				}

				// TOTAL SHARES
				m = totalSharesPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "total_shares", l);
				}

				// MEDIAN SHARES
				m = medianSharesPat.matcher(html3);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "median_shares", l);
				}

			}

			// DOMAIN RATING ////////////////////////////////////////////////////////////

			if (PrefsUtil.getAhrefsDomainRating() && result.getWebPage() != null && result.getWebPage().getDomainName() != null) {
				// This request targets the result's domain name with mode=domain instead of the
				// page URL, and is skipped when the result has no web page or domain name; its
				// factors are still stored under the page URL, so each page on one domain gets its
				// own copy.
				String url4 = "https://apiv2.ahrefs.com/?token=" + token + "&from=domain_rating&target="
						+ encode(result.getWebPage().getDomainName()) + "&mode=domain&output=json";
				WebPage page4 = cb.get(url4);
				String html4 = page4.getHtml();

				// DOMAIN RATING
				m = domainRatingPat.matcher(html4);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "domain_rating", l);
				}

				// AHREFS TOP
				m = ahrefsTopPat.matcher(html4);
				if (m.find()) {
					Double l = Double.parseDouble(m.group(1));
					CoraContext.addUrlFactor(url, "ahrefs_top", l);
				}
			}

		} catch (Exception e) {
			LogUtil.error("AhrefsUtil.getMetricsForUrl() Error:", e);
		}
	}
}
