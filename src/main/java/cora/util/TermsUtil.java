/*
 * Provides one static method, enforceTerms, whose body does nothing when called.
 */
package cora.util;

public class TermsUtil {

	public static void enforceTerms() {
	}
}
