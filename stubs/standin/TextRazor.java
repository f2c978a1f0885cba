/*
 * Stand-in for the TextRazor API (POST to api.textrazor.com), part of the stand-in (see StandIn); it
 * is not the service. Written from the program's caller (cora.util.TextRazorAPI.getEntities2): it
 * finds the entities of the posted text, where the known entities are the names the sample web gives
 * its pages (each page's H1 and the parts of its title), linked to the page that names them.
 * Relevance is the share of the text an entity covers, next to the most covering one; confidence
 * grows with the number of sample pages that mention it.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds entities only among the names the sample web gives its pages, matching runs of whole words
 * joined by spaces or hyphens, longest run first; the TextRazor service instead recognises
 * entities in any text from its own knowledge base.
 */
public class TextRazor {

	private static final Pattern H1 = Pattern.compile("<h1[^>]*>(.*?)</h1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

	/** Known names (their lower case words joined by one space) to {name as the page writes it, page url}. */
	private final Map<String, String[]> names = new LinkedHashMap<>();
	/** The words of each sample page's title and text, with a space at both ends. */
	private final List<String> pageWords = new ArrayList<>();
	private int longest = 1;

	public TextRazor(SampleWeb web) {
		for (SampleWeb.Page p : web.pages()) {
			List<String> own = new ArrayList<>(List.of(p.title.split("\\s+[|-]\\s+|:\\s+")));
			Matcher m = H1.matcher(p.html);
			while (m.find()) own.add(SampleWeb.clean(m.group(1)));
			for (String n : own) {
				List<String> w = SampleWeb.words(n);
				if (w.isEmpty()) continue;
				names.putIfAbsent(String.join(" ", w), new String[] { n.trim(), p.url });
				longest = Math.max(longest, w.size());
			}
			pageWords.add(" " + String.join(" ", SampleWeb.words(p.title + " " + p.text)) + " ");
		}
	}

	/** Reply to the posted text with the given key: its entities, longest names first, no two overlapping. */
	public String reply(String text, String apiKey) {
		long start = System.nanoTime();
		if (apiKey == null || apiKey.isBlank()) return "{\"time\":0,\"ok\":false,\"error\":\"No API key was given.\"}";
		if (text == null || text.isBlank()) return "{\"time\":0,\"ok\":false,\"error\":\"No text was given.\"}";
		List<int[]> tokens = new ArrayList<>(); // start and end of each word
		Matcher m = WORD.matcher(text);
		while (m.find()) tokens.add(new int[] { m.start(), m.end() });
		Map<String, List<Integer>> found = new LinkedHashMap<>(); // name to the first token of each mention
		for (int i = 0; i < tokens.size();) {
			int len = 0;
			for (int k = Math.min(longest, tokens.size() - i); k > 0 && len == 0; k--) {
				StringBuilder key = new StringBuilder();
				for (int j = i; j < i + k && key != null; j++) {
					if (j > i && !text.substring(tokens.get(j - 1)[1], tokens.get(j)[0]).matches("[\\s-]+")) key = null;
					else key.append(j > i ? " " : "").append(text.substring(tokens.get(j)[0], tokens.get(j)[1]).toLowerCase(Locale.ROOT));
				}
				if (key != null && names.containsKey(key.toString())) {
					found.computeIfAbsent(key.toString(), x -> new ArrayList<>()).add(i);
					len = k;
				}
			}
			i += Math.max(len, 1);
		}
		int most = 1;
		for (Map.Entry<String, List<Integer>> e : found.entrySet()) most = Math.max(most, cover(e));
		StringBuilder sb = new StringBuilder("{\"response\":{\"entities\":[");
		int id = 0;
		for (Map.Entry<String, List<Integer>> e : found.entrySet()) {
			int first = e.getValue().get(0), words = e.getKey().split(" ").length, mentions = 0;
			for (String p : pageWords) if (p.contains(" " + e.getKey() + " ")) mentions++;
			StringBuilder matching = new StringBuilder();
			for (int j = first; j < first + words; j++) matching.append(j > first ? "," : "").append(j);
			int from = tokens.get(first)[0], to = tokens.get(first + words - 1)[1];
			// The wikiLink here is the url of the sample page that names the entity, where
			// TextRazor gives a Wikipedia link. The entityId is the name as that page writes it.
			sb.append(id > 0 ? "," : "").append("{\"id\":").append(id++).append(",\"entityId\":").append(Wappalyzer.q(names.get(e.getKey())[0]))
					.append(",\"matchedText\":").append(Wappalyzer.q(text.substring(from, to))).append(",\"matchingTokens\":[").append(matching)
					.append("],\"startingPos\":").append(from).append(",\"endingPos\":").append(to)
					.append(",\"relevanceScore\":").append(String.format(Locale.ROOT, "%.4f", (double) cover(e) / most))
					.append(",\"confidenceScore\":").append(String.format(Locale.ROOT, "%.4f", 0.5 + 0.5 * mentions))
					.append(",\"wikiLink\":").append(Wappalyzer.q(names.get(e.getKey())[1])).append('}');
		}
		return sb.append("]},\"time\":").append(String.format(Locale.ROOT, "%.4f", (System.nanoTime() - start) / 1e9)).append(",\"ok\":true}")
				.toString();
	}

	/** Words of the text an entity covers: its mentions times its words. */
	private static int cover(Map.Entry<String, List<Integer>> e) {
		return e.getValue().size() * e.getKey().split(" ").length;
	}
}
