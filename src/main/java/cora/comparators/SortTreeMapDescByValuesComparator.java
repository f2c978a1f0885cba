/*
 * Comparator for entries with String keys and Integer values.
 */
package cora.comparators;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by value, highest first. Entries with equal values are ordered by key, so a
 * TreeSet keeps every key.
 */
public class SortTreeMapDescByValuesComparator implements Comparator<Map.Entry<String, Integer>> {

	@Override
	public int compare(Map.Entry<String, Integer> e1, Map.Entry<String, Integer> e2) {
		// The arguments are swapped so values sort descending, while keys stay ascending. Example:
		// (b, 5) comes before (a, 3), and (a, 3) before (c, 3).
		int res = e2.getValue().compareTo(e1.getValue());
		return res != 0 ? res : e1.getKey().compareTo(e2.getKey());
	}
}
