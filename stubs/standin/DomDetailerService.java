/*
 * Stand-in for the DomDetailer API (domdetailer.com/api/checkDomain.php) that cora.util.DomDetailerUtil
 * and cora.econobot.DomDetailer call; it is not that service. Its link figures are the off-page
 * service's counts of the links between the sample pages (SampleWeb.offpage): for the domain's home
 * page (majesticChoice=url) or for the whole site (majesticChoice=root). The authority and trust
 * scores put those counts on a 0 to 100 scale (0 to 10 for moz rank and trust), and the social
 * figures count how the other sample sites name the site (its home page title before " | " or " - ")
 * and how many of its pages they link to.
 */
package standin;

import java.net.URI;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class DomDetailerService {

	private final SampleWeb web;

	public DomDetailerService(SampleWeb web) {
		this.web = web;
	}

	/** n on a 0 to 100 log scale whose top is the number of sample pages. */
	private long score(int n) {
		return Math.min(100, Math.round(100 * Math.log1p(n) / Math.log1p(web.pages().size())));
	}

	/** {pages naming it, times named, sites naming it, pages naming and linking to it, its pages linked to} of other sites. */
	private int[] social(String domain, String name) {
		int[] m = new int[5];
		Set<String> sites = new HashSet<>(), linked = new HashSet<>();
		for (SampleWeb.Page p : web.pages()) {
			if (SampleWeb.domain(p.host).equals(domain)) continue;
			boolean links = false;
			for (String[] l : p.links) {
				if (SampleWeb.domain(String.valueOf(URI.create(l[0]).getHost())).equals(domain)) {
					linked.add(l[0]);
					links = true;
				}
			}
			String text = p.text.toLowerCase(Locale.ROOT);
			if (name.isEmpty() || !text.contains(name)) continue;
			m[0]++;
			m[1] += text.split(Pattern.quote(name), -1).length - 1;
			sites.add(SampleWeb.domain(p.host));
			if (links) m[3]++;
		}
		m[2] = sites.size();
		m[4] = linked.size();
		return m;
	}

	public String reply(String host, String key, String choice) {
		// Any non-blank key passes here, while the real DomDetailer service checks that the key is
		// valid.
		if (key == null || key.isBlank()) return "{\"error\":\"Invalid API key\"}";
		if (host == null || host.isBlank()) return "{\"error\":\"No domain\"}";
		host = host.trim().toLowerCase(Locale.ROOT);
		String home = "http://" + host + "/", name = "";
		for (SampleWeb.Page p : web.pages()) {
			if (p.host.equals(host) && SampleWeb.norm(p.url).endsWith(host + "/")) {
				home = p.url;
				name = p.title.split(" [|-] ")[0].toLowerCase(Locale.ROOT).trim();
			}
		}
		int[] page = web.offpage(home), site = web.offpage(home, true), m = "root".equals(choice) ? site : page;
		int[] social = social(SampleWeb.domain(host), name);
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("domain", host);
		f.put("mozLinks", site[0]);
		f.put("mozPA", score(page[1]));
		f.put("mozDA", score(site[1]));
		f.put("mozRank", score(page[1]) / 10.0);
		f.put("mozTrust", score(site[6] + site[7]) / 10.0);
		f.put("mozSpam", site[0] == 0 ? 0 : 100 * site[4] / site[0]);
		f.put("FB_comments", social[1]);
		f.put("FB_shares", social[0]);
		f.put("google_plus_one", social[4]);
		f.put("pinterest_pins", social[3]);
		f.put("linkedin", social[2]);
		f.put("majesticLinks", m[0]);
		f.put("majesticRefDomains", m[1]);
		f.put("majesticCF", score(m[0]));
		f.put("majesticTF", score(m[6] + m[7]));
		f.put("majesticIPs", m[3]);
		f.put("majesticRefSubnets", m[2]);
		f.put("majesticRefGov", m[7]);
		f.put("majesticRefEDU", m[6]);
		StringBuilder sb = new StringBuilder("{");
		f.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append('"').append(k).append("\":\"").append(v).append('"'));
		return sb.append('}').toString();
	}
}
