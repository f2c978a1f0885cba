/*
 * Fetches one URL with a shared HttpClient and returns a WebPage filled with the request and final
 * URLs, status, body, size and load time. Each bot registers itself in CoraContext.bots when
 * created and removes itself when get() finishes, whether the request succeeded or failed.
 */
package cora.bots;

import cora.CoraContext;
import cora.model.SearchResult;
import cora.model.WebPage;
import cora.util.LogUtil;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Date;

/**
 * Plain HTTP(S) GET for the API lookups (Ahrefs and the token lookup). The body comes back as the
 * html of a WebPage; on any failure the page holds "" so callers can match against it.
 */
public class CoraBot {

	/**
	 * One client is shared by all bots: it follows redirects except from https to http, and allows
	 * 30 seconds to connect.
	 */
	private static final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL)
			.connectTimeout(Duration.ofSeconds(30)).build();

	private SearchResult searchResult = null;

	public CoraBot(SearchResult sr) {
		this.searchResult = sr;
		CoraContext.bots.add(this);
	}

	public SearchResult getSearchResult() {
		return searchResult;
	}

	public WebPage get(String url) {
		WebPage wp = new WebPage();
		wp.setRequestUrl(url);
		// The final URL starts as the request URL, so after a failure it still names what was
		// asked for.
		wp.setFinalUrl(url);
		wp.setDateRequested(new Date());
		wp.setHtml("");
		long start = System.currentTimeMillis();
		try {
			HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60))
					.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/105.0.0.0 Safari/537.36")
					.GET().build();
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			wp.setFinalResponseCode(response.statusCode());
			wp.setFinalUrl(response.uri().toString());
			String body = response.body() == null ? "" : response.body();
			wp.setHtml(body);
			// The size counts the characters of the decoded body, not the bytes received.
			wp.setPageByteSize(body.length());
		} catch (Exception e) {
			LogUtil.error("CoraBot get failed: " + url, e);
		} finally {
			wp.setLoadTimeMillis(System.currentTimeMillis() - start);
			CoraContext.bots.remove(this);
		}
		return wp;
	}
}
