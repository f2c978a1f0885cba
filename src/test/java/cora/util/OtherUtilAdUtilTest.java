/*
 * Checks the marker counters and flags of OtherUtil and AdUtil over one small body. Counts run on
 * the raw mixed-case text, and flags run on its lowercased form, so both forms must find the same
 * markers.
 */
package cora.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Markers found in raw (mixed case) and lowercased source agree between count and has.
 */
public class OtherUtilAdUtilTest {

	/**
	 * Amazon affiliate count of 2: one link carries tag= under a mixed-case host, one is a short
	 * amzn.to link, and the third has no tag. TM count of 2: the entity and the raw character.
	 * Google ads of 2: one ins with double quotes and one with single quotes. Amazon ads of 1: the
	 * amazon-adsystem script.
	 */
	static final String BODY = "<p>Shoes&trade; and Boots\u2122</p>"
			+ "<a href=\"https://www.Amazon.com/dp/B0?tag=red-20\">a</a><a href=\"https://amzn.to/x\">b</a>"
			+ "<a href=\"https://www.amazon.com/dp/B1\">no tag</a>"
			+ "<ins class=\"adsbygoogle\"></ins><ins class='x adsbygoogle'></ins>"
			+ "<script src=\"https://z-na.amazon-adsystem.com/widgets/q\"></script>"
			+ "<div class=\"ad-slot\"></div><img src=\"/wp-content/uploads/a.jpg\">";

	@Test
	void countsAndFlagsAgreeInAnyCase() {
		assertEquals(2, OtherUtil.countAmazonAffiliate(BODY));
		assertTrue(OtherUtil.hasAmazonAffiliate(BODY.toLowerCase()));
		assertTrue(OtherUtil.hasAffiliateLinks(BODY.toLowerCase()));
		assertFalse(OtherUtil.hasEbay(BODY.toLowerCase()));
		assertEquals(2, OtherUtil.countTM(BODY));
		// The wp-content path in the image source is the only WordPress marker in the body.
		assertTrue(OtherUtil.isWordpress(BODY.toLowerCase()));
		assertFalse(OtherUtil.isShopify(BODY.toLowerCase()));
		assertEquals(2, AdUtil.countGoogleAds(BODY));
		assertEquals(1, AdUtil.countAmazonAds(BODY));
		assertEquals(4, AdUtil.countAds(BODY));
		assertTrue(AdUtil.hasAds(BODY.toLowerCase()));
		assertFalse(AdUtil.hasAdRoll(BODY.toLowerCase()));
	}

	@Test
	void pingBacksAndNullPage() {
		// Upper-case LINK REL still counts, and the stylesheet link is not a pingback, so the
		// count is 1.
		assertEquals(1, OtherUtil.countPingBack("<LINK REL=\"pingback\" href=\"/xmlrpc.php\"><link rel=stylesheet>"));
		// A null page gives 0 from a counter and false from a flag.
		assertEquals(0, OtherUtil.countGoogleMaps(null));
		assertFalse(AdUtil.hasGoogleAds(null));
	}
}
