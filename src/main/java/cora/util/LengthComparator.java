/*
 * Stateless, so one instance can serve every sort.
 */
package cora.util;

import java.util.Comparator;

/**
 * Orders terms longest first, so that MatchUtil consumes "red shoes" before "shoes"; terms of the
 * same length are in alphabetical order, and nulls come last.
 */
public class LengthComparator implements Comparator<String> {

	@Override
	public int compare(String a, String b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : 1) : -1;
		}
		// Comparing b's length to a's makes the order descending: "shoes" against "red shoes"
		// gives compare(9, 5) > 0, so "shoes" sorts after.
		return a.length() != b.length() ? Integer.compare(b.length(), a.length()) : a.compareTo(b);
	}
}
