/*
 * Declares HighlightUtil, a class with no fields or methods.
 */
package cora.seovolatility.util;

public class HighlightUtil {

}
