/*
 * Loads one sample page before all tests and checks WebPageUtil's element, meta, link, image,
 * form, contact and text-cleaning parsers against it, plus ReadabilityUtil scores on a fixed
 * sentence. Every expected value depends on the exact content of page/sample.html, so editing that
 * resource means editing these assertions. Tests only read the shared html, so their order does
 * not matter. The last test fixes what each parser family returns for a null page.
 */
package cora.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cora.model.Image;
import cora.model.Link;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The page families of WebPageUtil on page/sample.html, which holds known headings, links,
 * images, meta tags, a form, ads and social links.
 */
public class WebPageUtilTest {

	/**
	 * Filled once by load and only read by the tests.
	 */
	static String html;

	@BeforeAll
	static void load() throws Exception {
		// getResourceAsStream gives null for a missing resource, so readAllBytes then throws and
		// every test fails at setup.
		try (InputStream in = WebPageUtilTest.class.getResourceAsStream("/page/sample.html")) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void elementTextsSkipScriptsCommentsAndLookalikeTags() {
		List<String> h1 = WebPageUtil.parseH1Tags(html);
		assertEquals(List.of("Red Shoes"), h1);
		// parseH1Tags must return a mutable list, because the H2 texts are appended to it here.
		h1.addAll(WebPageUtil.parseH2Tags(html));
		// The third heading keeps its newline: element texts are not whitespace-collapsed the way
		// cleanHtml output is.
		assertEquals(List.of("Red Shoes", "Why red shoes?", "Red shoes\nfor men"), h1);
		assertEquals(List.of("Shoes"), WebPageUtil.parseBTags(html));
		// A nested div yields two entries: the outer one's text includes the inner text, and the
		// inner div is listed again on its own.
		assertEquals(List.of("Outer Inner", "Inner"), WebPageUtil.parseDivTags(html));
		List<String> p = WebPageUtil.parsePTags(html);
		// A paragraph with no closing tag is still returned as text.
		assertEquals("Unclosed paragraph about boots", p.get(1));
		assertEquals("Second \"quoted\" paragraph.", p.get(2));
		assertTrue(WebPageUtil.parseScriptTags(html).get(1).contains("if (a < b)"));
		// An empty script element still takes a slot as "", so list indices follow the script
		// elements in the page.
		assertEquals("", WebPageUtil.parseScriptTags(html).get(0));
	}

	@Test
	void titleAndMetaTagsKeepTheirAbsentContracts() {
		assertEquals("Best Red Shoes & Boots", WebPageUtil.parseTitleTag(html));
		assertEquals("Buy red shoes online.", WebPageUtil.parseMetaDescription(html));
		assertEquals("red shoes, boots, sale", WebPageUtil.parseMetaKeywords(html));
		assertEquals("width=device-width", WebPageUtil.parseMetaViewport(html));
		assertEquals("article", WebPageUtil.parseMetaOGType(html));
		assertEquals(List.of("WordPress 6.4"), WebPageUtil.parseMetaGeneratorTags(html));
		assertEquals("utf-8", WebPageUtil.parseMetaCharset(html));
		// A page without head elements shows the two absent contracts: title and description give
		// "", while viewport, head and body give null.
		String bare = "<p>no head</p>";
		assertEquals("", WebPageUtil.parseTitleTag(bare));
		assertEquals("", WebPageUtil.parseMetaDescription(bare));
		assertNull(WebPageUtil.parseMetaViewport(bare));
		assertNull(WebPageUtil.parseHeadTag(bare));
		assertNull(WebPageUtil.parseBodyTag(bare));
	}

	@Test
	void linksImagesFormsAndIncludes() {
		List<Link> links = WebPageUtil.parseATags(html);
		assertEquals(8, links.size());
		assertEquals("/contact", links.get(0).getUrl());
		assertEquals("Contact us", links.get(0).getText());
		assertEquals("nofollow", links.get(0).getRel());
		// A link with no rel attribute gives null, not "".
		assertNull(links.get(1).getRel());
		List<Image> images = WebPageUtil.parseImageTags(html);
		assertEquals("red shoe", images.get(0).getAlt());
		// An alt that is present but empty gives "", while a missing alt gives null.
		assertEquals("", images.get(1).getAlt());
		assertNull(images.get(2).getAlt());
		// Only images that carry an alt attribute are listed, the empty one included.
		assertEquals(List.of("red shoe", ""), WebPageUtil.parseAltAttributes(html));
		assertEquals("de", WebPageUtil.parseLinkTags(html).get(2).getHrefLang());
		assertEquals(1, WebPageUtil.parseCssIncludes(html).size());
		assertEquals(1, WebPageUtil.parseScriptIncludes(html).size());
		assertEquals(1, WebPageUtil.parseFormTags(html).size());
		assertEquals(List.of("Search"), WebPageUtil.parseFormTagContents(html));
		assertEquals(1, WebPageUtil.parseDocTypeTags(html).size());
		assertEquals(1, WebPageUtil.parseComments(html).size());
	}

	@Test
	void socialMailAndPhoneTargets() {
		assertEquals(List.of("https://www.facebook.com/redshoes", "https://twitter.com/redshoes"), WebPageUtil.parseSocialAccounts(html));
		assertEquals(2, WebPageUtil.parseSocialShareTargets(html).size());
		assertEquals(List.of("https://twitter.com/intent/tweet?text=x"), WebPageUtil.parseTwitterShareTargets(html));
		assertEquals(List.of("sales@example.com"), WebPageUtil.parseMailToTargets(html));
		// Two addresses are found against one mailto target, so the address scan reaches beyond
		// mailto links.
		assertEquals(2, WebPageUtil.parseEmailAddresses(html).size());
		assertEquals(List.of("(555) 123-4567"), WebPageUtil.parseUSPhoneNumbers(html));
	}

	@Test
	void cleanHtmlKeepsOnlyVisibleText() {
		String text = WebPageUtil.cleanHtml(html);
		// The visible text starts with the headings and leaves out the title, so head content is
		// dropped and the heading's newline becomes a space.
		assertTrue(text.startsWith("Red Shoes Why red shoes? Red shoes for men"));
		assertFalse(text.contains("Best Red Shoes"));
		// Script code, styling text and comment text must not survive cleaning.
		assertFalse(text.contains("gtag") || text.contains("color") || text.contains("comment heading"));
		// Tags are removed, &amp; is decoded and the newline with its surrounding spaces collapses
		// to one space: "<b>a</b> &amp;\n b" gives "a & b".
		assertEquals("a & b", WebPageUtil.cleanHtml("<b>a</b> &amp;\n b"));
		assertTrue(WebPageUtil.hasGoogleAnalytics(html));
		// Detection needs the script markup; the cleaned text no longer has it.
		assertFalse(WebPageUtil.hasGoogleAnalytics(text));
	}

	@Test
	void readingScoresCountWholeWords() {
		// One sentence of 5 words and 7 syllables: ASL 5, ASW 1.4.
		String text = "Cats like warm sunny windows.";
		// Reading ease is 206.835 - 5.075 - 118.44 = 83.32 for this sentence.
		assertEquals(206.835 - 1.015 * 5 - 84.6 * 1.4, ReadabilityUtil.getFleschKincaidReadingEase(text), 1e-9);
		// Grade level is 1.95 + 16.52 - 15.59 = 2.88.
		assertEquals(0.39 * 5 + 11.8 * 1.4 - 15.59, ReadabilityUtil.getFleschKincaidGradeLevel(text), 1e-9);
	}

	@Test
	void nullPageGivesEmptyResults() {
		// A null page never throws: each family gives "", an empty list, null or false according
		// to its contract.
		assertEquals("", WebPageUtil.cleanHtml(null));
		assertEquals("", WebPageUtil.parseTitleTag(null));
		assertTrue(WebPageUtil.parseH1Tags(null).isEmpty());
		assertTrue(WebPageUtil.parseATags(null).isEmpty());
		assertTrue(WebPageUtil.parseHTMLTags(null).isEmpty());
		assertTrue(WebPageUtil.parseFacebookAccounts(null).isEmpty());
		assertNull(WebPageUtil.parseMetaOGImage(null));
		assertFalse(WebPageUtil.hasGoogleAnalytics(null));
	}
}
