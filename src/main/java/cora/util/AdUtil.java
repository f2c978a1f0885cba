/*
 * Counts ad markers in page source with precompiled regular expressions, one per network plus a
 * union for all ads, all counted by OtherUtil.count.
 */
package cora.util;

import java.util.regex.Pattern;

/**
 * Ad units in a page's source: Google (AdSense and publisher tags), Amazon and AdRoll units, and
 * all ads, which adds generic ad slots. count<X> is the number of units found (case-insensitive)
 * and has<X> is count<X> above 0. Null gives 0 or false.
 */
public class AdUtil {

	/**
	 * Matching ignores case, and UNICODE_CHARACTER_CLASS makes \b follow Unicode word rules.
	 */
	private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS;

	/**
	 * Three alternatives: a class attribute whose value holds the word adsbygoogle, a
	 * googletag.display( call, or a pagead path on the doubleclick host.
	 */
	private static final String GOOGLE = "\\bclass\\s*=\\s*[\"'][^\"']*\\badsbygoogle\\b|\\bgoogletag\\.display\\(|\\bgoogleads\\.g\\.doubleclick\\.net/pagead/";
	private static final String AMAZON = "\\bamazon-adsystem\\.com/";
	private static final String ADROLL = "\\badroll_adv_id\\s*=";
	/**
	 * A class or id attribute whose quoted value holds one of these words. For example,
	 * class="main ad-slot" matches, and [^"']* stops at the closing quote so later attributes are
	 * not searched.
	 */
	private static final String GENERIC = "\\b(?:class|id)\\s*=\\s*[\"'][^\"']*\\b(?:ad-slot|ad-unit|adunit|ad-banner|ad-container|advertisement|sponsored-ad)\\b";

	private static final Pattern googlePat = Pattern.compile(GOOGLE, FLAGS);
	private static final Pattern amazonPat = Pattern.compile(AMAZON, FLAGS);
	private static final Pattern adRollPat = Pattern.compile(ADROLL, FLAGS);
	/**
	 * One alternation of all four, so countAds also counts generic slots that the network counts
	 * miss.
	 */
	private static final Pattern adsPat = Pattern.compile(String.join("|", GOOGLE, AMAZON, ADROLL, GENERIC), FLAGS);

	public static Integer countAds(String html) { return OtherUtil.count(html, adsPat); }
	public static Integer countGoogleAds(String html) { return OtherUtil.count(html, googlePat); }
	public static Integer countAmazonAds(String html) { return OtherUtil.count(html, amazonPat); }
	public static Integer countAdRoll(String html) { return OtherUtil.count(html, adRollPat); }

	public static boolean hasAds(String html) { return OtherUtil.count(html, adsPat) > 0; }
	public static boolean hasGoogleAds(String html) { return OtherUtil.count(html, googlePat) > 0; }
	public static boolean hasAmazonAds(String html) { return OtherUtil.count(html, amazonPat) > 0; }
	public static boolean hasAdRoll(String html) { return OtherUtil.count(html, adRollPat) > 0; }
}
