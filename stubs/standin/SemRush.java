/*
 * Stand-in for the SEMRush API (api.semrush.com, http and https) and its units balance
 * (www.semrush.com/users/countapiunits.html), part of the stand-in (see StandIn). It is not the
 * service: every figure is computed from the request and from the sample web (web/) and places.tsv.
 * Backlinks are the links between the sample pages of different domains (their kind: text, image,
 * form or frame), countries those of places.tsv, organic figures come from how the stand-in's
 * search ranks the domain's pages for the words of their titles and headings (volume: how often
 * the sample web uses a word; cost per click: the share of domains that use it), ads are the
 * links marked sponsored (seen: the file time of the page showing them), and product listings
 * the Product data of the pages. Replies are ";"-separated: a heading line and the rows, with
 * the columns export_columns names, else all of the report's. A domain without data gets
 * "ERROR 50 :: NOTHING FOUND", an empty key a one-line error; any other key is accepted and starts
 * with UNITS units, one spent per row returned.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SemRush {

	static final long UNITS = 100000;
	static final String NOTHING = "ERROR 50 :: NOTHING FOUND", NO_KEY = "ERROR :: EMPTY KEY";
	/** Headings of the domain_ranks columns, by their export_columns code. */
	static final Map<String, String> HEADINGS = Map.ofEntries(Map.entry("Db", "Database"), Map.entry("Dn", "Domain"),
			Map.entry("Rk", "Rank"), Map.entry("Or", "Organic Keywords"), Map.entry("Ot", "Organic Traffic"),
			Map.entry("Oc", "Organic Cost"), Map.entry("Ad", "Adwords Keywords"), Map.entry("At", "Adwords Traffic"),
			Map.entry("Ac", "Adwords Cost"), Map.entry("Sv", "PLA uniques"), Map.entry("Sh", "PLA keywords"));

	private static final int F = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
	private static final Pattern ANCHOR = Pattern.compile("<a\\s([^>]*)>(.*?)</a>", F);
	private static final Pattern HREF = Pattern.compile("href=\"([^\"]*)\"", F);
	private static final Pattern REL = Pattern.compile("rel=\"([^\"]*)\"", F);
	private static final Pattern FORM = Pattern.compile("<form\\s[^>]*action=\"([^\"]*)\"", F);
	private static final Pattern FRAME = Pattern.compile("<i?frame\\s[^>]*src=\"([^\"]*)\"", F);
	private static final Pattern PRODUCT = Pattern.compile("\"@type\"\\s*:\\s*\"Product\".*?\"name\"\\s*:\\s*\"([^\"]*)\"", F);

	/** A link of the sample web and the page it is on. */
	static class Link {
		String from, fromHost, fromDomain, to, toDomain, rel, kind, text;
		long seen;
	}

	private final SampleWeb web;
	private final List<SampleWeb.Page> pages;
	private final List<Link> links = new ArrayList<>();
	private final Map<String, List<String>> products = new HashMap<>(); // domain -> product names
	private final Map<String, String> countries = new HashMap<>(); // host -> country of places.tsv
	private final Map<String, AtomicLong> spent = new ConcurrentHashMap<>(); // key -> units spent
	private Map<String, double[]> organic; // domain -> {keywords, traffic, cost}, made on first use

	public SemRush(Path dir, SampleWeb web) throws IOException {
		this.web = web;
		this.pages = web.pages();
		for (SampleWeb.Page p : pages) {
			String host = p.host, html = p.html;
			long seen = p.seen;
			Matcher m = ANCHOR.matcher(html);
			while (m.find()) {
				Matcher h = HREF.matcher(m.group(1)), r = REL.matcher(m.group(1));
				if (h.find()) link(p, h.group(1), r.find() ? r.group(1) : "", m.group(2).toLowerCase().contains("<img") ? "image" : "text",
						SampleWeb.clean(m.group(2)), seen);
			}
			for (Pattern kind : List.of(FORM, FRAME)) {
				m = kind.matcher(html);
				while (m.find()) link(p, m.group(1), "", kind == FORM ? "form" : "frame", "", seen);
			}
			m = PRODUCT.matcher(html);
			while (m.find()) products.computeIfAbsent(root(host), k -> new ArrayList<>()).add(m.group(1));
		}
		Path places = dir.resolve("places.tsv");
		if (Files.isRegularFile(places)) {
			for (String line : Files.readAllLines(places, StandardCharsets.UTF_8)) {
				String[] c = line.split("\t", -1);
				if (line.startsWith("#") || c.length < 11 || !c[2].startsWith("http")) continue;
				countries.putIfAbsent(URI.create(c[2]).getHost().toLowerCase(), c[10].toLowerCase());
			}
		}
	}

	private void link(SampleWeb.Page p, String href, String rel, String kind, String text, long seen) {
		try {
			Link l = new Link();
			l.from = p.url;
			l.fromHost = p.host;
			l.fromDomain = root(p.host);
			l.to = SampleWeb.norm(URI.create(p.url).resolve(href.trim()).toString());
			l.toDomain = root(URI.create(l.to).getHost());
			l.rel = rel.toLowerCase();
			l.kind = kind;
			l.text = text;
			l.seen = seen;
			links.add(l);
		} catch (Exception e) {
			// a link that is no URL counts for nothing
		}
	}

	static String root(String host) {
		return SampleWeb.domain(host.trim().toLowerCase());
	}

	/** Reply of api.semrush.com: the report the type parameter names, for its domain or target. */
	public String reply(Map<String, String> p) {
		String key = p.getOrDefault("key", "").trim();
		if (key.isEmpty()) return NO_KEY;
		if (spent(key) >= UNITS) return "ERROR :: API UNITS BALANCE IS ZERO";
		String asked = p.getOrDefault("domain", p.getOrDefault("target", "")), domain = root(asked);
		List<Map<String, Object>> rows;
		switch (p.getOrDefault("type", "")) {
		case "domain_ranks":
			rows = domainRanks(asked, domain, p.getOrDefault("database", ""));
			break;
		case "backlinks_overview":
			rows = backlinksOverview(domain);
			break;
		case "backlinks_geo":
			rows = geo(domain);
			break;
		case "advertiser_rank":
		case "publisher_rank":
			rows = ads(domain, p.get("type").startsWith("advertiser"));
			break;
		default:
			return "ERROR :: UNKNOWN TYPE " + p.getOrDefault("type", "");
		}
		if (rows.isEmpty()) return NOTHING;
		// Each returned row costs one unit here, while the SEMRush API charges several units per
		// line, with the amount depending on the report.
		spent.computeIfAbsent(key, k -> new AtomicLong()).addAndGet(rows.size());
		return table(rows, p.get("export_columns"));
	}

	/** Reply of www.semrush.com/users/countapiunits.html: the units the key has left. */
	public String units(String key) {
		return key == null || key.isBlank() ? NO_KEY : String.valueOf(Math.max(0, UNITS - spent(key.trim())));
	}

	private long spent(String key) {
		AtomicLong n = spent.get(key);
		return n == null ? 0 : n.get();
	}

	private boolean known(String domain) {
		return pages.stream().anyMatch(p -> root(p.host).equals(domain));
	}

	/** Links to the domain's pages from pages of other domains. */
	private List<Link> inbound(String domain) {
		return links.stream().filter(l -> l.toDomain.equals(domain) && !l.fromDomain.equals(domain)).collect(Collectors.toList());
	}

	private List<Map<String, Object>> backlinksOverview(String domain) {
		if (!known(domain)) return List.of();
		List<Link> in = inbound(domain);
		Predicate<Link> follow = l -> !l.rel.contains("nofollow");
		double others = Math.max(1, pages.stream().map(p -> root(p.host)).distinct().count() - 1);
		return List.of(row("total", in.size(), "domains_num", distinct(in, l -> l.fromDomain), "urls_num", distinct(in, l -> l.from),
				"ips_num", distinct(in, l -> ip(l.fromHost)), "ipclassc_num", distinct(in, l -> ip(l.fromHost).replaceFirst("\\.\\d+$", "")),
				"follows_num", count(in, follow), "nofollows_num", count(in, follow.negate()), "texts_num", count(in, l -> l.kind.equals("text")),
				"images_num", count(in, l -> l.kind.equals("image")), "forms_num", count(in, l -> l.kind.equals("form")),
				"frames_num", count(in, l -> l.kind.equals("frame")), "score", Math.round(100 * distinct(in, l -> l.fromDomain) / others),
				"trust_score", Math.round(100 * distinct(in.stream().filter(follow).collect(Collectors.toList()), l -> l.fromDomain) / others)));
	}

	/** One row a country of the linking sites (those places.tsv places), most backlinks first. */
	private List<Map<String, Object>> geo(String domain) {
		Map<String, List<Link>> by = new TreeMap<>();
		for (Link l : inbound(domain)) {
			String c = countries.get(l.fromHost);
			if (c != null) by.computeIfAbsent(c, k -> new ArrayList<>()).add(l);
		}
		return by.entrySet().stream().sorted(Comparator.comparing(e -> -e.getValue().size()))
				.map(e -> row("country", e.getKey(), "domains_num", distinct(e.getValue(), l -> l.fromDomain), "backlinks_num", e.getValue().size()))
				.collect(Collectors.toList());
	}

	/** The sponsored links to the domain's pages (advertiser) or on them (publisher). */
	private List<Link> sponsored(String domain, boolean advertiser) {
		return links.stream()
				.filter(l -> l.rel.contains("sponsored") && !l.fromDomain.equals(l.toDomain) && (advertiser ? l.toDomain : l.fromDomain).equals(domain))
				.collect(Collectors.toList());
	}

	private List<Map<String, Object>> ads(String domain, boolean advertiser) {
		List<Link> ads = sponsored(domain, advertiser);
		if (ads.isEmpty()) return List.of();
		return List.of(row("ads_overall", distinct(ads, l -> l.to + " " + l.text), "text_ads_overall",
				distinct(ads.stream().filter(l -> l.kind.equals("text")).collect(Collectors.toList()), l -> l.to + " " + l.text),
				"media_ads_overall", distinct(ads.stream().filter(l -> l.kind.equals("image")).collect(Collectors.toList()), l -> l.to + " " + l.text),
				"first_seen", ads.stream().mapToLong(l -> l.seen).min().getAsLong(), "last_seen", ads.stream().mapToLong(l -> l.seen).max().getAsLong(),
				"times_seen", ads.size(), "domain_overall", distinct(ads, l -> advertiser ? l.fromDomain : l.toDomain)));
	}

	private List<Map<String, Object>> domainRanks(String asked, String domain, String database) {
		if (!known(domain)) return List.of();
		Map<String, double[]> o = organic();
		double[] mine = o.get(domain);
		Set<String> adWords = keywords(sponsored(domain, true).stream().map(l -> l.text).collect(Collectors.toList()));
		List<String> names = products.getOrDefault(domain, List.of());
		return List.of(row("Db", database, "Dn", asked, "Rk", 1 + o.values().stream().filter(v -> v[1] > mine[1]).count(), "Or", mine[0],
				"Ot", Math.round(mine[1]), "Oc", mine[2], "Ad", adWords.size(), "At", adWords.stream().mapToDouble(this::volume).sum(),
				"Ac", adWords.stream().mapToDouble(k -> volume(k) * cpc(k)).sum(), "Sv", names.stream().distinct().count(),
				"Sh", keywords(names).size()));
	}

	/** Per domain the words of its titles and headings whose search shows one of its pages on page one. */
	private synchronized Map<String, double[]> organic() {
		if (organic != null) return organic;
		Map<String, double[]> o = new HashMap<>();
		for (String d : pages.stream().map(p -> root(p.host)).distinct().collect(Collectors.toList())) {
			double[] v = new double[3];
			for (String k : keywords(pages.stream().filter(p -> root(p.host).equals(d)).map(p -> p.title + " " + p.headings).collect(Collectors.toList()))) {
				List<SampleWeb.Page> ranked = web.rank(k, SampleWeb.GOOGLE, null, null);
				int pos = 1 + ranked.stream().map(p -> root(p.host)).collect(Collectors.toList()).indexOf(d);
				if (pos < 1 || pos > 10) continue;
				v[0]++;
				v[1] += volume(k) / pos;
				v[2] += volume(k) / pos * cpc(k);
			}
			o.put(d, v);
		}
		return organic = o;
	}

	/** The stems of the texts that a search takes for words. */
	static Set<String> keywords(Collection<String> texts) {
		return texts.stream().flatMap(t -> SampleWeb.stems(t).stream()).filter(w -> w.length() > 2 && !w.matches("\\d+") && !SampleWeb.STOP.contains(w))
				.collect(Collectors.toCollection(TreeSet::new));
	}

	/** How often the sample pages use the word. */
	private double volume(String k) {
		return pages.stream().mapToLong(p -> p.bodyWords.stream().filter(k::equals).count()).sum();
	}

	/** The share of the sample domains whose pages use the word. */
	private double cpc(String k) {
		List<String> all = pages.stream().map(p -> root(p.host)).distinct().collect(Collectors.toList());
		return (double) pages.stream().filter(p -> p.bodyWords.contains(k)).map(p -> root(p.host)).distinct().count() / all.size();
	}

	private static long distinct(List<Link> ls, Function<Link, String> f) {
		return ls.stream().map(f).distinct().count();
	}

	private static long count(List<Link> ls, Predicate<Link> p) {
		return ls.stream().filter(p).count();
	}

	private static String ip(String host) {
		try {
			return InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			return host;
		}
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	/** The heading line and the rows, with the named columns (codes of HEADINGS or the report's own names). */
	static String table(List<Map<String, Object>> rows, String exportColumns) {
		List<String> cols = exportColumns == null || exportColumns.isBlank() ? new ArrayList<>(rows.get(0).keySet())
				: Arrays.stream(exportColumns.split(",")).map(String::trim).filter(rows.get(0)::containsKey).collect(Collectors.toList());
		StringBuilder sb = new StringBuilder(cols.stream().map(c -> HEADINGS.getOrDefault(c, c)).collect(Collectors.joining(";")));
		for (Map<String, Object> r : rows) sb.append('\n').append(cols.stream().map(c -> format(r.get(c))).collect(Collectors.joining(";")));
		return sb.append('\n').toString();
	}

	static String format(Object v) {
		if (!(v instanceof Number)) return String.valueOf(v);
		double d = ((Number) v).doubleValue();
		return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.2f", d);
	}
}
