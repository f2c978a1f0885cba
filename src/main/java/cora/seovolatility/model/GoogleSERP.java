/*
 * Holds one sampled page. The getters return the two lists themselves for appending, while the
 * four strings stay null until set.
 */
package cora.seovolatility.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One sample of the search page: its results and keyword variants, the raw page, and the timing
 * lines shown in the log and the reports. The lists exist from construction.
 */
public class GoogleSERP {

	/**
	 * These are copy-on-write lists: iteration works on a snapshot, so reading while another
	 * thread appends does not throw ConcurrentModificationException, but every append copies the
	 * list.
	 */
	private List<GoogleResult> results = new CopyOnWriteArrayList<GoogleResult>();
	private List<String> variants = new CopyOnWriteArrayList<String>();
	private String benchmark = null;
	private String htmlBenchmark = null;
	private String error = null;
	private String googleHTML = null;

	public List<GoogleResult> getResults() {
		return results;
	}

	public List<String> getVariants() {
		return variants;
	}

	public String getBenchmark() {
		return benchmark;
	}

	public void setBenchmark(String benchmark) {
		this.benchmark = benchmark;
	}

	public String getHtmlBenchmark() {
		return htmlBenchmark;
	}

	public void setHtmlBenchmark(String htmlBenchmark) {
		this.htmlBenchmark = htmlBenchmark;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getGoogleHTML() {
		return googleHTML;
	}

	public void setGoogleHTML(String googleHTML) {
		this.googleHTML = googleHTML;
	}
}
