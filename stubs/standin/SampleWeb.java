/*
 * Part of the stand-in (see StandIn): the small sample web under web/<host>/..., read once at start.
 * It ranks the sample pages for the words of a query (search services), derives the query's
 * variations from the ranked pages, and counts backlinks from the links between the pages
 * (off-page service). Nothing here is a stored answer.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SampleWeb {

	public static final int GOOGLE = 0, MOBILE = 1, BING = 2;

	private static final int F = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", F);
	private static final Pattern DESC = Pattern.compile("<meta\\s+name=\"description\"\\s+content=\"([^\"]*)\"", F);
	private static final Pattern HEADING = Pattern.compile("<h[1-6][^>]*>(.*?)</h[1-6]>", F);
	private static final Pattern LINK = Pattern.compile("<a\\s([^>]*)>(.*?)</a>", F);
	private static final Pattern HREF = Pattern.compile("href=\"([^\"]*)\"", F);
	private static final Pattern REL = Pattern.compile("rel=\"([^\"]*)\"", F);
	private static final Pattern CANONICAL = Pattern.compile("<link\\s+rel=\"canonical\"\\s+href=\"([^\"]*)\"", F);
	private static final Pattern LANG = Pattern.compile("<html[^>]*\\slang=\"([a-z]+)", F);
	private static final Pattern VIEWPORT = Pattern.compile("<meta\\s+name=\"viewport\"", F);
	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");
	private static final Pattern TARGET = Pattern.compile("\"target\"\\s*:\\s*\\[(.*?)\\]", F);
	private static final Pattern QUOTED = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
	static final Set<String> STOP = Set.of("a", "an", "and", "are", "as", "at", "be", "by", "for", "from", "how", "in",
			"is", "it", "its", "of", "on", "or", "our", "the", "this", "to", "with", "you", "your", "we", "what", "near", "me",
			"can", "do", "all", "more", "that", "than", "not", "best");

	/** One sample page with the fields the ranking reads. */
	public static class Page {
		public String url, host, title = "", description = "", text = "", lang = "", html = "";
		long seen; // the page file's time, in seconds
		public boolean viewport;
		List<String> titleWords, headingWords, descWords, bodyWords, urlWords;
		final List<String[]> links = new ArrayList<>(); // absolute url, rel
		String headings = "";
	}

	private final List<Page> pages = new ArrayList<>();

	public SampleWeb(Path root) throws IOException {
		if (!Files.isDirectory(root)) return;
		List<Path> files;
		try (Stream<Path> s = Files.walk(root)) {
			files = s.filter(f -> f.toString().endsWith(".html")).sorted().collect(Collectors.toList());
		}
		for (Path f : files) {
			Path rel = root.relativize(f);
			String host = rel.getName(0).toString();
			String path = "/" + (rel.getNameCount() > 1 ? rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/') : "");
			if (path.endsWith("index.html")) path = path.substring(0, path.length() - "index.html".length());
			Page p = parse("http://" + host + path, host, Files.readString(f, StandardCharsets.UTF_8));
			p.seen = Files.getLastModifiedTime(f).toMillis() / 1000;
			pages.add(p);
		}
	}

	public List<Page> pages() {
		return pages;
	}

	/** The sample page at url, or null. */
	Page page(String url) {
		for (Page p : pages) {
			if (norm(p.url).equals(norm(url))) return p;
		}
		return null;
	}

	static Page parse(String url, String host, String html) {
		Page p = new Page();
		p.host = host;
		p.html = html;
		Matcher m = CANONICAL.matcher(html);
		p.url = m.find() ? m.group(1) : url;
		m = TITLE.matcher(html);
		if (m.find()) p.title = clean(m.group(1));
		m = DESC.matcher(html);
		if (m.find()) p.description = clean(m.group(1));
		m = LANG.matcher(html);
		if (m.find()) p.lang = m.group(1).toLowerCase();
		p.viewport = VIEWPORT.matcher(html).find();
		StringBuilder hs = new StringBuilder();
		m = HEADING.matcher(html);
		while (m.find()) hs.append(clean(m.group(1))).append(' ');
		p.headings = hs.toString();
		m = LINK.matcher(html);
		while (m.find()) {
			Matcher h = HREF.matcher(m.group(1));
			if (!h.find()) continue;
			Matcher r = REL.matcher(m.group(1));
			try {
				p.links.add(new String[] { norm(URI.create(p.url).resolve(h.group(1).trim()).toString()), r.find() ? r.group(1) : "" });
			} catch (Exception e) {
				// a link that is no URL counts for nothing
			}
		}
		String body = html.replaceAll("(?is)<(script|style|head)[^>]*>.*?</\\1>", " ");
		p.text = clean(body);
		p.titleWords = stems(p.title);
		p.headingWords = stems(p.headings);
		p.descWords = stems(p.description);
		p.bodyWords = stems(p.text);
		p.urlWords = stems(p.url.replaceFirst("^https?://", ""));
		return p;
	}

	/** Tags removed, entities of the pages decoded, white space folded; no tab or line break stays. */
	static String clean(String s) {
		return s.replaceAll("(?s)<[^>]*>", " ").replace("&amp;", "&").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
	}

	static List<String> words(String s) {
		List<String> out = new ArrayList<>();
		Matcher m = WORD.matcher(s.toLowerCase(Locale.ROOT));
		while (m.find()) out.add(m.group());
		return out;
	}

	static List<String> stems(String s) {
		return words(s).stream().map(SampleWeb::stem).collect(Collectors.toList());
	}

	/** A light suffix stripper, so that "roasters", "roasting" and "roasted" meet at "roast". */
	static String stem(String w) {
		String[][] rules = { { "ies", "y" }, { "ing", "" }, { "ers", "" }, { "er", "" }, { "ed", "" }, { "es", "" }, { "s", "" } };
		for (String[] r : rules) {
			if (w.endsWith(r[0]) && w.length() - r[0].length() >= 3 && !w.endsWith("ss")) {
				String s = w.substring(0, w.length() - r[0].length()) + r[1];
				if (r[0].equals("es") && !s.matches(".*(ch|sh|ss|x|z)")) s = w.substring(0, w.length() - 1);
				return s;
			}
		}
		return w;
	}

	static String norm(String url) {
		try {
			URI u = URI.create(url);
			String path = u.getRawPath() == null || u.getRawPath().isEmpty() ? "/" : u.getRawPath();
			return u.getScheme().toLowerCase() + "://" + u.getHost().toLowerCase() + (u.getPort() > 0 ? ":" + u.getPort() : "") + path
					+ (u.getRawQuery() != null ? "?" + u.getRawQuery() : "");
		} catch (Exception e) {
			return url;
		}
	}

	static String domain(String host) {
		return host.replaceFirst("^www\\.", "");
	}

	// ------------------------------------------------------------------ off-page counts

	/** Links to url from pages of other hosts: {backlinks, refdomains, subnets, ips, nofollow, dofollow, edu, gov}. */
	public int[] offpage(String url) {
		return offpage(url, false);
	}

	/** As offpage(url); with wholeSite, the links to any page of url's domain from pages of other domains. */
	public int[] offpage(String url, boolean wholeSite) {
		String target = norm(url);
		String targetHost = URI.create(target).getHost();
		int backlinks = 0, nofollow = 0, edu = 0, gov = 0;
		Set<String> domains = new HashSet<>(), ips = new HashSet<>(), subnets = new HashSet<>();
		for (Page p : pages) {
			if (wholeSite ? domain(p.host).equalsIgnoreCase(domain(targetHost)) : p.host.equalsIgnoreCase(targetHost)) continue;
			for (String[] l : p.links) {
				if (wholeSite ? !domain(String.valueOf(URI.create(l[0]).getHost())).equalsIgnoreCase(domain(targetHost)) : !l[0].equals(target)) continue;
				backlinks++;
				if (l[1].toLowerCase().contains("nofollow")) nofollow++;
				if (p.host.matches(".*\\.edu(\\..*)?")) edu++;
				if (p.host.matches(".*\\.gov(\\..*)?")) gov++;
				domains.add(domain(p.host));
				String ip = ip(p.host);
				ips.add(ip);
				subnets.add(ip.contains(".") ? ip.substring(0, ip.lastIndexOf('.')) : ip);
			}
		}
		return new int[] { backlinks, domains.size(), subnets.size(), ips.size(), nofollow, backlinks - nofollow, edu, gov };
	}

	private static String ip(String host) {
		try {
			return InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			return host;
		}
	}

	/** Reply of the off-page service: one record per target of {"target":[...]} in params. */
	public String offpageReply(String params) {
		if (params == null) return "Error: no targets";
		Matcher m = TARGET.matcher(params);
		if (!m.find()) return "Error: no targets";
		StringBuilder sb = new StringBuilder("{\"pages\":[");
		Matcher q = QUOTED.matcher(m.group(1));
		boolean first = true;
		while (q.find()) {
			String url = q.group(1).replace("\\/", "/");
			if (url.isBlank()) continue;
			int[] c = offpage(url);
			if (!first) sb.append(',');
			first = false;
			sb.append("{\"target\":\"").append(url.replace("\"", "\\\"")).append("\",\"backlinks\":").append(c[0]).append(",\"refdomains\":")
					.append(c[1]).append(",\"subnets\":").append(c[2]).append(",\"ips\":").append(c[3]).append(",\"nofollow_backlinks\":")
					.append(c[4]).append(",\"dofollow_backlinks\":").append(c[5]).append(",\"edu_backlinks\":").append(c[6])
					.append(",\"gov_backlinks\":").append(c[7]).append('}');
		}
		return sb.append("]}").toString();
	}

	// ------------------------------------------------------------------ search

	/** Pages that hold at least one query word, best first, for the engine and the optional place and language. */
	public List<Page> rank(String query, int engine, String near, String lang) {
		List<String> q = new ArrayList<>(new LinkedHashSet<>(stems(query)));
		q.removeIf(STOP::contains);
		if (q.isEmpty()) q = new ArrayList<>(new LinkedHashSet<>(stems(query)));
		String phrase = String.join(" ", words(query));
		List<String> nearWords = near == null ? List.of() : stems(near.split(",")[0]);
		Map<Page, Double> scores = new HashMap<>();
		for (Page p : pages) {
			double score = 0;
			int matched = 0;
			for (String w : q) {
				int t = count(p.titleWords, w), h = count(p.headingWords, w), d = count(p.descWords, w), b = count(p.bodyWords, w),
						u = count(p.urlWords, w);
				if (t + h + d + b + u == 0) continue;
				matched++;
				score += (engine == BING ? 6 : 4) * t + 2.5 * h + 1.5 * d + Math.log1p(b) + u;
			}
			if (matched == 0) continue;
			score *= (double) matched / q.size();
			String all = String.join(" ", words(p.title + " " + p.headings + " " + p.text));
			if (q.size() > 1 && all.contains(phrase)) score *= 1.5;
			score *= 1 + (engine == BING ? 0.05 : 0.15) * offpage(p.url)[1];
			if (engine == MOBILE && !p.viewport) score *= 0.6;
			if (!nearWords.isEmpty() && p.bodyWords.containsAll(nearWords)) score *= 1.5;
			if (lang != null && !lang.isBlank() && !p.lang.isEmpty() && !lang.toLowerCase().startsWith(p.lang)) score *= 0.5;
			scores.put(p, score);
		}
		return scores.keySet().stream()
				.sorted(Comparator.comparing((Page p) -> -scores.get(p)).thenComparing(p -> p.url))
				.collect(Collectors.toList());
	}

	private static int count(List<String> ws, String w) {
		int n = 0;
		for (String x : ws) if (x.equals(w)) n++;
		return n;
	}

	/** Reply of the Google-style services: params is the query string the client builds (q, num, start, gl, hl, uule). */
	public String searchReply(String params, int engine, boolean withHtml) {
		Map<String, String> p = new LinkedHashMap<>();
		StandIn.parseForm(params, p);
		String q = p.getOrDefault("q", "").trim();
		if (q.isEmpty()) return "Error: empty search query";
		int num = intOf(p.get("num"), 10), start = intOf(p.get("start"), 0);
		return reply(q, rank(q, engine, near(p.get("uule")), p.get("hl")), num, start, withHtml);
	}

	/** Reply of the Bing service: q, cc and lang come as form fields. */
	public String bingReply(String q, String cc, String lang) {
		if (q == null || q.trim().isEmpty()) return "Error: empty search query";
		return reply(q.trim(), rank(q.trim(), BING, null, lang), 50, 0, false);
	}

	private static int intOf(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** The place name inside a uule token: "w+CAIQICI", one length character, then Base64 of the name. */
	static String near(String uule) {
		if (uule == null || uule.length() < 11) return null;
		try {
			return new String(Base64.getDecoder().decode(uule.substring(uule.indexOf("CAIQICI") + 8).trim()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private String reply(String q, List<Page> ranked, int num, int start, boolean withHtml) {
		List<Page> shown = ranked.subList(Math.min(start, ranked.size()), Math.min(start + Math.max(num, 1), ranked.size()));
		List<Page> top = shown.subList(0, Math.min(10, shown.size()));
		Set<String> qs = new HashSet<>(stems(q));
		// variations: the query, then the surface forms of its words found in the top results
		Map<String, Integer> forms = new LinkedHashMap<>(), related = new LinkedHashMap<>();
		for (Page p : top) {
			for (String w : words(p.title + " " + p.description)) {
				String s = stem(w);
				if (qs.contains(s)) forms.merge(w, 1, Integer::sum);
				else if (!STOP.contains(w) && w.length() > 2 && !w.matches("\\d+")) related.merge(w, 1, Integer::sum);
			}
		}
		List<String> variations = new ArrayList<>();
		variations.add(q.toLowerCase(Locale.ROOT));
		forms.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).map(Map.Entry::getKey)
				.filter(w -> !variations.contains(w)).forEach(variations::add);
		List<String> broad = new ArrayList<>(variations);
		related.entrySet().stream().filter(e -> e.getValue() > 1).sorted((a, b) -> b.getValue() - a.getValue()).limit(5)
				.map(Map.Entry::getKey).forEach(broad::add);
		StringBuilder sb = new StringBuilder("### variations ###\n");
		variations.forEach(v -> sb.append(v).append('\n'));
		sb.append("### broad variations ###\n");
		broad.forEach(v -> sb.append(v).append('\n'));
		sb.append("### results ###\n");
		int ord = 0;
		for (Page p : shown) {
			sb.append(++ord).append("\t#\t").append(p.url).append("\t#\t").append(p.title).append("\t#\t").append(snippet(p)).append('\n');
		}
		if (withHtml) sb.append("### html ###\n").append(resultsPage(q, shown));
		return sb.toString();
	}

	static String snippet(Page p) {
		if (!p.description.isEmpty()) return p.description;
		return p.text.length() > 160 ? p.text.substring(0, 160) : p.text;
	}

	/** The results as one HTML page, the form the volatility program shows as a sample's page. */
	static String resultsPage(String q, List<Page> shown) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(q))
				.append(" - Search</title></head><body><ol>\n");
		for (Page p : shown) {
			sb.append("<li><a href=\"").append(esc(p.url)).append("\">").append(esc(p.title)).append("</a><cite>").append(esc(p.url))
					.append("</cite><p>").append(esc(snippet(p))).append("</p></li>\n");
		}
		return sb.append("</ol></body></html>\n").toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
