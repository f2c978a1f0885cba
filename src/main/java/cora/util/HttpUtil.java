/*
 * Adds two https-named aliases to the inherited http helpers. Both only delegate to simpleGet, so
 * they share all of its behaviour.
 */
package cora.util;

/**
 * The main program's http helpers. simpleGet, simpleSSLPost and the redirect-following gets are
 * those of cora.seovolatility.util.HttpUtil, inherited unchanged; they never return null, and
 * any failure gives "" and is logged.
 */
public class HttpUtil extends cora.seovolatility.util.HttpUtil {

	/**
	 * A GET of an https address; simpleGet reads both schemes.
	 */
	public static String simpleHttpsGet(String address) {
		return simpleGet(address);
	}

	/**
	 * Same as simpleHttpsGet.
	 */
	public static String simpleSSLGet(String address) {
		return simpleGet(address);
	}
}
