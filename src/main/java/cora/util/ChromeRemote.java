/*
 * Renders a page in a separate Java process and reads its standard output, storing the text
 * between the start and end markers as the search result's web page HTML, along with URL parts,
 * size and load time. setSr must be called before the thread starts. run makes sure a WebPage
 * exists and then calls getHtml with PrefsUtil's user agent and no proxy. Inside getHtml, a waiter
 * thread sets the volatile done flag when the process exits or its wait ends. Meanwhile this
 * thread reads lines until the end marker, end of output, an abort, or the timeout counted from
 * start.
 */
package cora.util;

import cora.CoraContext;
import cora.model.SearchResult;
import cora.model.WebPage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChromeRemote extends Thread implements Runnable {

	/**
	 * Set when the object is built, not when run begins, so isTimedOut also counts any time spent
	 * before the thread starts.
	 */
	private Long start = System.currentTimeMillis();
	private long timeout = 10 * 1000;

	/**
	 * @return the timeout
	 */
	public Long getTimeout() {
		return timeout;
	}

	/**
	 * @param timeout the timeout to set
	 */
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public long getStart() {
		return start;
	}

	

	/**
	 * Reports complete, which only the success path of getHtml sets; it stays false after kill, a
	 * timeout, an abort, blank input or an exception.
	 */
	public boolean isDone() {
		return complete;
	}

	private String html = "";

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	private SearchResult sr = null;

	public SearchResult getSr() {
		return sr;
	}

	public void setSr(SearchResult input) {
		this.sr = input;
	}

	@Override
	public void run() {
		WebPage webPage = sr.getWebPage();
		if (webPage == null) {
			webPage = new WebPage();
			sr.setWebPage(webPage);
		}
		getHtml(sr.getUrl(), PrefsUtil.getNonGoogleUserAgent(), null);
	}

	private String template = "java -Djava.awt.headless=true -cp #PATH#html.jar:#PATH#license.jar:#PATH#jxbrowser-6.23.1.jar:#PATH#jxbrowser-mac-6.23.1.jar sample.Main ";

	private String getCommand(String path, String url, String ua, String proxy) {
		StringBuilder sb = new StringBuilder();
		sb.append(template).append(url).append(" \"").append(ua).append("\" ");
		if (proxy != null && !"".equals(proxy.trim())) {
			sb.append(" ").append(proxy);
		}
		return sb.toString().replaceAll("#PATH#", path);
	}

	/**
	 * Template words become separate arguments while url and ua go in whole, so spaces inside the
	 * user agent stay in one argument; a proxy is split on whitespace, e.g. "a b" adds two
	 * arguments.
	 */
	private String[] getCommandArgs(String path, String url, String ua, String proxy) {
		List<String> args = new ArrayList<>(Arrays.asList(template.replaceAll("#PATH#", path).trim().split("\\s+")));
		args.add(url);
		args.add(ua);
		if (proxy != null && !"".equals(proxy.trim())) {
			args.addAll(Arrays.asList(proxy.trim().split("\\s+")));
		}
		return args.toArray(new String[0]);
	}

	private volatile boolean done = false;
	private volatile boolean complete = false;

	private String getJarPath() {
		String path = null;
		return path;
	}

	/**
	 * The comparison is strict: with start 1000 and timeout 10000 this turns true from 11001
	 * onwards, and the read loop only asks after a line has arrived.
	 */
	public boolean isTimedOut(long timeout) {
		return System.currentTimeMillis() > start + timeout;
	}

	private Process p = null;

	/**
	 * Does nothing before a process exists; the HTML is blanked only when the result has a web
	 * page, so partial output is not left there.
	 */
	public void kill() {
			if (p != null) {
				p.destroyForcibly();
				if (sr.getWebPage() != null) {
					html = "";
					sr.getWebPage().setRenderedHtml(html);
					sr.getWebPage().setHtml(html);
				}
		}
	}

	/**
	 * Renders the page in an external browser process and stores the result
	 * on the search result's web page.
	 * 
	 */
	public void getHtml(String url, String ua, String proxy) {

		Long startTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();

		try {

			// With a null or blank url or user agent, nothing runs, nothing is logged or stored,
			// and complete stays false.
			if (url != null && ua != null && !"".equals(url.trim()) && !"".equals(ua.trim())) {

				String[] command = getCommandArgs(getJarPath(), url, ua, proxy);

				// Kept in the field so kill can destroy it.
				p = Runtime.getRuntime().exec(command);

				// Stops waiting after at most 30 seconds, whatever timeout holds; the read loop
				// sees done only between lines.
				Thread waiter = new Thread() {
					public void run() {
						try {
							p.waitFor(30, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
						}
						done = true;
					}
				};
				waiter.setName("ChromeRemote Waiter");

				waiter.start();
				try {

					Long endTime = System.currentTimeMillis();

					// Only standard output is read; standard error is left unread.
					BufferedReader is = new BufferedReader(new InputStreamReader(p.getInputStream()));

					boolean found = false;
					boolean killed = false;
					Double ttfb = null;
					String line;
					// Ends on the end marker, end of stream, the waiter finishing with no buffered
					// output left, an abort or a timeout; a readLine that blocks is not interrupted
					// by these checks.
					while ((!done || is.ready()) && (found == false) && (line = is.readLine()) != null) {

						if (CoraContext.aborted) {
							kill();
							killed = true;
							break;
						}
						
						if ( isTimedOut( getTimeout() ) ) {
							LogUtil.error("chrome remote requests #" + sr.getOrdinal() + " " + sr.getUrl() + " timed out." );
							kill();
							killed = true;
							break;
						}
						sb.append(line).append("\n");
						if (line.contains("#### incognito - end ####")) {
							found = true;
						}
						if (ttfb == null) {
							ttfb = System.currentTimeMillis() - (startTime.doubleValue()) / 1000;
						}

					}

					// An abort or a timeout returns before any output is stored, leaving complete
					// false.
					if (killed) {
						return;
					}
					endTime = System.currentTimeMillis();
					// Seconds since getHtml began, e.g. 1000 ms to 3500 ms gives 2.5; the same
					// value fills both figures of the default bench text.
					Double renderTime = (endTime.doubleValue() - (startTime.doubleValue())) / 1000;
					html = sb.toString();
					String bench = "[ " + html.length() + " bytes ] ttfb: " + CoraContext.df.format(renderTime) + "  render: " + CoraContext.df.format(renderTime);
					// A bench line printed by the process replaces the default text with whatever
					// lies between "#### bench: " and the nearest following " ####".
					Pattern p = Pattern.compile("#### bench: (.*?) ####", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
					Matcher m = p.matcher(html);
					if (m.find()) {
						bench = m.group(1);
					}
					// Keeps what follows the first start marker and precedes the first end marker,
					// e.g. "log\n#### incognito - start ####\n<p>\n#### incognito - end ####\n"
					// leaves "\n<p>\n".
					if (html.contains("#### incognito - start ####")) {
						html = html.split("#### incognito - start ####", 2)[1];
					}

					if (html.contains("#### incognito - end ####")) {
						html = html.split("#### incognito - end ####", 2)[0];
					}

					if (sr != null && sr.getWebPage() != null) {
						sr.getWebPage().setRenderedHtml(html);
						sr.getWebPage().setHtml(html);
						// A URL that cannot be parsed throws here and is swallowed: the HTML stays
						// stored, but the URL, size, time and response fields are left unset.
						try {
							URL u = new URL(sr.getUrl());
							sr.getWebPage().setUrlPath(u.getPath());
							sr.getWebPage().setFinalUrl(sr.getUrl());
							sr.getWebPage().setSearchResult(sr);
							sr.getWebPage().setDateRequested(new Date());
							sr.getWebPage().setPageByteSize(html.length());
							sr.getWebPage().setRequestUrl(sr.getUrl());
							sr.getWebPage().setDocumentName(u.getFile());
							sr.getWebPage().setDomainName(u.getHost());
							sr.getWebPage().setTld(TLD.matchTLD(u.getHost()));
							sr.getWebPage().setQueryString(u.getQuery());
							sr.getWebPage().setProtocol(u.getProtocol());
							sr.getWebPage().setLoadTimeMillis(endTime - (startTime));
							sr.getWebPage().setHostName(u.getHost());
							sr.getWebPage().setFinalResponseCode(200);
						} catch (Exception e) {
						}

					}

					LogUtil.highlight("remote chrome #" + sr.getOrdinal() + "  " + sr.getUrl() + "  " + bench);

					if (html.length() < 1000) {
					}
					complete = true;

				} catch (Exception e) {
					LogUtil.error("ChromeRemote Error", e);
				}

			}
		} catch (Exception e) {
			LogUtil.error("chrome remote error", e);

		}
	}

}
