/*
 * Checks small cora.util helpers against fixed inputs: TLD.matchTLD host suffixes, ProximityUtil
 * distances in kilometres and miles, SentenceUtil sentence parsing, filtering and averaging, and
 * the sort order LengthComparator gives. The tests share no state and can run in any order.
 */
package cora.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Host suffixes, distances, sentence measures and the term order MatchUtil relies on.
 */
public class TLDProximityUtilTest {

	@Test
	void suffixKeepsItsDotAndKnownTwoLabelSuffixes() {
		assertEquals(".com", TLD.matchTLD("www.Example.COM"));
		assertEquals(".co.uk", TLD.matchTLD("shop.bbc.co.uk"));
		assertEquals(".uk", TLD.matchTLD("example.uk"));
		// An IPv4 address, a host with no dot and null all give the empty string rather than a
		// suffix.
		assertEquals("", TLD.matchTLD("127.0.0.1"));
		assertEquals("", TLD.matchTLD("localhost"));
		assertEquals("", TLD.matchTLD(null));
	}

	@Test
	void distanceTakesLatitudesBeforeLongitudes() {
		// London (51.5074, -0.1278) to Paris (48.8566, 2.3522): about 344 km.
		double km = ProximityUtil.distanceKM(51.5074, 48.8566, -0.1278, 2.3522, 0.0, 0.0);
		assertEquals(343.6, km, 1.0);
		// Miles are the kilometre result divided by exactly 1.609344, so both methods must read
		// their arguments the same way.
		assertEquals(km / 1.609344, ProximityUtil.distanceMiles(51.5074, 48.8566, -0.1278, 2.3522, 0.0, 0.0), 1e-9);
		// Both points are identical, so the surface distance is zero and only the last pair
		// counts: 0 and 500 alone yield 0.5, their difference taken in thousandths.
		assertEquals(0.5, ProximityUtil.distanceKM(10, 10, 20, 20, 0, 500), 1e-9);
	}

	@Test
	void sentencesAreFilteredAndAveraged() {
		List<String> s = SentenceUtil.parseSentencesFromHtml("<p>Red shoes fit very well.</p><p>Too small.</p><p>Blue shoes fit well here too, really.</p>");
		// Three paragraphs give only two sentences, so the parser drops one; the test fixes the
		// count, not which one.
		assertEquals(2, s.size());
		List<String> kept = SentenceUtil.filterSentencesByMinimumWordCount(List.of("one two three four five", "one two three", "a b c d e f g"), 4);
		// With a minimum of 4, the three-word sentence is dropped and the five- and seven-word
		// ones stay.
		assertEquals(2, kept.size());
		// The kept sentences average (5 + 7) / 2 = 6.0 words.
		assertEquals(6.0, SentenceUtil.averageWordsPerSentence(kept));
		// An empty list gives 0.0 rather than a division by zero.
		assertEquals(0.0, SentenceUtil.averageWordsPerSentence(new ArrayList<>()));
	}

	@Test
	void longerTermsComeFirst() {
		List<String> terms = new ArrayList<>(List.of("shoes", "red shoes", "boots", "red"));
		terms.sort(new LengthComparator());
		// "red shoes" is longest and comes first; "boots" precedes "shoes" of equal length
		// although it came later, so ties are not left in input order.
		assertEquals(List.of("red shoes", "boots", "shoes", "red"), terms);
	}
}
