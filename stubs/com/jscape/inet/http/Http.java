/*
 * Stand-in for the commercial JSCAPE iNet Http client, which is not available. Written from the
 * calls this program makes; it really sends each request with the JDK's java.net.http client.
 */
package com.jscape.inet.http;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends an HttpRequest and returns what the server answered. Redirects are not followed: the
 * caller reads the Location header. A failed connection throws.
 */
public class Http {

	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

	public HttpResponse getResponse(HttpRequest request) throws Exception {
		Charset formCharset = request.utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
		StringBuilder form = new StringBuilder();
		for (String[] p : request.parameters) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(p[0], formCharset)).append('=')
					.append(URLEncoder.encode(p[1] == null ? "" : p[1], formCharset));
		}
		boolean query = "GET".equals(request.method) || "HEAD".equals(request.method) || "DELETE".equals(request.method);
		String url = request.url;
		if (query && form.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + form;
		}

		HttpClient.Builder cb = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
				.followRedirects(HttpClient.Redirect.NEVER).connectTimeout(Duration.ofSeconds(30));
		if (request.proxyHost != null && !request.proxyHost.isBlank()) {
			cb.proxy(ProxySelector.of(new InetSocketAddress(request.proxyHost, request.proxyPort)));
			if (request.proxyUser != null) {
				final PasswordAuthentication login = new PasswordAuthentication(request.proxyUser,
						request.proxyPassword == null ? new char[0] : request.proxyPassword.toCharArray());
				cb.authenticator(new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						return getRequestorType() == RequestorType.PROXY ? login : null;
					}
				});
			}
		}

		java.net.http.HttpRequest.Builder rb = java.net.http.HttpRequest.newBuilder(URI.create(url))
				.timeout(Duration.ofSeconds(120));
		if (request.userAgent != null) {
			rb.header("User-Agent", request.userAgent);
		}
		boolean contentType = false;
		for (String[] h : request.headers) {
			rb.header(h[0], h[1] == null ? "" : h[1].trim());
			contentType |= h[0].equalsIgnoreCase("Content-Type");
		}
		if (query) {
			rb.method(request.method, java.net.http.HttpRequest.BodyPublishers.noBody());
		} else {
			if (!contentType) {
				rb.header("Content-Type", "application/x-www-form-urlencoded; charset=" + formCharset.name());
			}
			rb.method(request.method, java.net.http.HttpRequest.BodyPublishers.ofString(form.toString(), formCharset));
		}

		java.net.http.HttpResponse<byte[]> resp = cb.build().send(rb.build(),
				java.net.http.HttpResponse.BodyHandlers.ofByteArray());
		Charset charset = StandardCharsets.UTF_8;
		Matcher m = CHARSET.matcher(resp.headers().firstValue("Content-Type").orElse(""));
		if (m.find()) {
			try {
				charset = Charset.forName(m.group(1));
			} catch (Exception e) {
				// An unknown charset name leaves UTF-8.
			}
		}
		byte[] body = resp.body() == null ? new byte[0] : resp.body();
		return new HttpResponse(resp.statusCode(), resp.headers().map(), new String(body, charset));
	}
}
