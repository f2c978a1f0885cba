/*
 * Declares an empty class in cora.util with no fields or methods.
 */
package cora.util;

public class SummaryUtil {
}
