/*
 * Declares an empty public class in the utility package, with no fields or methods.
 */
package cora.util;

public class TedSpearmans {
}
