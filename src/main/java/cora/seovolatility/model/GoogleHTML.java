/*
 * Holds the raw page and benchmark of each sample in two parallel lists and renders them into one
 * HTML document; entry i of each list belongs to sample i+1. The getters return the lists
 * themselves for callers to append to. makeReport reads the lists as they stand at the time of the
 * call.
 */
package cora.seovolatility.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "View SERPs" page: every sampled search page as it was received, under its request line,
 * with a link back to the volatility report. The two lists are filled in step, one entry per
 * sample.
 */
public class GoogleHTML {

	private List<String> googleHTMLs = new CopyOnWriteArrayList<String>();
	private List<String> benchmarks = new CopyOnWriteArrayList<String>();

	public List<String> getGoogleHTMLs() {
		return googleHTMLs;
	}

	public List<String> getBenchmarks() {
		return benchmarks;
	}

	/**
	 * Each page is a whole HTML document, so it is shown in its own sandboxed frame rather than
	 * inlined. The benchmark is the log line the program built itself and is kept as markup.
	 */
	public String makeReport(String volatilityFileName) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html>\n<head>\n<title>SERPs</title>\n");
		sb.append("<style>body{font-family:tahoma;} iframe{width:100%;height:800px;border:1px dotted blue;}</style>\n");
		sb.append("</head>\n<body>\n");
		sb.append("<h2><a href=\"" + escape(volatilityFileName) + "\">Back to the volatility report</a></h2>\n");
		for (int i = 0; i < googleHTMLs.size(); i++) {
			// A missing or null benchmark shows as an empty heading suffix, and a null page shows
			// as an empty frame.
			String benchmark = i < benchmarks.size() && benchmarks.get(i) != null ? benchmarks.get(i) : "";
			String html = googleHTMLs.get(i) == null ? "" : googleHTMLs.get(i);
			sb.append("<h3>Sample " + (i + 1) + " - " + benchmark + "</h3>\n");
			sb.append("<iframe sandbox srcdoc=\"" + escape(html) + "\"></iframe>\n");
		}
		sb.append("</body>\n</html>\n");
		return sb.toString();
	}

	private static String escape(String s) {
		// & is replaced first so the entities added afterwards are not escaped again. Example:
		// a"<b becomes a&quot;&lt;b.
		return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
