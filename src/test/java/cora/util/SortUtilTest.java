/*
 * Checks that SortUtil orders map entries by value in both directions and keeps equal values in
 * insertion order.
 */
package cora.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SortUtilTest {

	@Test
	void sortsBothWaysAndKeepsTies() {
		Map<String, Double> map = new LinkedHashMap<String, Double>();
		map.put("b", 2.0);
		map.put("a", -1.0);
		map.put("c", 2.0);
		map.put("d", 0.5);
		// b and c tie at 2.0 and stay as b then c in both results. The descending sort therefore
		// cannot simply reverse the ascending one, which would give c before b.
		assertEquals(List.of("a", "d", "b", "c"), keys(SortUtil.entriesSortedByValues(map)));
		assertEquals(List.of("b", "c", "d", "a"), keys(SortUtil.entriesSortedByValuesDesc(map)));
	}

	private static List<String> keys(java.util.Set<Map.Entry<String, Double>> set) {
		return set.stream().map(Map.Entry::getKey).collect(Collectors.toList());
	}
}
