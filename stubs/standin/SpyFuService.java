/*
 * Stand-in for the SpyFu API (www.spyfu.com/apis/...) that cora.util.SpyFuUtil calls; it is not that
 * service. Every estimate is computed from the sample web (SampleWeb): a page's organic keywords are
 * the words of its title for which the sample search ranks it in the top ten, its paid keywords the
 * words of its meta description (its ad text), bid on by every page whose description holds the word.
 * A keyword's monthly searches grow with the number of sample pages holding it, its cost per click
 * with the number of pages bidding on it, and the clicks fall with the position.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SpyFuService {

	private final SampleWeb web;
	private final Map<String, List<SampleWeb.Page>> ranked = new HashMap<>(); // the sample search by word, within one reply

	public SpyFuService(SampleWeb web) {
		this.web = web;
	}

	/** Keywords, clicks a month, their worth and the positions held, of one page or domain. */
	static class Estimate {
		final Set<String> keywords = new LinkedHashSet<>();
		final Set<String> rivals = new LinkedHashSet<>(); // other domains bidding on the same keywords
		double clicks, value, positions;
		int placed;
	}

	private List<SampleWeb.Page> ranked(String word) {
		return ranked.computeIfAbsent(word, w -> web.rank(w, SampleWeb.GOOGLE, null, null));
	}

	private int holding(String stem) {
		int n = 0;
		for (SampleWeb.Page p : web.pages()) {
			if (p.titleWords.contains(stem) || p.headingWords.contains(stem) || p.descWords.contains(stem) || p.bodyWords.contains(stem)) n++;
		}
		return n;
	}

	/** The page's organic (title words ranked in the top ten) or paid (description words) keywords. */
	Estimate estimate(SampleWeb.Page page, boolean paid, Estimate e) {
		for (String w : new LinkedHashSet<>(SampleWeb.words(paid ? page.description : page.title))) {
			if (SampleWeb.STOP.contains(w) || w.length() < 3 || w.matches("\\d+")) continue;
			String stem = SampleWeb.stem(w);
			List<SampleWeb.Page> bidders = new ArrayList<>();
			for (SampleWeb.Page p : ranked(w)) {
				if (p.descWords.contains(stem)) bidders.add(p);
			}
			int pos = (paid ? bidders : ranked(w)).indexOf(page) + 1;
			if (pos < 1 || pos > 10) continue;
			double clicks = 100.0 * holding(stem) * (paid ? 0.05 : 0.3) / pos;
			e.keywords.add(w);
			e.clicks += clicks;
			e.value += clicks * 0.25 * bidders.size();
			e.positions += pos;
			e.placed++;
			if (paid) bidders.forEach(b -> e.rivals.add(SampleWeb.domain(b.host)));
		}
		return e;
	}

	/** url_api/paid_estimates and url_api/organic_estimates for the page q. */
	public String urlReply(String q, String key, boolean paid) {
		if (key == null || key.isBlank()) return "{\"error\":\"invalid api_key\"}";
		SampleWeb.Page p = q == null ? null : web.page(q.trim());
		Estimate e = p == null ? new Estimate() : estimate(p, paid, new Estimate());
		String k = paid ? "ppc" : "seo";
		return String.format(Locale.ROOT, "{\"url\":\"%s\",\"%s_value_estimate\":%.2f,\"%s_%s_estimate\":%.2f,\"%s_num_results\":%d}",
				q == null ? "" : q.replace("\"", ""), k, e.value, k, paid ? "clicks" : "traffic", e.clicks, k, e.keywords.size());
	}

	private Estimate site(String domain, boolean paid) {
		Estimate e = new Estimate();
		for (SampleWeb.Page p : web.pages()) {
			if (SampleWeb.domain(p.host).equalsIgnoreCase(domain)) estimate(p, paid, e);
		}
		e.rivals.remove(domain);
		return e;
	}

	/** Rank of the domain among the sample web's domains by clicks, 1 the most. */
	private int standing(String domain, boolean paid, double clicks) {
		Map<String, Double> all = new HashMap<>();
		for (SampleWeb.Page p : web.pages()) {
			all.computeIfAbsent(SampleWeb.domain(p.host).toLowerCase(), d -> site(d, paid).clicks);
		}
		return 1 + (int) all.entrySet().stream().filter(d -> !d.getKey().equalsIgnoreCase(domain) && d.getValue() > clicks).count();
	}

	/** core_api/get_domain_metrics_us for the domain (the host without www.). */
	public String domainReply(String domain, String key) {
		if (key == null || key.isBlank()) return "{\"error\":\"invalid api_key\"}";
		String d = SampleWeb.domain(domain == null ? "" : domain.trim().toLowerCase());
		Estimate seo = site(d, false), ppc = site(d, true);
		return String.format(Locale.ROOT, "{\"domain\":\"%s\",\"avg_ad_position\":%.1f,\"number_of_advertisers\":%d,\"num_paid_keywords\":%d,"
				+ "\"paid_clicks_per_month\":%d,\"num_organic_keywords\":%d,\"organic_clicks_per_month\":%d,\"daily_adwords_budget\":%d,"
				+ "\"monthly_adwords_budget\":%d,\"daily_organic_traffic_value\":%d,\"organic_domain_ranking\":%d,\"paid_domain_ranking\":%d}",
				d.replace("\"", ""), ppc.placed == 0 ? 0.0 : ppc.positions / ppc.placed, ppc.rivals.size(), ppc.keywords.size(),
				Math.round(ppc.clicks), seo.keywords.size(), Math.round(seo.clicks), Math.round(ppc.value / 30), Math.round(ppc.value),
				Math.round(seo.value / 30), standing(d, false, seo.clicks), standing(d, true, ppc.clicks));
	}
}
