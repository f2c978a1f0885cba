/*
 * Sorts factor entries by ascending Double value, using the key as the tie-break.
 */
package cora.comparators;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders factor entries by their shared rank, rank 1 first. Entries with the same rank are
 * ordered by factor id, so a TreeSet keeps every factor.
 */
public class BobComparator implements Comparator<Map.Entry<String, Double>> {

	@Override
	public int compare(Map.Entry<String, Double> e1, Map.Entry<String, Double> e2) {
		int res = e1.getValue().compareTo(e2.getValue());
		// Example: (CP2, 1.0) comes before (CP1, 2.0), and (CP1, 1.0) comes before (CP2, 1.0).
		return res != 0 ? res : e1.getKey().compareTo(e2.getKey());
	}
}
