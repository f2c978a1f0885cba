/*
 * Declares an empty utility class with no members.
 */
package cora.seovolatility.util;

public class ProxyUtil {
	
}
