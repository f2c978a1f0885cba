/*
 * Stand-in for the commercial JSCAPE iNet HttpRequest, which is not available. Written from the
 * calls this program makes: it only collects what Http.getResponse sends.
 */
package com.jscape.inet.http;

import java.util.ArrayList;
import java.util.List;

/**
 * One request: url, method (GET unless set), headers, form parameters, user agent and an optional
 * proxy. Parameters go into the query string of a GET and into a form-encoded body otherwise.
 */
public class HttpRequest {

	final String url;
	String method = "GET";
	String userAgent = null;
	boolean utf8 = false;
	final List<String[]> headers = new ArrayList<String[]>();
	final List<String[]> parameters = new ArrayList<String[]>();
	String proxyHost = null;
	int proxyPort = 0;
	String proxyUser = null;
	String proxyPassword = null;

	public HttpRequest(String url) {
		this.url = url;
	}

	public void setMethod(String method) {
		this.method = method.toUpperCase();
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * True encodes the form parameters as UTF-8; otherwise they are encoded as ISO-8859-1.
	 */
	public void setUTF8(boolean utf8) {
		this.utf8 = utf8;
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addParameter(String name, String value) {
		parameters.add(new String[] { name, value });
	}

	public void setProxyHost(String host) {
		proxyHost = host;
	}

	public void setProxyPort(int port) {
		proxyPort = port;
	}

	public void setProxyLogin(String user, String password) {
		proxyUser = user;
		proxyPassword = password;
	}
}
