/*
 * Works on raw HTML strings with regular expressions only, without a DOM. visible first blanks
 * comments and empties script and style bodies, so later scans cannot see tags inside them.
 * elements pairs the start and end tags of one name by depth, attributes turns one start tag into
 * a map, and text and cleanHtml turn markup into plain text through decode. Public members are
 * thin wrappers that choose a tag, attribute, meta name or URL pattern and pass it to one of these
 * helpers. Nothing is cached between calls, and elements and parseRawContents compile a new
 * pattern on every call.
 */
package cora.util;

import cora.model.FormTag;
import cora.model.Image;
import cora.model.Link;
import cora.model.LinkTag;
import cora.model.Taglet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts parts of a fetched page: element texts, single elements, meta tags, attribute values,
 * links, images and forms, social and mailto link targets, and the visible text (cleanHtml).
 * Every member takes the page, or a fragment of it, in any letter case; null gives an empty list,
 * "" or null as each member states, never an exception. Lists are mutable, in document order,
 * repeats included. Element texts have their inner tags replaced by spaces, entities decoded and
 * spaces collapsed; line breaks stay. A nested element of the same name yields its own entry, and
 * the outer entry includes its text. An element that is never closed (such as p, li or option)
 * ends where the next element of the same name starts.
 */
public class WebPageUtil {

	/**
	 * CASE_INSENSITIVE lets tag names match in any case, and DOTALL lets .*? run across lines, so
	 * an element spanning many lines is a single match.
	 */
	private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS;

	private static final Pattern commentPat = Pattern.compile("<!--(.*?)-->", FLAGS);
	private static final Pattern doctypePat = Pattern.compile("<!DOCTYPE[^>]*>", FLAGS);
	/**
	 * The lookahead after the name keeps <header> from matching <head, and the lazy .*? stops at
	 * the first </head>.
	 */
	private static final Pattern headPat = Pattern.compile("<head(?=[\\s>/])[^>]*>(.*?)</head\\s*>", FLAGS);
	private static final Pattern bodyOpenPat = Pattern.compile("<body(?=[\\s>/])[^>]*>", FLAGS);
	private static final Pattern bodyClosePat = Pattern.compile("</body\\s*>", FLAGS);
	private static final Pattern titlePat = Pattern.compile("<title(?=[\\s>/])[^>]*>(.*?)</title\\s*>", FLAGS);
	/**
	 * The \\1 back-reference makes a script block end only at </script>, never at </style>. A
	 * block with no end tag is not matched and stays in the text.
	 */
	private static final Pattern hiddenPat = Pattern.compile("<(script|style|noscript|template|svg)(?=[\\s>/])[^>]*>.*?</\\1\\s*>", FLAGS);
	/**
	 * Group 2 keeps the start tag's attributes, so visible can rebuild an empty element that has
	 * the same attributes.
	 */
	private static final Pattern codePat = Pattern.compile("<(script|style)(?=[\\s>/])([^>]*)>.*?</\\1\\s*>", FLAGS);
	/**
	 * A < followed by a letter, /, ! or ? opens a tag. A lone < before a space, as in a < b, is
	 * left as text.
	 */
	private static final Pattern tagPat = Pattern.compile("<[a-z/!?][^>]*>", FLAGS);
	private static final Pattern startTagPat = Pattern.compile("<([a-z][\\w:\\-]*)([^>]*)>", FLAGS);
	/**
	 * Groups 2 to 4 hold double-quoted, single-quoted and bare values. A name without = has none,
	 * and attributes maps it to "".
	 */
	private static final Pattern attributePat = Pattern.compile("([^\\s=/>\"']+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>\"']+)))?", FLAGS);
	/**
	 * Only entities closed by a semicolon are touched: &amp; decodes, while &amp with no semicolon
	 * stays as written.
	 */
	private static final Pattern entityPat = Pattern.compile("&(#\\d{1,7}|#x[0-9a-f]{1,6}|[a-z]{2,8});", FLAGS);
	/**
	 * This covers horizontal whitespace and non-breaking spaces only; \n is left for lineBreakPat.
	 */
	private static final Pattern spacePat = Pattern.compile("[ \\t\\x0B\\f\\r\\u00A0]+", FLAGS);
	/**
	 * A newline, the blanks after it and one space before it become a single \n, so "a \n  \n b"
	 * gives "a\nb".
	 */
	private static final Pattern lineBreakPat = Pattern.compile(" ?\\n[\\s\\u00A0]*", FLAGS);
	private static final Pattern whitespacePat = Pattern.compile("[\\s\\u00A0]+", FLAGS);
	/**
	 * Captures the encoding name after charset=, with or without quotes: text/html; charset=utf-8
	 * gives utf-8.
	 */
	private static final Pattern charsetPat = Pattern.compile("charset\\s*=\\s*[\"']?([\\w.:\\-]+)", FLAGS);

	private static final Pattern emailPat = Pattern.compile("(?<![\\w.+\\-])[\\w.+\\-]+@[a-z0-9\\-]+(?:\\.[a-z0-9\\-]+)*\\.(?!(?:png|jpe?g|gif|webp|svg)\\b)[a-z]{2,}\\b", FLAGS);
	/**
	 * Matches forms such as (555) 123-4567, 555.123.4567 and +1 555 123 4567. The lookarounds stop
	 * a match inside a longer run of digits.
	 */
	private static final Pattern usPhonePat = Pattern.compile("(?<![\\w+])(?:\\+?1[\\s.\\-]?)?(?:\\(\\d{3}\\)\\s?|\\d{3}[\\s.\\-])\\d{3}[\\s.\\-]\\d{4}(?!\\d)", FLAGS);
	/**
	 * The whole source is searched, so any of these script URLs or call forms counts, whether it
	 * sits in a script tag, an attribute or plain text.
	 */
	private static final Pattern analyticsPat = Pattern.compile("google-analytics\\.com/(?:analytics|ga|urchin)\\.js|googletagmanager\\.com/gtag/js|gtag\\(\\s*['\"]config['\"]\\s*,\\s*['\"](?:G|UA)-|\\bga\\(\\s*['\"]create['\"]|\\b_gaq\\b", FLAGS);

	/**
	 * Anchors every social pattern at the start of the URL and accepts http, https or a
	 * protocol-relative //, so a relative path never matches.
	 */
	private static final String URL = "^(?:https?:)?//";
	/**
	 * The negative lookahead drops paths that are not accounts, such as sharer or groups. The
	 * trailing $ allows only a query or fragment after the name, so facebook.com/name/photos is
	 * not an account.
	 */
	private static final Pattern facebookAccountPat = Pattern.compile(URL + "(?:[\\w\\-]+\\.)?(?:facebook|fb)\\.com/(?!(?:sharer|share|pages|plugins|tr|dialog|groups|events|hashtag|l\\.php|login)\\b)[\\w.\\-]+/?(?:[?#].*)?$", FLAGS);
	private static final Pattern facebookPagePat = Pattern.compile(URL + "(?:[\\w\\-]+\\.)?(?:facebook|fb)\\.com/pages/", FLAGS);
	private static final Pattern facebookSharePat = Pattern.compile(URL + "(?:[\\w\\-]+\\.)?facebook\\.com/(?:sharer|share\\b|dialog/(?:share|feed))", FLAGS);
	/**
	 * Handles on twitter.com or x.com count, with or without @, up to 30 word characters. Intent
	 * and share paths are left to twitterSharePat.
	 */
	private static final Pattern twitterAccountPat = Pattern.compile(URL + "(?:www\\.|mobile\\.)?(?:twitter|x)\\.com/(?!(?:share|intent|search|hashtag|home|i)\\b)@?\\w{1,30}/?(?:[?#].*)?$", FLAGS);
	private static final Pattern twitterSharePat = Pattern.compile(URL + "(?:www\\.|mobile\\.)?(?:twitter|x)\\.com/(?:share|intent/tweet)\\b", FLAGS);
	/**
	 * Only the /in/ path counts, and [^/?#]+ needs at least one character of profile name.
	 */
	private static final Pattern linkedInAccountPat = Pattern.compile(URL + "(?:[\\w\\-]+\\.)?linkedin\\.com/in/[^/?#]+", FLAGS);
	private static final Pattern linkedInPagePat = Pattern.compile(URL + "(?:[\\w\\-]+\\.)?linkedin\\.com/company/[^/?#]+", FLAGS);
	private static final Pattern googlePlusAccountPat = Pattern.compile(URL + "plus\\.google\\.com/(?:u/\\d+/)?(?:\\+[\\w.\\-]+|\\d{10,})/?(?:(?:posts|about)\\b.*)?(?:[?#].*)?$", FLAGS);
	private static final Pattern googlePlusPagePat = Pattern.compile(URL + "plus\\.google\\.com/(?:u/\\d+/)?(?:b/\\d+|pages|communities)/", FLAGS);
	private static final Pattern googlePlusSharePat = Pattern.compile(URL + "plus\\.google\\.com/share\\b", FLAGS);
	/**
	 * Post, reel, explore and account paths are excluded; any other first path segment counts as a
	 * page.
	 */
	private static final Pattern instagramPagePat = Pattern.compile(URL + "(?:www\\.)?instagram\\.com/(?!(?:p|explore|accounts|reel)/)[\\w.]+", FLAGS);
	/**
	 * Any subdomain except www, assets, static, media and secure is taken as a blog page.
	 */
	private static final Pattern tumblrPagePat = Pattern.compile(URL + "(?!(?:www|assets|static|media|secure)\\.)[\\w\\-]+\\.tumblr\\.com", FLAGS);
	private static final Pattern youTubeAccountPat = Pattern.compile(URL + "(?:www\\.|m\\.)?youtube\\.com/(?:user/|channel/|c/|@)[\\w.\\-]+", FLAGS);
	private static final Pattern mailToPat = Pattern.compile("^mailto:([^?]*)", FLAGS);

	/**
	 * Only these named entities are decoded. decode leaves an unknown name such as &eacute;
	 * exactly as written.
	 */
	private static final Map<String, String> entities = Map.ofEntries(Map.entry("amp", "&"), Map.entry("nbsp", " "),
			Map.entry("quot", "\""), Map.entry("apos", "'"), Map.entry("lt", "<"), Map.entry("gt", ">"),
			Map.entry("copy", "\u00A9"), Map.entry("reg", "\u00AE"), Map.entry("trade", "\u2122"),
			Map.entry("mdash", "\u2014"), Map.entry("ndash", "\u2013"), Map.entry("hellip", "\u2026"),
			Map.entry("lsquo", "\u2018"), Map.entry("rsquo", "\u2019"), Map.entry("ldquo", "\u201C"),
			Map.entry("rdquo", "\u201D"));

	// ---- Family A: texts of every element of one name ----

	public static List<String> parseAbbrTags(String html) { return parseElementTexts(html, "abbr"); }
	/**
	 * Every wrapper in this family goes through parseElementTexts, which works on visible text, so
	 * elements written inside comments or script bodies are not returned.
	 */
	public static List<String> parseAddressTags(String html) { return parseElementTexts(html, "address"); }
	public static List<String> parseArticleTags(String html) { return parseElementTexts(html, "article"); }
	public static List<String> parseAsideTags(String html) { return parseElementTexts(html, "aside"); }
	/**
	 * The lookahead in elements keeps <br>, <body> and <button> out of the b results.
	 */
	public static List<String> parseBTags(String html) { return parseElementTexts(html, "b"); }
	public static List<String> parseBlockquoteTags(String html) { return parseElementTexts(html, "blockquote"); }
	public static List<String> parseButtonTags(String html) { return parseElementTexts(html, "button"); }
	public static List<String> parseCaptionTags(String html) { return parseElementTexts(html, "caption"); }
	public static List<String> parseCiteTags(String html) { return parseElementTexts(html, "cite"); }
	public static List<String> parseCodeTags(String html) { return parseElementTexts(html, "code"); }
	public static List<String> parseDelTags(String html) { return parseElementTexts(html, "del"); }
	public static List<String> parseDetailsTags(String html) { return parseElementTexts(html, "details"); }
	public static List<String> parseDfnTags(String html) { return parseElementTexts(html, "dfn"); }
	public static List<String> parseDialogTags(String html) { return parseElementTexts(html, "dialog"); }
	public static List<String> parseDivTags(String html) { return parseElementTexts(html, "div"); }
	public static List<String> parseEmTags(String html) { return parseElementTexts(html, "em"); }
	public static List<String> parseFieldSetTags(String html) { return parseElementTexts(html, "fieldset"); }
	public static List<String> parseFigcaptionTags(String html) { return parseElementTexts(html, "figcaption"); }
	public static List<String> parseFigureTags(String html) { return parseElementTexts(html, "figure"); }
	public static List<String> parseFooterTags(String html) { return parseElementTexts(html, "footer"); }
	/**
	 * This returns texts only. parseFormTags returns the same elements with their action, method
	 * and raw inner html.
	 */
	public static List<String> parseFormTagContents(String html) { return parseElementTexts(html, "form"); }
	public static List<String> parseH1Tags(String html) { return parseElementTexts(html, "h1"); }
	public static List<String> parseH2Tags(String html) { return parseElementTexts(html, "h2"); }
	public static List<String> parseH3Tags(String html) { return parseElementTexts(html, "h3"); }
	public static List<String> parseH4Tags(String html) { return parseElementTexts(html, "h4"); }
	public static List<String> parseH5Tags(String html) { return parseElementTexts(html, "h5"); }
	public static List<String> parseH6Tags(String html) { return parseElementTexts(html, "h6"); }
	public static List<String> parseHeaderTags(String html) { return parseElementTexts(html, "header"); }
	/**
	 * img and input fail the check after the name, so only i elements are returned.
	 */
	public static List<String> parseITags(String html) { return parseElementTexts(html, "i"); }
	public static List<String> parseInsTags(String html) { return parseElementTexts(html, "ins"); }
	public static List<String> parseLabelTags(String html) { return parseElementTexts(html, "label"); }
	public static List<String> parseLegendTags(String html) { return parseElementTexts(html, "legend"); }
	/**
	 * li and p often lack end tags: <li>a<li>b</ul> gives "a" and "b", because the first li ends
	 * where the second starts and tags in the last one become spaces.
	 */
	public static List<String> parseLiTags(String html) { return parseElementTexts(html, "li"); }
	public static List<String> parseMainTags(String html) { return parseElementTexts(html, "main"); }
	public static List<String> parseMarkTags(String html) { return parseElementTexts(html, "mark"); }
	public static List<String> parseNavTags(String html) { return parseElementTexts(html, "nav"); }
	/**
	 * The noscript text is returned here, although cleanHtml drops it from the visible text.
	 */
	public static List<String> parseNoScriptTags(String html) { return parseElementTexts(html, "noscript"); }
	public static List<String> parseOptionTags(String html) { return parseElementTexts(html, "option"); }
	public static List<String> parsePTags(String html) { return parseElementTexts(html, "p"); }
	public static List<String> parsePreTags(String html) { return parseElementTexts(html, "pre"); }
	public static List<String> parseQTags(String html) { return parseElementTexts(html, "q"); }
	public static List<String> parseSampTags(String html) { return parseElementTexts(html, "samp"); }
	public static List<String> parseSectionTags(String html) { return parseElementTexts(html, "section"); }
	public static List<String> parseSpanTags(String html) { return parseElementTexts(html, "span"); }
	public static List<String> parseStrikeTags(String html) { return parseElementTexts(html, "strike"); }
	public static List<String> parseStrongTags(String html) { return parseElementTexts(html, "strong"); }
	public static List<String> parseSubTags(String html) { return parseElementTexts(html, "sub"); }
	public static List<String> parseSummaryTags(String html) { return parseElementTexts(html, "summary"); }
	/**
	 * The template content is returned here, although cleanHtml drops it from the visible text.
	 */
	public static List<String> parseTemplateTags(String html) { return parseElementTexts(html, "template"); }
	public static List<String> parseUTags(String html) { return parseElementTexts(html, "u"); }

	/** Raw source inside each script element; "" for an external script. */
	public static List<String> parseScriptTags(String html) { return parseRawContents(html, "script"); }

	/** Raw CSS inside each style element. */
	public static List<String> parseStyleTags(String html) { return parseRawContents(html, "style"); }

	// ---- Family B: single elements ----

	/** Text of the first title element, "" when there is none. */
	public static String parseTitleTag(String html) {
		// The match is lazy up to the first </title>, and text decodes entities, so A &amp; B
		// gives A & B.
		Matcher m = titlePat.matcher(html == null ? "" : html);
		return m.find() ? text(m.group(1)) : "";
	}

	/** Raw inner html of the head element, or null. */
	public static String parseHeadTag(String html) {
		// The content is returned raw, with entities and tags untouched. A head without an end tag
		// gives null.
		Matcher m = headPat.matcher(html == null ? "" : html);
		return m.find() ? m.group(1) : null;
	}

	/** Raw inner html of the body element (to its last end tag, else to the end), or null. */
	public static String parseBodyTag(String html) {
		Matcher m = bodyOpenPat.matcher(html == null ? "" : html);
		if (!m.find()) {
			return null;
		}
		int end = html.length();
		Matcher c = bodyClosePat.matcher(html).region(m.end(), html.length());
		// region starts the search after the opening tag, and the loop keeps the last end tag
		// found, so an earlier stray </body> stays inside the result.
		while (c.find()) {
			end = c.start();
		}
		return html.substring(m.end(), end);
	}

	// ---- Family C: meta tags ----

	public static String parseMetaDescription(String html) { return nz(metaContent(html, "name", "description")); }
	/**
	 * Wrappers that use nz return "" when the tag is missing, while the others return null, so
	 * callers must know which kind they call.
	 */
	public static String parseMetaKeywords(String html) { return nz(metaContent(html, "name", "keywords")); }
	public static String parseMetaViewport(String html) { return metaContent(html, "name", "viewport"); }
	public static String parseMetaGoogleVerify(String html) { return metaContent(html, "name", "google-site-verification"); }
	public static String parseMetaOGTitle(String html) { return nz(metaContent(html, "property", "og:title")); }
	public static String parseMetaOGDescription(String html) { return nz(metaContent(html, "property", "og:description")); }
	public static String parseMetaOGSiteName(String html) { return nz(metaContent(html, "property", "og:site_name")); }
	public static String parseMetaOGType(String html) { return metaContent(html, "property", "og:type"); }
	/**
	 * Whichever of og:image and og:image:url comes first in the page wins.
	 */
	public static String parseMetaOGImage(String html) { return metaContent(html, "property", "og:image", "og:image:url"); }
	public static String parseMetaOGVideo(String html) { return metaContent(html, "property", "og:video", "og:video:url"); }
	/**
	 * Every generator tag is returned in page order, each content trimmed.
	 */
	public static List<String> parseMetaGeneratorTags(String html) { return metaContents(html, "name", "generator"); }

	/** The charset of a meta charset tag or of a meta http-equiv Content-Type tag, or null. */
	public static String parseMetaCharset(String html) {
		// Meta tags are tried in page order, and the first one that yields a non-blank value wins,
		// whether it came from charset or from http-equiv.
		for (Map<String, String> meta : startTags(html, "meta")) {
			String value = meta.containsKey("charset") ? meta.get("charset") : null;
			// http-equiv is compared ignoring case. The content is read only when the tag has no
			// charset attribute at all.
			if (value == null && "content-type".equalsIgnoreCase(meta.get("http-equiv")) && meta.get("content") != null) {
				Matcher m = charsetPat.matcher(meta.get("content"));
				value = m.find() ? m.group(1) : null;
			}
			// A blank value is skipped, and the search goes on to later tags.
			if (value != null && !value.trim().isEmpty()) {
				return value.trim();
			}
		}
		return null;
	}

	// ---- Family D: attribute values on every start tag ----

	public static List<String> parseAltAttributes(String html) { return attributeValues(html, "alt"); }
	/**
	 * attributes lower-cases names, so ID= and id= both count. Only the first occurrence of a name
	 * on one tag is kept, and a bare attribute gives "".
	 */
	public static List<String> parseClassAttributes(String html) { return attributeValues(html, "class"); }
	public static List<String> parseIdAttributes(String html) { return attributeValues(html, "id"); }
	public static List<String> parseNameAttributes(String html) { return attributeValues(html, "name"); }
	public static List<String> parseTitleAttributes(String html) { return attributeValues(html, "title"); }
	public static List<String> parseValueAttributes(String html) { return attributeValues(html, "value"); }

	// ---- Family E: structured tags ----

	/** One Link per a element: raw href (null if none), anchor text (never null), rel, type, title. */
	public static List<Link> parseATags(String html) {
		List<Link> links = new ArrayList<>();
		// visible runs first, so links inside comments or scripts are left out. The lookahead in
		// elements keeps abbr, area and aside out.
		for (String[] e : elements(visible(html), "a")) {
			Map<String, String> a = attributes(e[0]);
			// The anchor text goes through text, so nested tags such as an img leave only spaces,
			// and a link holding nothing but an image gets "".
			Link link = new Link(a.get("href"), text(e[1]));
			link.setRel(a.get("rel"));
			link.setType(a.get("type"));
			link.setTitle(a.get("title"));
			links.add(link);
		}
		return links;
	}

	/** One LinkTag per link tag, with href, rel, hreflang and type. */
	public static List<LinkTag> parseLinkTags(String html) {
		List<LinkTag> tags = new ArrayList<>();
		// link is a void tag, so only start tags are read. A self-closing <link/> is included,
		// because the / falls outside every attribute name.
		for (Map<String, String> a : startTags(html, "link")) {
			LinkTag tag = new LinkTag(a.get("href"), a.get("rel"), a.get("hreflang"));
			tag.setType(a.get("type"));
			tags.add(tag);
		}
		return tags;
	}

	/** The link tags whose rel names a stylesheet. */
	public static List<LinkTag> parseCssIncludes(String html) {
		List<LinkTag> tags = parseLinkTags(html);
		// rel is lower-cased because values keep their case. Any rel containing stylesheet counts,
		// "alternate stylesheet" included.
		tags.removeIf(t -> t.getRel() == null || !t.getRel().toLowerCase().contains("stylesheet"));
		return tags;
	}

	/** The src of every script tag that has one. */
	public static List<String> parseScriptIncludes(String html) {
		List<String> srcs = new ArrayList<>();
		// Comments are not removed here, so a commented-out script still counts. Only script
		// elements that have an end tag are found, and style blocks pass the same src test.
		Matcher m = codePat.matcher(html == null ? "" : html);
		while (m.find()) {
			// A start tag is rebuilt from group 2 so attributes can parse it; the rebuilt name
			// plays no part in the src lookup.
			String src = attributes("<script" + m.group(2) + ">").get("src");
			if (src != null) srcs.add(src);
		}
		return srcs;
	}

	/** One Image per img tag: src, alt (null without an alt attribute) and title. */
	public static List<Image> parseImageTags(String html) {
		List<Image> images = new ArrayList<>();
		// A bare alt gives "", so an empty alt text and a missing one can be told apart.
		for (Map<String, String> a : startTags(html, "img")) {
			Image image = new Image(a.get("src"), a.get("alt"));
			image.setTitle(a.get("title"));
			images.add(image);
		}
		return images;
	}

	/** One FormTag per form element, with its action, method and inner html. */
	public static List<FormTag> parseFormTags(String html) {
		List<FormTag> forms = new ArrayList<>();
		// e[1] comes from the visible page, so comments inside the form are already spaces and
		// script bodies are already empty.
		for (String[] e : elements(visible(html), "form")) {
			Map<String, String> a = attributes(e[0]);
			forms.add(new FormTag(a.get("action"), a.get("method"), e[1]));
		}
		return forms;
	}

	// ---- Family F: markup structure ----

	public static List<String> parseComments(String html) { return matches(html, commentPat, 1); }
	/**
	 * This returns the whole doctype tag as written, whereas parseComments returns only the text
	 * between the comment markers.
	 */
	public static List<String> parseDocTypeTags(String html) { return matches(html, doctypePat, 0); }

	/** Every start and self-closing tag (not end tags, comments or the doctype), as written. */
	public static List<String> parseHTMLTags(String html) {
		List<String> tags = new ArrayList<>();
		// Comments become spaces and script and style bodies are emptied first, so tags written
		// inside them are not reported. The rebuilt script and style start tags keep their
		// attributes.
		String source = codePat.matcher(commentPat.matcher(html == null ? "" : html).replaceAll(" ")).replaceAll("<$1$2></$1>");
		HtmlTagletStream stream = new HtmlTagletStream(source);
		for (Taglet t = stream.nextTaglet(); t != null; t = stream.nextTaglet()) {
			// The rebuilt script and style elements therefore appear only as their start tags.
			if (!t.isContent() && !t.isClose() && !t.getToken().startsWith("<!")) tags.add(t.getToken());
		}
		return tags;
	}

	// ---- Family G: link targets (href, src and data-href values), one per occurrence ----

	public static List<String> parseFacebookAccounts(String html) { return hrefTargets(html, facebookAccountPat); }
	/**
	 * All of these read href, src and data-href from start tags outside comments and scripts,
	 * trimmed. The whole URL is returned unless the pattern has a capture group.
	 */
	public static List<String> parseFacebookPages(String html) { return hrefTargets(html, facebookPagePat); }
	public static List<String> parseFacebookShareTargets(String html) { return hrefTargets(html, facebookSharePat); }
	public static List<String> parseTwitterAccounts(String html) { return hrefTargets(html, twitterAccountPat); }
	public static List<String> parseTwitterShareTargets(String html) { return hrefTargets(html, twitterSharePat); }
	public static List<String> parseLinkedInAccounts(String html) { return hrefTargets(html, linkedInAccountPat); }
	public static List<String> parseLinkedInPages(String html) { return hrefTargets(html, linkedInPagePat); }
	public static List<String> parseGooglePlusAccounts(String html) { return hrefTargets(html, googlePlusAccountPat); }
	public static List<String> parseGooglePlusPages(String html) { return hrefTargets(html, googlePlusPagePat); }
	public static List<String> parseGooglePlusShareTargets(String html) { return hrefTargets(html, googlePlusSharePat); }
	public static List<String> parseInstagramPages(String html) { return hrefTargets(html, instagramPagePat); }
	public static List<String> parseTumblrPages(String html) { return hrefTargets(html, tumblrPagePat); }
	public static List<String> parseYouTubeAccounts(String html) { return hrefTargets(html, youTubeAccountPat); }
	/**
	 * Each value is tried against the patterns in turn, and the first match ends the search, so
	 * one link value is listed once even in the combined lists.
	 */
	public static List<String> parseSocialAccounts(String html) { return hrefTargets(html, facebookAccountPat, twitterAccountPat, linkedInAccountPat, googlePlusAccountPat, youTubeAccountPat); }
	/**
	 * A Facebook /pages/ URL fails the account lookahead, so it appears here and not in
	 * parseSocialAccounts.
	 */
	public static List<String> parseSocialPages(String html) { return hrefTargets(html, facebookPagePat, linkedInPagePat, googlePlusPagePat, instagramPagePat, tumblrPagePat); }
	public static List<String> parseSocialShareTargets(String html) { return hrefTargets(html, facebookSharePat, twitterSharePat, googlePlusSharePat); }
	/** The address of each mailto link. */
	public static List<String> parseMailToTargets(String html) { return hrefTargets(html, mailToPat); }

	// ---- Family H: text patterns ----

	/** Every e-mail address in the page source, mailto links included. */
	public static List<String> parseEmailAddresses(String html) { return matches(html, emailPat, 0); }
	/** Every US phone number in the visible text. */
	public static List<String> parseUSPhoneNumbers(String html) { return matches(cleanHtml(html), usPhonePat, 0); }

	// ---- Family I and J ----

	/**
	 * The visible text: head, script, style, noscript, template and svg blocks and comments
	 * dropped, every tag replaced by a space, entities decoded, whitespace collapsed to single
	 * spaces, trimmed. "" for null.
	 */
	public static String cleanHtml(String html) {
		if (html == null) {
			return "";
		}
		// Comments go first so that tags and blocks inside them are not seen by later steps. Each
		// removal leaves a space so the words on either side stay apart.
		String s = commentPat.matcher(html).replaceAll(" ");
		// The whole head goes, title included; parseTitleTag reads the title separately.
		s = headPat.matcher(s).replaceAll(" ");
		// Hidden blocks go before the tag pass; otherwise their text would remain once their tags
		// became spaces.
		s = hiddenPat.matcher(s).replaceAll(" ");
		s = tagPat.matcher(s).replaceAll(" ");
		// Decoding after tag removal keeps &lt;b&gt; as the literal text <b> instead of a tag, and
		// a decoded nbsp then collapses with the other whitespace.
		return whitespacePat.matcher(decode(s)).replaceAll(" ").trim();
	}

	public static boolean hasGoogleAnalytics(String html) {
		return html != null && analyticsPat.matcher(html).find();
	}

	// ---- helpers ----

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** The page without comments and without the content of script and style elements. */
	private static String visible(String html) {
		if (html == null) return "";
		// Script and style bodies are emptied but their start tags kept, as in <script
		// src=x></script>, so start-tag scans still see them while markup inside the code stays
		// hidden.
		return codePat.matcher(commentPat.matcher(html).replaceAll(" ")).replaceAll("<$1$2></$1>");
	}

	private static List<String> parseElementTexts(String html, String name) {
		List<String> texts = new CopyOnWriteArrayList<>();
		for (String[] e : elements(visible(html), name)) {
			texts.add(text(e[1]));
		}
		return texts;
	}

	private static List<String> parseRawContents(String html, String name) {
		List<String> contents = new CopyOnWriteArrayList<>();
		// This runs on the raw page and returns group 1 untouched, with no decoding or trimming.
		// An element with no end tag is not returned.
		Matcher m = Pattern.compile("<" + name + "(?=[\\s>/])[^>]*>(.*?)</" + name + "\\s*>", FLAGS).matcher(html == null ? "" : html);
		while (m.find()) {
			contents.add(m.group(1));
		}
		return contents;
	}

	/**
	 * Every element of the name, in document order of its start tag, as {start tag, inner html}.
	 * Start and end tags are paired by nesting depth; an unclosed element ends at the next start
	 * tag of the same name, or at the end of the input.
	 */
	private static List<String[]> elements(String html, String name) {
		// Each entry in found is {start of start tag, end of start tag, start of end tag}. open is
		// a stack of unclosed elements whose third slot remembers where the next same-name start
		// tag began.
		List<int[]> found = new ArrayList<>();
		List<int[]> open = new ArrayList<>();
		// Start and end tags are matched in one pass, and group 1 holds the slash of an end tag.
		// The lookahead stops p from matching pre or param.
		Matcher m = Pattern.compile("<(/?)" + Pattern.quote(name) + "(?=[\\s>/])[^>]*>", FLAGS).matcher(html);
		while (m.find()) {
			if (m.group(1).isEmpty()) {
				// A self-closing tag is neither pushed nor paired, so it yields no entry.
				if (!m.group().endsWith("/>")) {
					// Every open element that has no cut-off yet gets this start as its fallback
					// end, which is used only if it is never closed.
					for (int[] o : open) if (o[2] < 0) o[2] = m.start();
					open.add(new int[] { m.start(), m.end(), -1 });
				}
			} else if (!open.isEmpty()) {
				// An end tag closes the innermost open element. An end tag with nothing open is
				// ignored.
				int[] o = open.remove(open.size() - 1);
				found.add(new int[] { o[0], o[1], m.start() });
			}
		}
		// Elements never closed end at the next same-name start tag, or else at the end of the
		// text: <p>a<p>b gives a and b.
		for (int[] o : open) {
			found.add(new int[] { o[0], o[1], o[2] < 0 ? html.length() : o[2] });
		}
		// Pairs are recorded in closing order, so sorting by start position restores page order,
		// and the outer of two nested divs comes first.
		found.sort(Comparator.comparingInt(f -> f[0]));
		List<String[]> result = new ArrayList<>();
		for (int[] f : found) {
			result.add(new String[] { html.substring(f[0], f[1]), html.substring(f[1], Math.max(f[1], f[2])) });
		}
		return result;
	}

	/** Inner html to text: tags become spaces, entities decoded, spaces collapsed, lines kept. */
	private static String text(String inner) {
		// Tags become spaces before decoding, so encoded markup such as &lt;i&gt; stays as text.
		String s = decode(tagPat.matcher(inner).replaceAll(" "));
		s = spacePat.matcher(s).replaceAll(" ");
		// The final trim also removes a leading or trailing \n.
		return lineBreakPat.matcher(s).replaceAll("\n").trim();
	}

	private static String decode(String s) {
		// With no & there is nothing to decode, and the same string comes back.
		if (s.indexOf('&') < 0) return s;
		StringBuilder sb = new StringBuilder();
		Matcher m = entityPat.matcher(s);
		while (m.find()) {
			// The name is lower-cased so &AMP; and &Amp; decode like &amp;, because the map has
			// lower-case keys.
			String e = m.group(1).toLowerCase();
			String r = entities.get(e);
			if (e.startsWith("#")) {
				try {
					// Hex follows #x and decimal follows #. Both can exceed the largest code
					// point, and such values become a space, as do digits that fail to parse.
					int cp = e.startsWith("#x") ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1));
					r = Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : " ";
				} catch (NumberFormatException ex) {
					r = " ";
				}
			}
			// quoteReplacement keeps a decoded $ or \ literal. An unknown name is written back
			// unchanged.
			m.appendReplacement(sb, Matcher.quoteReplacement(r == null ? m.group() : r));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Attributes of one start tag, names lower-cased, values entity-decoded; the first of a name wins. */
	private static Map<String, String> attributes(String tag) {
		Map<String, String> map = new HashMap<>();
		Matcher t = startTagPat.matcher(tag);
		// lookingAt needs the string to begin with a start tag; anything else gives an empty map.
		if (t.lookingAt()) {
			// Only the text after the tag name is scanned, so the name itself is never taken as an
			// attribute.
			Matcher m = attributePat.matcher(t.group(2));
			while (m.find()) {
				// A bare attribute such as disabled gets "", while a missing one is absent from
				// the map, which is how callers tell the two apart.
				String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : "";
				// putIfAbsent keeps the first of repeated names: <a href=x HREF=y> gives href x.
				map.putIfAbsent(m.group(1).toLowerCase(), decode(value));
			}
		}
		return map;
	}

	/** Attribute maps of every start tag of the name (all tags for null), outside comments and scripts. */
	private static List<Map<String, String>> startTags(String html, String name) {
		List<Map<String, String>> tags = new ArrayList<>();
		// This runs on visible, so tags in comments are skipped, while the rebuilt script and
		// style start tags are still seen.
		Matcher m = startTagPat.matcher(visible(html));
		while (m.find()) {
			// A null name takes every start tag, as attributeValues and hrefTargets need.
			if (name == null || name.equalsIgnoreCase(m.group(1))) tags.add(attributes(m.group()));
		}
		return tags;
	}

	private static List<String> attributeValues(String html, String attr) {
		List<String> values = new CopyOnWriteArrayList<>();
		for (Map<String, String> a : startTags(html, null)) {
			// containsKey is used, so a bare attribute contributes "".
			if (a.containsKey(attr)) values.add(a.get(attr));
		}
		return values;
	}

	private static List<String> metaContents(String html, String attr, String... values) {
		List<String> contents = new CopyOnWriteArrayList<>();
		for (Map<String, String> meta : startTags(html, "meta")) {
			for (String value : values) {
				// equalsIgnoreCase(null) is false, so meta tags without the attribute are skipped.
				// The break stops one tag from being added twice when several values match it.
				if (value.equalsIgnoreCase(meta.get(attr)) && meta.get("content") != null) {
					// The content is trimmed here, unlike other attribute values.
					contents.add(meta.get("content").trim());
					break;
				}
			}
		}
		return contents;
	}

	/** The content of the first meta tag whose attr is one of the values, or null. */
	private static String metaContent(String html, String attr, String... values) {
		List<String> contents = metaContents(html, attr, values);
		return contents.isEmpty() ? null : contents.get(0);
	}

	private static List<String> matches(String html, Pattern p, int group) {
		List<String> found = new CopyOnWriteArrayList<>();
		Matcher m = p.matcher(html == null ? "" : html);
		while (m.find()) {
			found.add(m.group(group));
		}
		return found;
	}

	/** Each href, src or data-href value that one of the patterns finds; group 1 if it has one. */
	private static List<String> hrefTargets(String html, Pattern... patterns) {
		List<String> targets = new CopyOnWriteArrayList<>();
		for (Map<String, String> a : startTags(html, null)) {
			// The three attributes are checked independently, so a tag whose href and src both
			// match gives two entries.
			for (String key : new String[] { "href", "src", "data-href" }) {
				String url = a.get(key);
				if (url == null) continue;
				for (Pattern p : patterns) {
					// The URL is trimmed before matching because the patterns anchor at ^.
					Matcher m = p.matcher(url.trim());
					if (m.find()) {
						// groupCount depends on the pattern, not on the match, so patterns without
						// a capture give the whole trimmed URL and mailToPat gives its address.
						targets.add(m.groupCount() > 0 && m.group(1) != null ? m.group(1) : url.trim());
						break;
					}
				}
			}
		}
		return targets;
	}
}
