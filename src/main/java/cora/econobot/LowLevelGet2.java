/*
 * Fetches one search result's URL with a single GET, using the Https client for "https:" URLs and
 * the Http client for "http:" URLs, and records timings, size and page details into the result's
 * WebPage. A 200 response fills the page fields. A 301, 302, 303, 307 or 308 with a new Location
 * is followed by running a fresh LowLevelGet2 on the calling thread and then adopting that task's
 * WebPage. Any other status, scheme or exception is logged. The caller sets the SearchResult
 * before calling run() or call(), then reads the timings and the page once isDone() is true.
 */
package cora.econobot;

import com.jscape.inet.http.Http;
import com.jscape.inet.http.HttpRequest;
import com.jscape.inet.http.HttpResponse;
import com.jscape.inet.https.Https;

import cora.CoraContext;
import cora.model.SearchResult;
import cora.model.WebPage;
import cora.util.LogUtil;
import cora.util.NetUtil;
import cora.util.PrefsUtil;

import java.net.URL;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LowLevelGet2 extends EconoTask implements Runnable {

	/**
	 * Runs the whole fetch on the calling thread and returns only after it ends, so callers that
	 * submit this task get a null result once run() has finished.
	 */
	@Override
	public Void call() throws Exception {
		run();
		return null;
	}

	/***
	 * the big daddy of search results.
	 */
	private SearchResult searchResult = null;

	public SearchResult getSearchResult() {
		return searchResult;
	}

	public void setSearchResult(SearchResult input) {
		this.searchResult = input;
	}

	/**
	 * signals that this task is finished with its job.
	 */
	private volatile boolean done = false;

	/**
	 * Set by every exit path of run(), including the scheme-error return and the final lines, so a
	 * caller polling this sees true once run() has returned.
	 */
	@Override
	public boolean isDone() {
		return done;
	}
	
	/**
	 * Only flips the flags: run() never checks done once it has started, so a request already in
	 * flight still completes and writes into the SearchResult.
	 */
	public void abort() {
		done = true;
		this.setRunning(false);
	}

	/**
	 * May be overwritten by run() with a Googlebot string when the host matches the
	 * force-Googlebot preference, and the change stays on this instance.
	 */
	private String userAgent = PrefsUtil.getNonGoogleUserAgent();

	/**
	 * proxy record for this task
	 */
	private ProxyRecord proxy = null;


	/**
	 * time to first byte: TTFB
	 */
	private long TTFB = -1L;

	/**
	 * time from start until the body has been read
	 */
	private long timeToStartRender = -1L;

	private boolean redirectLimitExceeded = false;
	private static final int MAX_REDIRECTS = 5;

	private static Boolean sslChecksDisabled = Boolean.FALSE;
	
	public ProxyRecord getProxy() {
		return proxy;
	}

	public long getTTFB() {
		return TTFB;
	}

	public long getTimeToStartRender() {
		return timeToStartRender;
	}

	private Integer pageByteSize = 0;

	public Integer getPageByteSize() {
		return pageByteSize;
	}

	public boolean getRedirectLimitExceeded() {
		return redirectLimitExceeded;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setPageByteSize(Integer input) {
		this.pageByteSize = input;
	}

	public void setTTFB(long input) {
		this.TTFB = input;
	}

	public void setTimeToStartRender(long input) {
		this.timeToStartRender = input;
	}

	public void setProxy(ProxyRecord input) {
		this.proxy = input;
	}

	public void setRedirectLimitExceeded(boolean input) {
		this.redirectLimitExceeded = input;
	}

	public void setUserAgent(String input) {
		userAgent = input;
	}

	/***
	 * regex for document extensions
	 */
	private final Pattern suffixPat = Pattern.compile("(\\.[\\w\\d]+)$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

	/**
	 * Both start at construction time, and run() resets start, so timings and isTimedOut are
	 * measured from the start of run() once it has begun.
	 */
	private long start = System.currentTimeMillis();
	private long stop = System.currentTimeMillis();

	/**
	 * The timeout is in milliseconds; with start at 1000 and a timeout of 500, this returns true
	 * from 1501 onward.
	 */
	public boolean isTimedOut(long timeout) {
		if (System.currentTimeMillis() > start + timeout) {
			return true;
		}
		return false;
	}

	@Override
	public void run() {

		start = System.currentTimeMillis();

		// A global abort checked only here, so a run that has started is not stopped by it.
		if (CoraContext.aborted) {
			return;
		}

		this.setRunning(true);

		// Both null cases finish without a request, and the SearchResult is left unchanged.
		if (searchResult == null) {
			LogUtil.error("LowLevelGet2 Error: searchResult is null.");
			done = true;
			this.setRunning(false);
		} else if (searchResult.getUrl() == null) {
			LogUtil.error("LowLevelGet2 Error: searchResult is null.");
			done = true;
			this.setRunning(false);
		} else if (searchResult.getUrl().startsWith("https:")) {
			// A redirect hop arrives with its WebPage already built, so only the first request
			// creates one and seeds both URLs with the request URL.
			if (searchResult.getWebPage() == null) {
				searchResult.setWebPage(new WebPage());
				searchResult.getWebPage().setFinalUrl(searchResult.getUrl());
				searchResult.getWebPage().setRequestUrl(searchResult.getUrl());
			}
			try {
				URL theURL = new URL(searchResult.getUrl());
				String host = theURL.getHost();
				String fgb = PrefsUtil.getForceGooglebot();
				if (!fgb.isBlank()) {
					String[] partsD = fgb.trim().split("\n");
					if (partsD.length > 0) {
						for (String part : partsD) {
							if (host.contains(part)) {
								userAgent = "Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)";
								break;
							}
						}
					}
				}
				Https https = new Https();

				HttpRequest req = new HttpRequest(searchResult.getUrl());
				req.setMethod("GET");
				req.setUserAgent(userAgent);
				HttpResponse resp = https.getResponse(req);
				
				// TTFB is taken once getResponse returns, so it also includes URL parsing and the
				// preference lookup done since start.
				stop = System.currentTimeMillis();
				this.setTTFB(stop - start);
				searchResult.getWebPage().setFinalResponseCode(resp.getResponseCode());
				// The status code is stored before branching, so error and redirect pages still
				// carry their code.
				if (resp.getResponseCode() == 200) {
					String type = resp.getContentType();
					String html = resp.getBody();
					// length() counts characters of the decoded body string, and the same count
					// goes into the WebPage below.
					this.setPageByteSize(html.length());
					stop = System.currentTimeMillis();
					this.setTimeToStartRender(stop - start);
					// Compared as a whole string, so a value such as "text/html; charset=utf-8"
					// takes the logging branch; both branches go on to fill the page fields below.
					if ("text/html".equalsIgnoreCase(type)) {
						searchResult.getWebPage().setHtml(html);
						searchResult.getWebPage().setRenderedHtml(html);
					} else {
						LogUtil.error("LowLevelGet2 Unsupport Content Type : " + type + " : "
								+ searchResult.getOrdinal() + ". " + searchResult.getUrl());
						done = true;
						this.setRunning(false);
					}
					searchResult.getWebPage().setHostName(theURL.getHost());
					searchResult.getWebPage().setHtml(html);
					searchResult.getWebPage().setRenderedHtml(html);
					searchResult.getWebPage().setUrlPath(theURL.getPath());
					searchResult.getWebPage().setDomainName(theURL.getHost());
					searchResult.getWebPage().setRequestUrl(searchResult.getUrl());
					searchResult.getWebPage().setPageByteSize(html.length());
					searchResult.getWebPage().setLoadTimeMillis(this.getTimeToStartRender());
					searchResult.getWebPage().setProtocol(theURL.getProtocol());
					searchResult.getWebPage().setQueryString(theURL.getQuery());
					// Host lookup happens after the load time is taken, so it does not count
					// toward TTFB or the load time.
					searchResult.getWebPage().setIpAddress(NetUtil.ipLookup(theURL.getHost()));

					// finds out document name
					String u = searchResult.getUrl();
					String[] parts = u.split("\\/");
					String doc = parts[parts.length - 1];
					searchResult.getWebPage().setDocumentName(doc);

					searchResult.setRaw(html);

					Matcher m = suffixPat.matcher(u);
					if (m.find()) {
						searchResult.getWebPage().setDocumentExtension(m.group(1));
					}

					searchResult.getWebPage().setSearchResult(searchResult);
					searchResult.getWebPage().setDateRequested(new Date());

					LogUtil.info("fast render: #" + searchResult.getOrdinal() + " " + searchResult.getUrl()
							+ " [ " + html.length() + " bytes ]" + " ttfb:" 
							+ CoraContext.df.format(Long.valueOf(TTFB).doubleValue()/1000.0) + " load:" 
							+ CoraContext.df.format(Long.valueOf(timeToStartRender).doubleValue()/1000.0));
					done = true;
					this.setRunning(false);
				} else if (resp.getResponseCode() == 301 || resp.getResponseCode() == 302
						|| resp.getResponseCode() == 303 || resp.getResponseCode() == 307
						|| resp.getResponseCode() == 308) {
					String redirUrl = resp.getHeaderValue("Location");
					// Each hop's count is its parent's plus one; a page whose count is 3 still
					// follows, which creates a hop with count 4, and that hop stops if it gets
					// another redirect.
					if (searchResult.getWebPage().getNumberOfRedirects() > 3) {
						LogUtil.error("Too many redirects for " + searchResult.getOrdinal() + ". "
								+ searchResult.getUrl());
						done = true;
						this.setRunning(false);
					} else if (redirUrl != null
							&& !redirUrl.trim().equals(searchResult.getUrl().trim())) {
						// A null Location, or one equal to the current URL, skips this block, so
						// the page keeps its 3xx code and no further request is made.
						LogUtil.info(resp.getResponseCode() + " redirect: " + searchResult.getOrdinal()
								+ ". " + searchResult.getUrl() + " to " + redirUrl);

						// set up a new sr2 to retrieve the redirect page
						SearchResult sr2 = new SearchResult();
						sr2.setOrdinal(searchResult.getOrdinal());
						sr2.setUrl(new URL(theURL, redirUrl).toString());
						sr2.setWebPage(new WebPage());
						sr2.getWebPage().setNumberOfRedirects(
								searchResult.getWebPage().getNumberOfRedirects() + 1);
						sr2.getWebPage().setRequestUrl(sr2.getUrl());
						sr2.getWebPage().setFinalUrl(sr2.getUrl());

						// follow the redirect
						LowLevelGet2 llg2 = new LowLevelGet2();
						llg2.setSearchResult(sr2);
						// Runs synchronously and recursively; the child reads its own start time,
						// so its TTFB and load time cover only its own hop and are not copied back
						// to this task.
						llg2.run();

						// bring back information to original sr
						searchResult.getWebPage().setNumberOfRedirects(
								sr2.getWebPage().getNumberOfRedirects());
						// Replaces the page with the child's, which may itself have been replaced
						// further down the chain, so the result ends up holding the last hop's
						// HTML, final URL, code and redirect count.
						searchResult.setWebPage(sr2.getWebPage());
					}
				} else {
					// Covers 4xx, 5xx and any other status, as well as a 300 or 304.
					LogUtil.error("LowLevelGet2 " + resp.getResponseCode() + " Error: "
							+ resp.getMessage().toString() + " : " + searchResult.getOrdinal() + ". "
							+ searchResult.getUrl());
					done = true;
					this.setRunning(false);
				}
			} catch (Exception e) {
				// Any failure in parsing, the request or the page filling lands here, and fields
				// already set on the WebPage stay as they were.
				LogUtil.error("LowLevelGet2 Https Error: " + searchResult.getOrdinal() + ". "
						+ searchResult.getUrl(), e);
				done = true;
				this.setRunning(false);
			}

		} else if (searchResult.getUrl().startsWith("http:")) {
			// Same setup as the https branch; only the client class differs.
			if (searchResult.getWebPage() == null) {
				searchResult.setWebPage(new WebPage());
				searchResult.getWebPage().setFinalUrl(searchResult.getUrl());
				searchResult.getWebPage().setRequestUrl(searchResult.getUrl());
			}
			try {
				URL theURL = new URL(searchResult.getUrl());
				String host = theURL.getHost();
				String fgb = PrefsUtil.getForceGooglebot();
				if (!fgb.isBlank()) {
					String[] partsD = fgb.trim().split("\n");
					if (partsD.length > 0) {
						for (String part : partsD) {
							if (host.contains(part)) {
								userAgent = "Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)";
								break;
							}
						}
					}
				}
				// Plain Http client for "http:" URLs; the request, timing and branching below
				// match the https branch.
				Http http = new Http();

				HttpRequest req = new HttpRequest(searchResult.getUrl());
				req.setMethod("GET");
				req.setUserAgent(userAgent);
				HttpResponse resp = http.getResponse(req);
				
				// Same steps as the https branch.
				stop = System.currentTimeMillis();
				this.setTTFB(stop - start);
				searchResult.getWebPage().setFinalResponseCode(resp.getResponseCode());
				// Unlike the https branch, this 200 path does not set done itself and relies on
				// the final lines of run().
				if (resp.getResponseCode() == 200) {
					String type = resp.getContentType();
					String html = resp.getBody();
					this.setPageByteSize(html.length());
					stop = System.currentTimeMillis();
					this.setTimeToStartRender(stop - start);
					if ("text/html".equalsIgnoreCase(type)) {
						searchResult.getWebPage().setHtml(html);
						searchResult.getWebPage().setRenderedHtml(html);
					} else {
						LogUtil.error("LowLevelGet2 Unsupport Content Type : " + type + " : "
								+ searchResult.getOrdinal() + ". " + searchResult.getUrl());
						done = true;
						this.setRunning(false);
					}
					searchResult.getWebPage().setHostName(theURL.getHost());
					searchResult.getWebPage().setHtml(html);
					searchResult.getWebPage().setRenderedHtml(html);
					searchResult.getWebPage().setUrlPath(theURL.getPath());
					searchResult.getWebPage().setDomainName(theURL.getHost());
					searchResult.getWebPage().setRequestUrl(searchResult.getUrl());
					searchResult.getWebPage().setPageByteSize(html.length());
					searchResult.getWebPage().setLoadTimeMillis(this.getTimeToStartRender());
					searchResult.getWebPage().setProtocol(theURL.getProtocol());
					searchResult.getWebPage().setQueryString(theURL.getQuery());
					searchResult.getWebPage().setIpAddress(NetUtil.ipLookup(theURL.getHost()));
					// finds out document name
					String u = searchResult.getUrl();
					String[] parts = u.split("\\/");
					String doc = parts[parts.length - 1];
					searchResult.getWebPage().setDocumentName(doc);

					searchResult.setRaw(html);

					Matcher m = suffixPat.matcher(u);
					if (m.find()) {
						searchResult.getWebPage().setDocumentExtension(m.group(1));
					}

					searchResult.getWebPage().setSearchResult(searchResult);

					searchResult.getWebPage().setDateRequested(new Date());

					LogUtil.info("fast render: #" + searchResult.getOrdinal() + " " + searchResult.getUrl()
							+ " [ " + html.length() + " bytes ]" + " ttfb:" 
							+ CoraContext.df.format(Long.valueOf(TTFB).doubleValue()/1000.0) + " load:" 
							+ CoraContext.df.format(Long.valueOf(timeToStartRender).doubleValue()/1000.0));
					
				} else if (resp.getResponseCode() == 301 || resp.getResponseCode() == 302
						|| resp.getResponseCode() == 303 || resp.getResponseCode() == 307
						|| resp.getResponseCode() == 308) {
					String redirUrl = resp.getHeaderValue("Location");
					if (searchResult.getWebPage().getNumberOfRedirects() > 3) {
						LogUtil.error("Too many redirects for " + searchResult.getOrdinal() + ". "
								+ searchResult.getUrl());
						done = true;
						this.setRunning(false);
					} else
						// if redirect is NOT same page
						if (redirUrl != null && !redirUrl.trim().equals(searchResult.getUrl().trim())) {
						LogUtil.info(resp.getResponseCode() + "redirect: " + searchResult.getOrdinal()
								+ ". " + searchResult.getUrl() + " to " + redirUrl);

						SearchResult sr2 = new SearchResult();
						sr2.setOrdinal(searchResult.getOrdinal());
						// Resolves Location against the current URL, so an https Location reached
						// from an http page is fetched by the child's https branch.
						sr2.setUrl(new URL(theURL, redirUrl).toString());
						sr2.setWebPage(new WebPage());
						sr2.getWebPage().setNumberOfRedirects(
								searchResult.getWebPage().getNumberOfRedirects() + 1);
						sr2.getWebPage().setRequestUrl(sr2.getUrl());
						sr2.getWebPage().setFinalUrl(sr2.getUrl());

						LowLevelGet2 llg2 = new LowLevelGet2();
						llg2.setSearchResult(sr2);
						// The child follows the same redirect limit and copies its page back in
						// the same way as the https branch.
						llg2.run();
						// bring back information
						searchResult.getWebPage().setNumberOfRedirects(
								sr2.getWebPage().getNumberOfRedirects());
						searchResult.setWebPage(sr2.getWebPage());
					}
				} else {
					// Non-success, non-redirect statuses are logged with the client's message and
					// the request stops here.
					LogUtil.error("LowLevelGet2 " + resp.getResponseCode() + " Error: "
							+ resp.getMessage().toString() + " : " + searchResult.getOrdinal() + ". "
							+ searchResult.getUrl());
					done = true;
					this.setRunning(false);
				}
			} catch (Exception e) {
				LogUtil.error("LowLevelGet2 Https Error: " + searchResult.getOrdinal() + ". "
						+ searchResult.getUrl(), e);
				done = true;
				this.setRunning(false);
			}

		} else {
			// we are done with an error.
			LogUtil.error("LowLevelGet2 Error: unsupported protocol.");
			done = true;
			this.setRunning(false);
			return;
		}
		// Reached by every path except the early abort and the scheme error, so done is set even
		// when a branch did not set it itself.
		done = true;
		this.setRunning(false);
	}

}
