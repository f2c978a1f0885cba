/*
 * Part of the stand-in (see StandIn): the shared-data service, POST https://license-service.example/services/share-service.php
 * with form fields serial, action, engine (google, bing or maps; default google) and params.
 *   action=share  params = the program's share lines, one a line:
 *                 hash#country#language#index#code#m#b#bob#bobbp#crit#samples#nonzero#q#s#c#d
 *                 (a later line for the same search, index and code replaces the earlier one)
 *   action=names  params = lines code#display name
 *   action=docs   params = lines code##documentation fields
 *   each of these answers "OK <number of lines kept>".
 *   action=get    answers one line per factor code shared for the engine, by rank:
 *                 code#ord#pcent#bestOfBoth#bestOfBothByPage#pageOneAverage#numberOneMax#significant#significantByPage
 *                 ord = rank by the absolute mean best-of-both; pcent = 100 * nonzero / samples summed;
 *                 bestOfBoth(ByPage) = means; significant(ByPage) = |mean| >= mean critical value;
 *                 pageOneAverage = mean of m*5.5+b (the fitted value over ranks 1..10); numberOneMax = max of m+b.
 * Kept in memory for the life of the stand-in.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SharedStore {

	private final Map<String, String[]> shares = new ConcurrentHashMap<>();
	private final Map<String, String> names = new ConcurrentHashMap<>();
	private final Map<String, String> docs = new ConcurrentHashMap<>();

	public synchronized String reply(String action, String engine, String params) {
		String e = engine == null || engine.isBlank() ? "google" : engine.trim().toLowerCase(Locale.ROOT);
		if (action == null) return "Error: missing action";
		switch (action) {
		case "share":
			return "OK " + keep(params, line -> {
				String[] f = line.split("#", -1);
				if (f.length < 16) return false;
				for (int i = 5; i <= 11; i++) num(f[i]);
				shares.put(e + "|" + f[0] + "|" + f[1] + "|" + f[2] + "|" + f[3] + "|" + f[4], f);
				return true;
			});
		case "names":
			return "OK " + keep(params, line -> {
				int i = line.indexOf('#');
				if (i <= 0) return false;
				names.put(line.substring(0, i), line.substring(i + 1));
				return true;
			});
		case "docs":
			return "OK " + keep(params, line -> {
				int i = line.indexOf("##");
				if (i <= 0) return false;
				docs.put(line.substring(0, i), line.substring(i + 2));
				return true;
			});
		case "get":
			return aggregates(e);
		default:
			return "Error: unknown action " + action;
		}
	}

	private interface LineSink {
		boolean take(String line);
	}

	private static int keep(String params, LineSink sink) {
		int n = 0;
		if (params == null) return 0;
		for (String line : params.split("\\r?\\n")) {
			try {
				if (!line.isBlank() && sink.take(line.trim())) n++;
			} catch (NumberFormatException e) {
				// a line with a field that is no number is not kept
			}
		}
		return n;
	}

	/** Numbers as the program formats them, with or without grouping commas. */
	static double num(String s) {
		return Double.parseDouble(s.trim().replace(",", ""));
	}

	private String aggregates(String engine) {
		Map<String, List<String[]>> byCode = new LinkedHashMap<>();
		shares.forEach((k, f) -> {
			if (k.startsWith(engine + "|")) byCode.computeIfAbsent(f[4], c -> new ArrayList<>()).add(f);
		});
		List<double[]> rows = new ArrayList<>();
		List<String> codes = new ArrayList<>();
		for (Map.Entry<String, List<String[]>> en : byCode.entrySet()) {
			double bob = 0, bobbp = 0, crit = 0, p1a = 0, n1m = -Double.MAX_VALUE, samples = 0, nonzero = 0;
			for (String[] f : en.getValue()) {
				double m = num(f[5]), b = num(f[6]);
				bob += num(f[7]);
				bobbp += num(f[8]);
				crit += num(f[9]);
				samples += num(f[10]);
				nonzero += num(f[11]);
				p1a += m * 5.5 + b;
				n1m = Math.max(n1m, m + b);
			}
			int n = en.getValue().size();
			codes.add(en.getKey());
			rows.add(new double[] { bob / n, bobbp / n, crit / n, p1a / n, n1m, samples == 0 ? 0 : 100.0 * nonzero / samples, codes.size() - 1 });
		}
		rows.sort(Comparator.comparingDouble((double[] r) -> -Math.abs(r[0])).thenComparing(r -> codes.get((int) r[6])));
		StringBuilder sb = new StringBuilder();
		int ord = 0;
		for (double[] r : rows) {
			sb.append(codes.get((int) r[6])).append('#').append(++ord).append('#').append(f(r[5])).append('#').append(f(r[0])).append('#')
					.append(f(r[1])).append('#').append(f(r[3])).append('#').append(f(r[4])).append('#').append(Math.abs(r[0]) >= r[2])
					.append('#').append(Math.abs(r[1]) >= r[2]).append('\n');
		}
		return sb.toString();
	}

	private static String f(double d) {
		return String.format(Locale.ROOT, "%.4f", d);
	}
}
