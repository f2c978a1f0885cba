/*
 * Detects page features by counting regular-expression markers in raw page source, without parsing
 * the HTML. Every pattern is compiled once into a static constant. Each public method hands its
 * pattern to count, which makes a fresh Matcher, so calls share no mutable state and can run from
 * several threads. The has and is methods only compare that count with zero, while
 * hasAffiliateLinks uses one pattern combined from all the network strings.
 */
package cora.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Markers in a page's source: affiliate links per network, Flickr images, embedded Google Maps,
 * the Google Trusted Store badge, pingback links, trademark signs, and the CMS a site is built
 * with. Each provider has one marker pattern (case-insensitive); count<P> is the number of its
 * occurrences and has<P> is count<P> above 0. Null gives 0 or false.
 */
public class OtherUtil {

	/**
	 * Case-insensitive matching lets "WP-CONTENT" match too. UNICODE_CHARACTER_CLASS makes \b, \w
	 * and \s follow Unicode, so tag=[\w\-]+ accepts non-ASCII letters. No pattern uses ^, $ or an
	 * unescaped dot, so MULTILINE and DOTALL change no current match.
	 */
	private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS;

	/**
	 * The rest of a URL up to a quote, whitespace or '>' keeps a query check inside one link. In
	 * "amazon.com/dp/1?tag=x-20" the tail "dp/1" lets "?tag=" match, but a tag= in a later
	 * attribute cannot.
	 */
	private static final String URL_TAIL = "[^\"'\\s>]*";

	private static final String ADCELL = "adcell\\.(?:de|com)/";
	private static final String AFFILINET = "(?:partners|banners)\\.webmasterplan\\.com|\\baffili\\.net/";
	/**
	 * An Amazon link counts only with a tag= parameter, while every amzn.to short link counts.
	 * [a-z.]{2,6} covers endings such as "com", "de" or "co.uk".
	 */
	private static final String AMAZON = "\\bamazon\\.[a-z.]{2,6}/" + URL_TAIL + "[?&]tag=[\\w\\-]+|\\bamzn\\.to/";
	private static final String BELBOON = "belboon\\.(?:com|de)/";
	private static final String CLICKBANK = "\\.hop\\.clickbank\\.net|clickbank\\.net/";
	private static final String CJ = "\\b(?:anrdoezrs|dpbolvw|jdoqocy|kqzyfj|tkqlhce|qksrv|emjcd|ftjcfx|awltovhc|lduhtrp|tqlkg|afcyhf)\\.(?:net|com)/";
	private static final String DIGISTORE = "digistore24\\.com/(?:redir|product|content|socialproof)/";
	/**
	 * Three eBay forms count: any rover link, an eBay domain whose query holds campid=, and any
	 * ebay.us short link.
	 */
	private static final String EBAY = "rover\\.ebay\\.[a-z.]{2,6}/|\\bebay\\.[a-z.]{2,6}/" + URL_TAIL + "[?&]campid=|\\bebay\\.us/";
	private static final String QUINSTREET = "quinstreet\\.com/";
	/**
	 * The second alternative also covers click.linksynergy.com, as \b holds after the dot, yet
	 * such a link counts once because find resumes after each match. linksynergy.walmart.com
	 * matches neither alternative.
	 */
	private static final String RAKUTEN = "\\bclick\\.linksynergy\\.com/|\\blinksynergy\\.com/";
	/**
	 * Walmart's linksynergy and goto hosts count outright, and a walmart.com link counts only when
	 * its query holds wmlspartner, affp1 or sourceid=imp_.
	 */
	private static final String WALMART = "\\blinksynergy\\.walmart\\.com/|\\bgoto\\.walmart\\.com/|\\bwalmart\\.com/" + URL_TAIL + "[?&](?:wmlspartner|affp1|sourceid=imp_)";
	private static final String ZANOX = "zanox(?:-affiliate)?\\.(?:com|de)/";

	private static final Pattern adCellPat = Pattern.compile(ADCELL, FLAGS);
	private static final Pattern affilinetPat = Pattern.compile(AFFILINET, FLAGS);
	private static final Pattern amazonPat = Pattern.compile(AMAZON, FLAGS);
	private static final Pattern belboonPat = Pattern.compile(BELBOON, FLAGS);
	private static final Pattern clickBankPat = Pattern.compile(CLICKBANK, FLAGS);
	private static final Pattern commissionJunctionPat = Pattern.compile(CJ, FLAGS);
	private static final Pattern digistorePat = Pattern.compile(DIGISTORE, FLAGS);
	private static final Pattern ebayPat = Pattern.compile(EBAY, FLAGS);
	private static final Pattern quinStreetPat = Pattern.compile(QUINSTREET, FLAGS);
	private static final Pattern rakutenPat = Pattern.compile(RAKUTEN, FLAGS);
	private static final Pattern walmartPat = Pattern.compile(WALMART, FLAGS);
	private static final Pattern zanoxPat = Pattern.compile(ZANOX, FLAGS);
	/**
	 * The constants are joined with "|", and their own top-level "|" need no grouping because
	 * every alternative is unanchored. Only hasAffiliateLinks uses this pattern, so one scan tells
	 * whether any network appears.
	 */
	private static final Pattern affiliatePat = Pattern.compile(String.join("|", ADCELL, AFFILINET, AMAZON, BELBOON,
			CLICKBANK, CJ, DIGISTORE, EBAY, QUINSTREET, RAKUTEN, WALMART, ZANOX), FLAGS);

	/**
	 * Flickr image hosts count with or without a live. or farmN. prefix, together with the static
	 * and embedr hosts and badge code.
	 */
	private static final Pattern flickrPat = Pattern.compile("\\b(?:live\\.|farm\\d+\\.)?staticflickr\\.com/|\\bstatic\\.flickr\\.com/|\\bembedr\\.flickr\\.com/|\\bflickr\\.com/badge_code", FLAGS);
	/**
	 * Only embedded maps count. A maps.google URL counts when output=embed appears within the same
	 * URL, and Maps API script, static-map and embed calls count too.
	 */
	private static final Pattern googleMapsPat = Pattern.compile("\\bgoogle\\.[a-z.]{2,6}/maps/embed|\\bmaps\\.google\\.[a-z.]{2,6}/maps\\?" + URL_TAIL + "output=embed|\\bmaps\\.googleapis\\.com/maps/api/(?:js|staticmap|embed)", FLAGS);
	private static final Pattern googleTrustedStorePat = Pattern.compile("googlecommerce\\.com/trustedstores|\\bgts\\.push\\(|\\bgts-o-badge\\b", FLAGS);
	/**
	 * A pingback link tag counts in any attribute order, with the rel value quoted or not; [^>]*
	 * keeps the search inside one tag.
	 */
	private static final Pattern pingBackPat = Pattern.compile("<link\\b[^>]*\\brel\\s*=\\s*[\"']?pingback\\b", FLAGS);
	/**
	 * Matches the trademark sign, its three entity spellings and "(tm)"; case folding also takes
	 * "(TM)" and "&#X2122;".
	 */
	private static final Pattern tmPat = Pattern.compile("\u2122|&trade;|&#8482;|&#x2122;|\\(tm\\)", FLAGS);

	/**
	 * The CMS patterns are independent, so one page can be true for several of them, e.g. a
	 * WordPress page linking a blogspot.com address is both Blogger and WordPress.
	 */
	private static final Pattern bloggerPat = Pattern.compile("\\bblogger\\.com/|\\.blogspot\\.com|<meta[^>]+content=[\"']blogger[\"']", FLAGS);
	private static final Pattern drupalPat = Pattern.compile("<meta[^>]+content=[\"']drupal|/sites/(?:all|default)/(?:themes|modules|files)/|\\bdrupal\\.js|drupal-settings-json|\\bdrupal\\.settings", FLAGS);
	private static final Pattern googleSitesPat = Pattern.compile("\\bsites\\.google\\.com/|<meta[^>]+content=[\"']google sites", FLAGS);
	private static final Pattern joomlaPat = Pattern.compile("<meta[^>]+content=[\"']joomla|/media/jui/|/components/com_|/media/system/js/", FLAGS);
	private static final Pattern shopifyPat = Pattern.compile("\\bcdn\\.shopify\\.com/|\\.myshopify\\.com|\\bshopify\\.theme\\b", FLAGS);
	private static final Pattern squareSpacePat = Pattern.compile("\\bstatic1?\\.squarespace\\.com/|\\bsquarespace-cdn\\.com/|<!-- this is squarespace", FLAGS);
	private static final Pattern tumblrPat = Pattern.compile("\\b(?:assets|static)\\.tumblr\\.com/|\\btumblr_controls\\b", FLAGS);
	private static final Pattern weeblyPat = Pattern.compile("\\b(?:cdn\\d*\\.)?editmysite\\.com/|\\bweebly\\.com/", FLAGS);
	private static final Pattern wixPat = Pattern.compile("\\bstatic\\.wixstatic\\.com/|\\bstatic\\.parastorage\\.com/|<meta[^>]+content=[\"']wix\\.com", FLAGS);
	private static final Pattern wordpressPat = Pattern.compile("/wp-content/|/wp-includes/|<meta[^>]+content=[\"']wordpress", FLAGS);

	public static boolean hasAffiliateLinks(String html) { return count(html, affiliatePat) > 0; }

	public static Integer countAdCell(String html) { return count(html, adCellPat); }
	public static Integer countAffilinet(String html) { return count(html, affilinetPat); }
	public static Integer countAmazonAffiliate(String html) { return count(html, amazonPat); }
	public static Integer countBelboon(String html) { return count(html, belboonPat); }
	public static Integer countClickBank(String html) { return count(html, clickBankPat); }
	public static Integer countCommissionJunction(String html) { return count(html, commissionJunctionPat); }
	public static Integer countDigistore24(String html) { return count(html, digistorePat); }
	public static Integer countEbay(String html) { return count(html, ebayPat); }
	public static Integer countQuinStreet(String html) { return count(html, quinStreetPat); }
	public static Integer countRakuten(String html) { return count(html, rakutenPat); }
	public static Integer countWalmart(String html) { return count(html, walmartPat); }
	public static Integer countZanox(String html) { return count(html, zanoxPat); }
	public static Integer countFlicker(String html) { return count(html, flickrPat); }
	public static Integer countGoogleMaps(String html) { return count(html, googleMapsPat); }
	public static Integer countPingBack(String html) { return count(html, pingBackPat); }
	public static Integer countTM(String html) { return count(html, tmPat); }

	/**
	 * Each has and is method still counts every match instead of stopping at the first, so it
	 * always scans the whole page.
	 */
	public static boolean hasAdCell(String html) { return count(html, adCellPat) > 0; }
	public static boolean hasAffilinet(String html) { return count(html, affilinetPat) > 0; }
	public static boolean hasAmazonAffiliate(String html) { return count(html, amazonPat) > 0; }
	public static boolean hasBelboon(String html) { return count(html, belboonPat) > 0; }
	public static boolean hasClickBank(String html) { return count(html, clickBankPat) > 0; }
	public static boolean hasCommissionJunction(String html) { return count(html, commissionJunctionPat) > 0; }
	public static boolean hasDigistore24(String html) { return count(html, digistorePat) > 0; }
	public static boolean hasEbay(String html) { return count(html, ebayPat) > 0; }
	public static boolean hasQuinStreet(String html) { return count(html, quinStreetPat) > 0; }
	public static boolean hasRakuten(String html) { return count(html, rakutenPat) > 0; }
	public static boolean hasWalmart(String html) { return count(html, walmartPat) > 0; }
	public static boolean hasZanox(String html) { return count(html, zanoxPat) > 0; }
	public static boolean hasFlickr(String html) { return count(html, flickrPat) > 0; }
	public static boolean hasGoogleMaps(String html) { return count(html, googleMapsPat) > 0; }
	public static boolean hasGoogleTrustedStore(String html) { return count(html, googleTrustedStorePat) > 0; }
	public static boolean hasTM(String html) { return count(html, tmPat) > 0; }

	public static boolean isBlogger(String html) { return count(html, bloggerPat) > 0; }
	public static boolean isDrupal(String html) { return count(html, drupalPat) > 0; }
	public static boolean isGoogleSites(String html) { return count(html, googleSitesPat) > 0; }
	public static boolean isJoomla(String html) { return count(html, joomlaPat) > 0; }
	public static boolean isShopify(String html) { return count(html, shopifyPat) > 0; }
	public static boolean isSquareSpace(String html) { return count(html, squareSpacePat) > 0; }
	public static boolean isTumblr(String html) { return count(html, tumblrPat) > 0; }
	public static boolean isWeebly(String html) { return count(html, weeblyPat) > 0; }
	public static boolean isWix(String html) { return count(html, wixPat) > 0; }
	public static boolean isWordpress(String html) { return count(html, wordpressPat) > 0; }

	/** Number of occurrences of the marker; 0 for null. */
	static Integer count(String html, Pattern marker) {
		int n = 0;
		if (html != null) {
			// find resumes after the previous match, so occurrences never overlap: "amzn.to/a
			// amzn.to/b" counts 2 with amazonPat.
			Matcher m = marker.matcher(html);
			while (m.find()) n++;
		}
		return n;
	}
}
