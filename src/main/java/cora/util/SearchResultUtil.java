/*
 * Declares an empty utility class with no fields or methods.
 */
package cora.util;

public class SearchResultUtil {

}
