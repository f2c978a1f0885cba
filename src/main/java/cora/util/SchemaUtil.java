/*
 * Answers yes-or-no questions about structured data in raw HTML without building a tree. Most
 * checks run attributePat over the whole page, keep the attributes of one name, split each value
 * on whitespace and compare every token with the wanted ones. hasMicroData and hasRDFa look only
 * for an attribute name inside a start tag and never read its value. The many public one-liners
 * choose the attribute and tokens; hasSchemaOrgType first expands a type into its four URL
 * spellings. No state is kept between calls, and every call scans the page from its start.
 */
package cora.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells whether a page carries structured data: schema.org types given as microdata itemtype,
 * microdata itemprop names, microformat class names, RDFa attributes. Attribute names and
 * values are compared ignoring case; null HTML gives false.
 */
public class SchemaUtil {

	/**
	 * A class, rel, itemprop or itemtype attribute and its value (double, single or no quotes).
	 * The name must not be part of a longer one, so data-class= or :class= do not count.
	 */
	private static final Pattern attributePat = Pattern.compile("(?<![\\w:.-])(class|rel|itemprop|itemtype)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
	// An itemscope, itemtype or itemprop attribute inside a start tag.
	private static final Pattern microDataPat = Pattern.compile("<[a-z][^>]*\\sitem(?:scope|type|prop)(?![\\w-])", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
	// A vocab, typeof or property attribute inside a start tag (RDFaUtil reads typeof and property).
	private static final Pattern rdfaPat = Pattern.compile("<[a-z][^>]*\\s(?:vocab|typeof|property)\\s*=", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
	// Root class names of microformats 2 and of the classic microformats.
	private static final String[] microFormatRoots = {"h-adr", "h-card", "h-cite", "h-entry", "h-event", "h-feed", "h-geo", "h-item", "h-listing", "h-product", "h-recipe", "h-resume", "h-review", "h-review-aggregate",
		"adr", "geo", "hentry", "hfeed", "hlisting", "hnews", "hproduct", "hrecipe", "hresume", "hreview", "hreview-aggregate", "vcard", "vevent"};

	/**
	 * True when some attribute named attr holds, among its space-separated tokens, one of tokens.
	 */
	private static boolean hasAttributeToken(String html, String attr, String... tokens) {
		// The null check sits here, so every token-based public method returns false for null
		// without a test of its own.
		if (html == null) {
			return false;
		}
		// Matches are taken anywhere in the text, including script blocks, comments and plain
		// text, because nothing is stripped first.
		Matcher m = attributePat.matcher(html);
		while (m.find()) {
			// Group 1 is the attribute name as written. The comparison ignores case, so CLASS= and
			// class= both count, and the other three attribute names are passed over.
			if (!m.group(1).equalsIgnoreCase(attr)) {
				continue;
			}
			// Exactly one of groups 2, 3 and 4 is set, for double-quoted, single-quoted and bare
			// values. A bare value cannot hold spaces, so it is always a single token.
			String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
			// Trimming first stops leading blanks from producing an empty first token. class="
			// post h-entry" gives the tokens post and h-entry.
			for (String token : value.trim().split("\\s+")) {
				for (String wanted : tokens) {
					// Tokens must be equal as whole strings, ignoring case: H-Card matches h-card,
					// but h-card-wrap does not.
					if (token.equalsIgnoreCase(wanted)) {
						// The first hit ends the scan, so the cost depends on where the first
						// matching attribute sits in the page.
						return true;
					}
				}
			}
		}
		return false;
	}

	// itemtype="http(s)://(www.)schema.org/<type>", the exact type (Product is not ProductModel).
	private static boolean hasSchemaOrgType(String html, String type) { return hasAttributeToken(html, "itemtype", "http://schema.org/" + type, "https://schema.org/" + type, "http://www.schema.org/" + type, "https://www.schema.org/" + type); }

	/**
	 * An itemprop value may list several properties, as in itemprop="name headline", and each one
	 * is tested on its own.
	 */
	private static boolean hasItemProp(String html, String prop) { return hasAttributeToken(html, "itemprop", prop); }

	private static boolean hasClassToken(String html, String... tokens) { return hasAttributeToken(html, "class", tokens); }

	/**
	 * Presence alone counts, so a bare itemscope is enough. The required whitespace before the
	 * name and the (?![\\w-]) check keep data-itemprop and itemprops from matching.
	 */
	public static boolean hasMicroData(String html) { return html != null && microDataPat.matcher(html).find(); }
	/**
	 * An = must follow the name, so a bare property word inside a tag does not count. Any vocab,
	 * typeof or property value does count, so an Open Graph meta tag written as
	 * property="og:title" makes this true.
	 */
	public static boolean hasRDFa(String html) { return html != null && rdfaPat.matcher(html).find(); }
	/**
	 * Only root names count: a page that has nothing but p-name or u-url classes gives false here.
	 */
	public static boolean hasMicroFormats(String html) { return hasClassToken(html, microFormatRoots); }
	// Schema markup in any syntax: JSON-LD, microdata or RDFa.
	public static boolean hasSchemaMarkup(String html) { return JSONLDUtil.hasJsonLd(html) || hasMicroData(html) || hasRDFa(html); }

	public static boolean hasSchemaOrgAggregateRating(String html) { return hasSchemaOrgType(html, "AggregateRating"); }
	public static boolean hasSchemaOrgAnswer(String html) { return hasSchemaOrgType(html, "Answer"); }
	/**
	 * Article does not match NewsArticle or BlogPosting. A page typed only as BlogPosting is seen
	 * by hasSchemaOrgBlogPosting alone.
	 */
	public static boolean hasSchemaOrgArticle(String html) { return hasSchemaOrgType(html, "Article"); }
	public static boolean hasSchemaOrgAudioObject(String html) { return hasSchemaOrgType(html, "AudioObject"); }
	public static boolean hasSchemaOrgBlogPosting(String html) { return hasSchemaOrgType(html, "BlogPosting"); }
	public static boolean hasSchemaOrgCorporation(String html) { return hasSchemaOrgType(html, "Corporation"); }
	/**
	 * Only the exact type Event counts. Sub-types such as MusicEvent are different tokens and give
	 * false.
	 */
	public static boolean hasSchemaOrgEvent(String html) { return hasSchemaOrgType(html, "Event"); }
	public static boolean hasSchemaOrgImageObject(String html) { return hasSchemaOrgType(html, "ImageObject"); }
	public static boolean hasSchemaOrgInteractionCounter(String html) { return hasSchemaOrgType(html, "InteractionCounter"); }
	public static boolean hasSchemaOrgItemList(String html) { return hasSchemaOrgType(html, "ItemList"); }
	public static boolean hasSchemaOrgLocalBusiness(String html) { return hasSchemaOrgType(html, "LocalBusiness"); }
	public static boolean hasSchemaOrgOffer(String html) { return hasSchemaOrgType(html, "Offer"); }
	/**
	 * Organization, Corporation, LocalBusiness and Store are separate checks, and none of them
	 * sees the others.
	 */
	public static boolean hasSchemaOrgOrganization(String html) { return hasSchemaOrgType(html, "Organization"); }
	public static boolean hasSchemaOrgPerson(String html) { return hasSchemaOrgType(html, "Person"); }
	public static boolean hasSchemaOrgPlace(String html) { return hasSchemaOrgType(html, "Place"); }
	public static boolean hasSchemaOrgProduct(String html) { return hasSchemaOrgType(html, "Product"); }
	public static boolean hasSchemaOrgQuestion(String html) { return hasSchemaOrgType(html, "Question"); }
	/**
	 * Rating and AggregateRating are different tokens, so each needs its own check.
	 */
	public static boolean hasSchemaOrgRating(String html) { return hasSchemaOrgType(html, "Rating"); }
	public static boolean hasSchemaOrgReview(String html) { return hasSchemaOrgType(html, "Review"); }
	public static boolean hasSchemaOrgSearchAction(String html) { return hasSchemaOrgType(html, "SearchAction"); }
	public static boolean hasSchemaOrgService(String html) { return hasSchemaOrgType(html, "Service"); }
	public static boolean hasSchemaOrgStore(String html) { return hasSchemaOrgType(html, "Store"); }
	public static boolean hasSchemaOrgVideoObject(String html) { return hasSchemaOrgType(html, "VideoObject"); }
	public static boolean hasSchemaOrgWebPage(String html) { return hasSchemaOrgType(html, "WebPage"); }
	/**
	 * The type asked for is WebSite. Because case is ignored, an itemtype ending in website also
	 * counts.
	 */
	public static boolean hasSchemaOrgWebsite(String html) { return hasSchemaOrgType(html, "WebSite"); }

	/**
	 * These checks look only at itemprop tokens. A property name counts whatever item carries it,
	 * so name is found on a Person just as on a Product.
	 */
	public static boolean hasMicroDataItemPropAddress(String html) { return hasItemProp(html, "address"); }
	public static boolean hasMicroDataItemPropAddressLocality(String html) { return hasItemProp(html, "addressLocality"); }
	public static boolean hasMicroDataItemPropAddressRegion(String html) { return hasItemProp(html, "addressRegion"); }
	public static boolean hasMicroDataItemPropAggregateRating(String html) { return hasItemProp(html, "aggregateRating"); }
	public static boolean hasMicroDataItemPropAnswerCount(String html) { return hasItemProp(html, "answerCount"); }
	public static boolean hasMicroDataItemPropArticleBody(String html) { return hasItemProp(html, "articleBody"); }
	/**
	 * This is the itemprop author. A rel="author" link is seen by hasMicroFormatAuthor, and the
	 * class p-author by hasMicroFormatPAuthor.
	 */
	public static boolean hasMicroDataItemPropAuthor(String html) { return hasItemProp(html, "author"); }
	public static boolean hasMicroDataItemPropAvailability(String html) { return hasItemProp(html, "availability"); }
	public static boolean hasMicroDataItemPropContentUrl(String html) { return hasItemProp(html, "contentUrl"); }
	public static boolean hasMicroDataItemPropDatePublished(String html) { return hasItemProp(html, "datePublished"); }
	public static boolean hasMicroDataItemPropDescription(String html) { return hasItemProp(html, "description"); }
	public static boolean hasMicroDataItemPropEmail(String html) { return hasItemProp(html, "email"); }
	public static boolean hasMicroDataItemPropEncodingFormat(String html) { return hasItemProp(html, "encodingFormat"); }
	public static boolean hasMicroDataItemPropExifData(String html) { return hasItemProp(html, "exifData"); }
	public static boolean hasMicroDataItemPropHeadline(String html) { return hasItemProp(html, "headline"); }
	/**
	 * Only the exact token image counts. Thumbnail and contentUrl have checks of their own.
	 */
	public static boolean hasMicroDataItemPropImage(String html) { return hasItemProp(html, "image"); }
	public static boolean hasMicroDataItemPropInteractionCount(String html) { return hasItemProp(html, "interactionCount"); }
	public static boolean hasMicroDataItemPropInteractionService(String html) { return hasItemProp(html, "interactionService"); }
	public static boolean hasMicroDataItemPropInteractionStatistic(String html) { return hasItemProp(html, "interactionStatistic"); }
	public static boolean hasMicroDataItemPropInteractionType(String html) { return hasItemProp(html, "interactionType"); }
	public static boolean hasMicroDataItemPropIsbn(String html) { return hasItemProp(html, "isbn"); }
	public static boolean hasMicroDataItemPropItemListElement(String html) { return hasItemProp(html, "itemListElement"); }
	public static boolean hasMicroDataItemPropLocation(String html) { return hasItemProp(html, "location"); }
	public static boolean hasMicroDataItemPropName(String html) { return hasItemProp(html, "name"); }
	public static boolean hasMicroDataItemPropNumberOfPages(String html) { return hasItemProp(html, "numberOfPages"); }
	public static boolean hasMicroDataItemPropOfferCount(String html) { return hasItemProp(html, "offerCount"); }
	public static boolean hasMicroDataItemPropOffers(String html) { return hasItemProp(html, "offers"); }
	public static boolean hasMicroDataItemPropOpeningHours(String html) { return hasItemProp(html, "openingHours"); }
	public static boolean hasMicroDataItemPropPostalCode(String html) { return hasItemProp(html, "postalCode"); }
	public static boolean hasMicroDataItemPropPotentialAction(String html) { return hasItemProp(html, "potentialAction"); }
	public static boolean hasMicroDataItemPropPrice(String html) { return hasItemProp(html, "price"); }
	public static boolean hasMicroDataItemPropPriceRange(String html) { return hasItemProp(html, "priceRange"); }
	public static boolean hasMicroDataItemPropProductId(String html) { return hasItemProp(html, "productID"); }
	public static boolean hasMicroDataItemPropPublisher(String html) { return hasItemProp(html, "publisher"); }
	/**
	 * query-input keeps its hyphen, because tokens are split only on whitespace.
	 */
	public static boolean hasMicroDataItemPropQueryInput(String html) { return hasItemProp(html, "query-input"); }
	public static boolean hasMicroDataItemPropRatingValue(String html) { return hasItemProp(html, "ratingValue"); }
	public static boolean hasMicroDataItemPropReview(String html) { return hasItemProp(html, "review"); }
	public static boolean hasMicroDataItemPropReviewCount(String html) { return hasItemProp(html, "reviewCount"); }
	public static boolean hasMicroDataItemPropReviewRating(String html) { return hasItemProp(html, "reviewRating"); }
	public static boolean hasMicroDataItemPropStreetAddress(String html) { return hasItemProp(html, "streetAddress"); }
	public static boolean hasMicroDataItemPropSuggestedAnswer(String html) { return hasItemProp(html, "suggestedAnswer"); }
	/**
	 * Only an itemprop named target counts. A link's target= attribute is never read.
	 */
	public static boolean hasMicroDataItemPropTarget(String html) { return hasItemProp(html, "target"); }
	public static boolean hasMicroDataItemPropTelephone(String html) { return hasItemProp(html, "telephone"); }
	public static boolean hasMicroDataItemPropText(String html) { return hasItemProp(html, "text"); }
	public static boolean hasMicroDataItemPropThumbnail(String html) { return hasItemProp(html, "thumbnail"); }
	/**
	 * The token is compared ignoring case, so a page written with upVoteCount also matches.
	 */
	public static boolean hasMicroDataItemPropUpVoteCount(String html) { return hasItemProp(html, "upvoteCount"); }
	/**
	 * Only the itemprop url counts; href values are not looked at.
	 */
	public static boolean hasMicroDataItemPropUrl(String html) { return hasItemProp(html, "url"); }
	public static boolean hasMicroDataItemPropVideo(String html) { return hasItemProp(html, "video"); }

	// rel="author" (microformats rel-author), not a class name.
	public static boolean hasMicroFormatAuthor(String html) { return hasAttributeToken(html, "rel", "author"); }
	/**
	 * These are class-name checks. The class token must equal the name exactly, so a longer name
	 * such as dt-published-at does not count.
	 */
	public static boolean hasMicroFormatDTPublished(String html) { return hasClassToken(html, "dt-published"); }
	public static boolean hasMicroFormatEContent(String html) { return hasClassToken(html, "e-content"); }
	public static boolean hasMicroFormatEDescription(String html) { return hasClassToken(html, "e-description"); }
	/**
	 * entry-content and entry-title are classic class names. The microformats 2 e-content is seen
	 * only by hasMicroFormatEContent.
	 */
	public static boolean hasMicroFormatEntryContent(String html) { return hasClassToken(html, "entry-content"); }
	public static boolean hasMicroFormatEntryTitle(String html) { return hasClassToken(html, "entry-title"); }
	/**
	 * Each of these four accepts either the microformats 2 root name or the classic root name.
	 */
	public static boolean hasMicroFormatHCard(String html) { return hasClassToken(html, "h-card", "vcard"); }
	public static boolean hasMicroFormatHEntry(String html) { return hasClassToken(html, "h-entry", "hentry"); }
	public static boolean hasMicroFormatHProduct(String html) { return hasClassToken(html, "h-product", "hproduct"); }
	public static boolean hasMicroFormatHReview(String html) { return hasClassToken(html, "h-review", "hreview"); }
	public static boolean hasMicroFormatPAuthor(String html) { return hasClassToken(html, "p-author"); }
	public static boolean hasMicroFormatPBrand(String html) { return hasClassToken(html, "p-brand"); }
	public static boolean hasMicroFormatPCategory(String html) { return hasClassToken(html, "p-category"); }
	public static boolean hasMicroFormatPName(String html) { return hasClassToken(html, "p-name"); }
	public static boolean hasMicroFormatPPrice(String html) { return hasClassToken(html, "p-price"); }
	public static boolean hasMicroFormatPRating(String html) { return hasClassToken(html, "p-rating"); }
	public static boolean hasMicroFormatPReview(String html) { return hasClassToken(html, "p-review"); }
	public static boolean hasMicroFormatPSummary(String html) { return hasClassToken(html, "p-summary"); }
	/**
	 * Only the exact class published counts. dt-published is a different token and is seen by
	 * hasMicroFormatDTPublished.
	 */
	public static boolean hasMicroFormatPublished(String html) { return hasClassToken(html, "published"); }
	public static boolean hasMicroFormatUEmail(String html) { return hasClassToken(html, "u-email"); }
	public static boolean hasMicroFormatUIndentifier(String html) { return hasClassToken(html, "u-identifier"); }
	public static boolean hasMicroFormatUPhoto(String html) { return hasClassToken(html, "u-photo"); }
	public static boolean hasMicroFormatUUrl(String html) { return hasClassToken(html, "u-url"); }

}
