/*
 * Builds a TreeSet over the map's entries with a comparator that looks only at values, so the set
 * iterates in value order. The two methods differ only in which entry's value is compared first.
 */
package cora.util;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Sorts the entries of a map by their values. Entries with equal values are all kept, in the
 * order the map gives them.
 */
public class SortUtil {

	/**
	 * Lowest value first.
	 */
	public static <K, V extends Comparable<? super V>> SortedSet<Map.Entry<K, V>> entriesSortedByValues(Map<K, V> map) {
		SortedSet<Map.Entry<K, V>> sorted = new TreeSet<Map.Entry<K, V>>((e1, e2) -> {
			int res = e1.getValue().compareTo(e2.getValue());
			// Never 0, or the set would drop the second of two entries with the same value.
			return res != 0 ? res : 1;
		});
		// Because no comparison ever returns 0, contains and remove never find an entry in the
		// result; use it by iterating.
		sorted.addAll(map.entrySet());
		return sorted;
	}

	/**
	 * Highest value first.
	 */
	public static <K, V extends Comparable<? super V>> SortedSet<Map.Entry<K, V>> entriesSortedByValuesDesc(Map<K, V> map) {
		SortedSet<Map.Entry<K, V>> sorted = new TreeSet<Map.Entry<K, V>>((e1, e2) -> {
			// Comparing e2 with e1 puts the highest value first: values 3, 1, 2 come out as 3, 2,
			// 1.
			int res = e2.getValue().compareTo(e1.getValue());
			return res != 0 ? res : 1;
		});
		sorted.addAll(map.entrySet());
		return sorted;
	}
}
