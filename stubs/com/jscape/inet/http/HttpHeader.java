/*
 * Stand-in for the commercial JSCAPE iNet HttpHeader, which is not available. Written from the
 * calls this program makes.
 */
package com.jscape.inet.http;

/**
 * One response header. When a header came more than once, the value holds them joined by ", ".
 */
public class HttpHeader {

	private final String name;
	private final String value;

	public HttpHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValueString() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
