/*
 * Stand-in for the commercial JSCAPE iNet HttpResponse, which is not available. Written from the
 * calls this program makes: status, headers and body of a request Http.getResponse really sent.
 */
package com.jscape.inet.http;

import java.util.List;
import java.util.Map;

public class HttpResponse {

	private final int code;
	private final Map<String, List<String>> headers;
	private final String body;

	HttpResponse(int code, Map<String, List<String>> headers, String body) {
		this.code = code;
		this.headers = headers;
		this.body = body;
	}

	public int getResponseCode() {
		return code;
	}

	/**
	 * The status line's meaning in short, e.g. "HTTP 404"; the JDK client does not pass on the
	 * server's reason phrase.
	 */
	public String getMessage() {
		return "HTTP " + code;
	}

	/**
	 * The body decoded with the charset the response names, UTF-8 when it names none; "" for an
	 * empty body.
	 */
	public String getBody() {
		return body;
	}

	/**
	 * The header by name, case ignored; null when the response has none.
	 */
	public HttpHeader getHeader(String name) {
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return new HttpHeader(e.getKey(), String.join(", ", e.getValue()));
			}
		}
		return null;
	}

	public String getHeaderValue(String name) {
		HttpHeader header = getHeader(name);
		return header == null ? null : header.getValueString();
	}

	/**
	 * The media type of the Content-Type header without its parameters, e.g. "text/html" for
	 * "text/html; charset=UTF-8"; null when the response has no Content-Type.
	 */
	public String getContentType() {
		String type = getHeaderValue("Content-Type");
		return type == null ? null : type.split(";")[0].trim();
	}
}
