/*
 * Form-encodes text as UTF-8, so a space becomes "+", not "%20".
 */
package cora.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class OffPageUtil {

	/**
	 * The text URL-encoded as UTF-8, for use as a query parameter.
	 */
	public static String encode(String input) {
		return URLEncoder.encode(input, StandardCharsets.UTF_8);
	}
}
