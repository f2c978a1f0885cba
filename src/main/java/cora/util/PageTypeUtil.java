package cora.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility for identifying page types based on content analysis and url patterns.
 * 
 *
 */
public class PageTypeUtil {

	private static Pattern homepage = Pattern.compile("^https?\\:\\/\\/[\\w\\-\\.\\d]+?\\/?$", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
	/**
	 * Needs a slash after the host and a word character after it, then anything. DOTALL lets the
	 * tail span line breaks.
	 */
	private static Pattern innerpage = Pattern.compile("^https?\\:\\/\\/[\\w\\-\\.\\d]+?\\/[\\w\\d].*$", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
	/**
	 * Every pattern here is case-insensitive and is searched with find(), so one hit anywhere in
	 * the text or markup counts. For example, "Page 2" alone is enough.
	 */
	private static Pattern searchTests = Pattern.compile("(?:page \\d|results \\d|\\d results)", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
	private static Pattern purchaseTests = Pattern.compile("(?:add to cart|add to bag|add to basket|buy now|purchase|order now|pay now|subscribe)", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
	private static Pattern paginationTests = Pattern.compile("(?:rel=\"next\"|rel=next|page \\d+|>next<|>next page<|results \\d|\\d results|items \\d|\\d items|products \\d|\\d products)", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
	private static Pattern categoryTests = Pattern.compile("(?:items \\d|\\d items|products \\d|\\d products|price range|from [\\$\\€\\£]\\d+|starts at [\\$\\€\\£]\\d+|starting at [\\$\\€\\£]\\d+)", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
	private static Pattern pricesTests = Pattern.compile("([\\$\\€\\£]\\d+)", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
	/**
	 * Unescaped dots match any character, so "store pick-up", "store pickup" and "store pick up"
	 * all hit.
	 */
	private static Pattern storeTests = Pattern.compile("(?:cdn.shopify|cart|add to bag|add to basket|add to order|store pick.?up|pick.?up in.?store|new arrivals|best.?sellers|checkout|free shipping|free.{1,30}delivery|msrp|on sale|my orders|\\d+\\% Off|Save \\d+\\%|Save up to \\d+%|Save [\\$\\€\\£]\\d+|Clearance|gift ideas)", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
	private static Pattern articleTests = Pattern.compile("(?:article\\:author|\"\\@type\"\\:\"NewsArticle\"|<article|property=\"og\\:type\" content=\"article\"|content=\"article\" property=\"og\\:type\")", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
	private static Pattern schemaProducts = Pattern.compile("(?:https\\:\\/\\/schema\\.org\\/Product|\"\\@type\"\\:\"Product\")", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL|Pattern.UNICODE_CHARACTER_CLASS);
	
	/**
	 * Test if we think this is a home page. Based only on URL.
	 * 
	 * @param url
	 * @return
	 */
	public static Boolean isHomePage(String url) {
		Boolean result = false;
		// A null or blank url gives false without running the pattern.
		if (null != url && !url.trim().isEmpty()) {	
			Matcher m = homepage.matcher(url);
			if (m.find()) result = true;
		}
		return result;
	}

	/**
	 * Test if we think this is an inner page. Based only on URL.
	 * 
	 * @param url
	 * @return
	 */
	public static Boolean isInnerPage(String url) {
		Boolean result = false;
		if (null != url && !url.trim().isEmpty()) {	
			Matcher m = innerpage.matcher(url);
			if (m.find()) result = true;
		}
		return result;
	}
	
	/**
	 * Test if we think this is a site-local search page. Based on both URL and HTML.
	 * 
	 * @param url
	 * @return
	 */
	public static Boolean isSearchResultPage(String url, String html) {
		Boolean result = false;
		// Both a url and a page are required. Missing either one gives false even if the other
		// would match.
		if (null == url || url.trim().isEmpty()) return result; // require a url
		if (null == html || html.isEmpty()) return result; // require a page
		
		// A query string or "search" anywhere in the url is enough on its own. The HTML test only
		// adds another way to be true.
		if (url.contains("?")) result = true;
		if (url.contains("search")) result = true;
		
		Matcher m = searchTests.matcher(html);
		if (m.find()) result = true;
		
		return result;
	}
	
	/**
	 * Test if we think this is a purchase page. Based only on HTML.
	 * Any schema products found also make it a purchase page.
	 * 
	 * @param url
	 * @return
	 */
	public static Boolean isPurchasePage(String url, String html) {
		Boolean result = false;
		// html must not be null. Schema products are counted only when no purchase phrase matched.
		Matcher m = purchaseTests.matcher(html);
		if (m.find()) result = true;
		else if (numberOfSchemaProducts(html) > 0) result = true;
		return result;
	}
	
	/**
	 * Test if we think this is a pagination page. Based only on HTML.
	 * 
	 * @param url
	 * @return
	 */
	public static Boolean isPaginationPage(String url, String html) {
		Boolean result = false;
		Matcher m = paginationTests.matcher(html);
		if (m.find()) result = true;
		return result;
	}
	
	/**
	 * Test if we think this is a category page. Based only on HTML.
	 * 
	 * @param url
	 * @return
	 */
	public static Boolean isCategoryPage(String url, String html) {
		Boolean result = false;
		Matcher m = categoryTests.matcher(html);
		if (m.find()) result = true;
		return result;
	}
	
	/**
	 * Test if we think this is an article page. Based only on HTML.
	 * 
	 * @param url
	 * @return
	 */
	public static Boolean isArticlePage(String url, String html) {
		Boolean result = false;
		Matcher m = articleTests.matcher(html);
		if (m.find()) result = true;
		return result;
	}


	/**
	 * Returns the number of instances of the following price tokens found in the body HTML.
	 * [$, €, £]
	 * 
	 * @return
	 */
	public static Integer numberOfPrices(String html) {
		
		// dollars
		int count = html.split("\\$").length - 1;
		// split returns an empty array when the input is nothing but separators, e.g. "$$", which
		// gives -1, so the count is clamped to 0. html must not be null. Example: "a $5 b €3"
		// gives 1 dollar and 1 euro, total 2.
		if (count < 0) count = 0;
		
		// euros
		int count2 = html.split("\\€").length - 1;
		if (count2 < 0) count2 = 0;
		
		// pounds
		int count3 = html.split("\\£").length - 1;
		if (count3 < 0) count3 = 0;
		
		return count + count2 + count3;
	}

	
	/**
	 * Returns the number of instances of the following schema tokens found in the body HTML.
	 * [https://schema.org/Product, "@type":"Product"]
	 * 
	 * @return
	 */
	public static Integer numberOfSchemaProducts(String html) {
		
		// https://schema.org/Product
		int count = html.split("https\\:\\/\\/schema\\.org\\/Product").length - 1;
		// Same clamp as in numberOfPrices; a page made only of the token would otherwise give -1.
		if (count < 0) count = 0;
		
		// "@type":"Product"
		int count2 = html.split("\"\\@type\"\\:\"Product\"").length - 1;
		if (count2 < 0) count2 = 0;

		return count + count2;
	}

	/**
	 * Compose the tests for a store page.
	 * 
	 * @param url
	 * @param html
	 * @return
	 */
	public static Boolean isStorePage(String url, String html) {
		Boolean result = false;
		// url must not be null. A url containing "shop" or "store" returns true before the HTML is
		// read.
		if (url.contains("shop") || url.contains("store")) return true;
		
		Matcher m = storeTests.matcher(html);
		if (m.find()) result = true;
		else if (numberOfSchemaProducts(html) > 0) result = true;
		
		return result;
	}
	
}
