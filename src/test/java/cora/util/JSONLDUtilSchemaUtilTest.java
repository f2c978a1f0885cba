/*
 * Runs JSONLDUtil and SchemaUtil over one fixed page that mixes three kinds of markup, so each
 * detector must tell its own markup from the others'. Every positive check is paired with a near
 * miss: a longer type name, a word in a text value, the same type in another syntax, or a class
 * name outside a class attribute.
 */
package cora.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * One page with a JSON-LD block, microdata and microformats, checked the way the plugins pass it:
 * lowercased for JSONLDUtil, as is for SchemaUtil.
 */
public class JSONLDUtilSchemaUtilTest {

	private static final String PAGE = "<html><head><script type=\"application/ld+json\">\n"
		+ "{\"@context\":\"https://schema.org\",\"@type\":\"Product\",\"name\":\"Red Shoes\",\"description\":\"Better than any Recipe\",\n"
		+ " \"offers\":{\"@type\" : [\"Offer\", \"schema:AggregateOffer\"],\"price\":\"10\"}}\n"
		+ "</script></head><body>\n"
		+ "<div itemscope itemtype=\"https://schema.org/LocalBusiness\"><span itemprop=\"name telephone\">Shop</span></div>\n"
		+ "<article class=\"h-entry post\"><a rel=\"author\" href=\"/me\">Me</a><p class='p-name'>Title</p></article>\n"
		+ "</body></html>";

	@Test
	void jsonLdTypesMatchOnlyExactAtTypeValues() {
		String lHtml = PAGE.toLowerCase();
		assertTrue(JSONLDUtil.hasJsonLd(lHtml));
		assertTrue(JSONLDUtil.hasJSONLDProduct(lHtml));
		assertTrue(JSONLDUtil.hasJSONLDOffer(lHtml), "nested object, array form, space before the colon");
		assertTrue(JSONLDUtil.hasJSONLDAggregateOffer(lHtml), "schema: prefix");
		// ProductModel starts with Product, so a prefix match would report it; the whole type name
		// has to match.
		assertFalse(JSONLDUtil.hasJSONLDProductModel(lHtml), "type names match exactly");
		assertFalse(JSONLDUtil.hasJSONLDRecipe(lHtml), "named in a text value only");
		assertFalse(JSONLDUtil.hasJSONLDLocalBusiness(lHtml), "microdata only, not JSON-LD");
		// A bare @type outside an ld+json script does not count, and null input gives false rather
		// than throwing.
		assertFalse(JSONLDUtil.hasJsonLd("<p>@type</p>"));
		assertFalse(JSONLDUtil.hasJSONLDProduct(null));
	}

	@Test
	void schemaOrgTypesAndItemProps() {
		assertTrue(SchemaUtil.hasSchemaOrgLocalBusiness(PAGE));
		// A Store check must not fire on a LocalBusiness itemtype.
		assertFalse(SchemaUtil.hasSchemaOrgStore(PAGE));
		assertTrue(SchemaUtil.hasMicroDataItemPropTelephone(PAGE), "second token of itemprop");
		assertFalse(SchemaUtil.hasMicroDataItemPropPrice(PAGE), "price is a JSON-LD field, not an itemprop");
		assertTrue(SchemaUtil.hasMicroData(PAGE));
		assertTrue(SchemaUtil.hasSchemaMarkup(PAGE));
		// The word itemprop as plain text is not microdata; only the attribute counts.
		assertFalse(SchemaUtil.hasMicroData("<p>itemprop</p>"));
		assertFalse(SchemaUtil.hasSchemaMarkup(null));
	}

	@Test
	void microFormatClassTokens() {
		assertTrue(SchemaUtil.hasMicroFormats(PAGE));
		assertTrue(SchemaUtil.hasMicroFormatHEntry(PAGE));
		assertTrue(SchemaUtil.hasMicroFormatPName(PAGE), "single-quoted class");
		assertTrue(SchemaUtil.hasMicroFormatAuthor(PAGE), "rel-author");
		assertFalse(SchemaUtil.hasMicroFormatHCard(PAGE));
		assertFalse(SchemaUtil.hasMicroFormatPAuthor(PAGE), "rel=author is not class p-author");
		// The class name counts only inside a class attribute, not inside data-class.
		assertFalse(SchemaUtil.hasMicroFormats("<div data-class=\"h-card\">x</div>"));
	}
}
