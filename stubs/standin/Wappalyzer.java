/*
 * Stand-in for the Wappalyzer lookup API (api.wappalyzer.com/lookup/v1/), part of the stand-in (see
 * StandIn); it is not the service. Written from the program's caller (cora.util.WappalyzerUtil): it
 * names the technologies found in the requested sample page's HTML (generator meta tag, script and
 * stylesheet file names), each with its categories from the program's wappalyzer-categories.txt.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds technologies only in the HTML of a page the sample web already holds, from its generator
 * meta tag and its script and stylesheet file names. The Wappalyzer service fetches and analyses
 * the live site, so here a url the sample web lacks gives an empty technology list.
 */
public class Wappalyzer {

	private static final int F = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
	private static final Pattern GENERATOR = Pattern.compile("<meta\\s+name=\"generator\"\\s+content=\"([^\"]*)\"", F);
	private static final Pattern SOURCE = Pattern.compile("<script[^>]*\\ssrc=\"([^\"]*)\"|<link[^>]*rel=\"stylesheet\"[^>]*\\shref=\"([^\"]*)\"", F);

	private final SampleWeb web;
	/** Technology name to its categories, in the order of the categories file. */
	private final Map<String, List<String>> categories = new LinkedHashMap<>();

	public Wappalyzer(SampleWeb web) {
		this.web = web;
		try (InputStream in = Wappalyzer.class.getResourceAsStream("/cora/util/wappalyzer-categories.txt")) {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = r.readLine()) != null;) {
				int i = line.indexOf(" - ");
				if (!line.startsWith("#") && i > 0) {
					categories.computeIfAbsent(line.substring(i + 3).trim(), k -> new ArrayList<>()).add(line.substring(0, i).trim());
				}
			}
		} catch (Exception e) {
			// without the program's categories file no technology is named
		}
	}

	/** Lower case letters and digits of a technology name, without a ".js" ending: "Vue.js" gives "vue". */
	private static String key(String tech) {
		return tech.toLowerCase(Locale.ROOT).replaceFirst("\\.js$", "").replaceAll("[^a-z0-9]", "");
	}

	/** The same for a script or stylesheet file name: ".../jquery-3.7.1.min.js?ver=1" gives "jquery". */
	private static String fileKey(String src) {
		String name = src.replaceFirst("[?#].*$", "").replaceFirst("^.*/", "").toLowerCase(Locale.ROOT);
		name = name.replaceFirst("\\.(js|css)$", "").replaceFirst("\\.min$", "").replaceFirst("[-.]?v?\\d+(\\.\\d+)*$", "");
		return name.replaceAll("[^a-z0-9]", "");
	}

	/** Reply to a lookup of url with the given key. */
	public String reply(String url, String apiKey) {
		if (apiKey == null || apiKey.isBlank()) return "{\"message\":\"Forbidden: no API key\"}";
		if (url == null || url.isBlank()) return "{\"message\":\"Missing url\"}";
		SampleWeb.Page page = web.page(url);
		Set<String> found = new LinkedHashSet<>();
		if (page != null) {
			String html = page.html;
			Matcher m = GENERATOR.matcher(html);
			while (m.find()) {
				String generator = m.group(1).toLowerCase(Locale.ROOT);
				for (String tech : categories.keySet()) {
					if (generator.matches(Pattern.quote(tech.toLowerCase(Locale.ROOT)) + "(\\W.*)?")) found.add(tech);
				}
			}
			m = SOURCE.matcher(html);
			while (m.find()) {
				String file = fileKey(m.group(1) != null ? m.group(1) : m.group(2));
				for (String tech : categories.keySet()) {
					if (!file.isEmpty() && key(tech).equals(file)) found.add(tech);
				}
			}
		}
		StringBuilder sb = new StringBuilder("[{\"url\":").append(q(url)).append(",\"technologies\":[");
		String sep = "";
		for (String tech : found) {
			sb.append(sep).append("{\"name\":").append(q(tech)).append(",\"categories\":[");
			String sep2 = "";
			for (String c : categories.get(tech)) {
				sb.append(sep2).append("{\"name\":").append(q(c)).append('}');
				sep2 = ",";
			}
			sb.append("]}");
			sep = ",";
		}
		return sb.append("]}]").toString();
	}

	static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
