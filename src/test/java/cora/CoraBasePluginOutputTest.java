/*
 * Tests that processOutput turns the numbers stored under a plugin's key in each search result
 * into one Recommendation. The output helper fills the shared static CoraData.serp with parallel
 * GoogleResult and SearchResult lists and runs processOutput. It then checks that exactly one
 * recommendation comes back, owned by the plugin. Each test compares that recommendation's
 * statistics with values worked out by hand, and clear resets the static SERP after every test so
 * no results leak into the next one.
 */
package cora;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import cora.model.GoogleResult;
import cora.model.GoogleSERP;
import cora.model.Recommendation;
import cora.model.Search;
import cora.model.SearchResult;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * processOutput: per-result values under the plugin's key become one Recommendation whose
 * correlations match values worked out by hand.
 */
public class CoraBasePluginOutputTest {

	/**
	 * An anonymous subclass with an empty process, so only the output path is exercised; its
	 * instance initializer sets the code and display name before calling init().
	 */
	private final CoraBasePlugin plugin = new CoraBasePlugin() {
		{
			setCode("T1");
			setNewDisplayName("Test Factor");
			init();
		}

		@Override
		public void process(Search s, CoraPluginCache cacheObject) {
		}
	};

	@AfterEach
	void clear() {
		CoraData.serp = null;
	}

	/** Builds a SERP of n results and stores values[i] (null = nothing stored) under the key. */
	private Recommendation output(Object... values) {
		CoraData.serp = new GoogleSERP();
		for (int i = 0; i < values.length; i++) {
			GoogleResult gr = new GoogleResult();
			gr.setUrl("https://r" + i + ".example/");
			// Ordinals are 1-based ranks stored as doubles, and the SearchResult copies the URL
			// and ordinal so both lists line up position by position.
			gr.setOrdinal(i + 1.0);
			SearchResult sr = new SearchResult();
			sr.setUrl(gr.getUrl());
			sr.setOrdinal(gr.getOrdinal());
			// A null argument leaves the key absent, and the first test shows that absence read
			// back as 0.
			if (values[i] != null) {
				sr.getData().put(plugin.getKey(), values[i]);
			}
			CoraData.serp.getResults().add(gr);
			CoraData.serp.getSearchResults().add(sr);
		}
		Search search = new Search();
		plugin.processOutput(null, search);
		// Each call must produce exactly one recommendation, tied back to this plugin.
		assertEquals(1, search.getRecommendations().size());
		Recommendation rec = search.getRecommendations().get(0);
		assertSame(plugin, rec.getPlugin());
		return rec;
	}

	@Test
	void correlationsOfOnePageAgainstHandValues() {
		// Integer, Double, Long and a missing value (0) at ranks 1..4: y = 8, 2, 3, 0.
		Recommendation rec = output(8, 2.0, 3L, null);
		assertArrayEquals(new Double[] { 8.0, 2.0, 3.0, 0.0 }, rec.getValues());
		// Ranks of y are 4, 2, 3, 1: sum d^2 = 9 + 0 + 0 + 9 = 18, rho = 1 - 6*18/(4*15) = -0.8.
		assertEquals(-0.8, rec.getSpearmansCorrelation(), 1e-9);
		// dx = -1.5 -.5 .5 1.5, dy = 4.75 -1.25 -.25 -3.25: r = -11.5 / sqrt(5 * 34.75).
		assertEquals(-11.5 / Math.sqrt(5 * 34.75), rec.getPearsonsCorrelation(), 1e-9);
		// Here best-of-both equals Pearson's r, about -0.872, whose magnitude is larger than
		// Spearman's 0.8.
		assertEquals(-11.5 / Math.sqrt(5 * 34.75), plugin.getBestOfBoth(), 1e-9);
		assertEquals(1, rec.getPageCount());
		// Four results fit on one page, so the only page average is (8+2+3+0)/4 = 3.25, and both
		// by-page correlations are asserted as 0 with a single point.
		assertArrayEquals(new double[] { 3.25 }, rec.getPageAverages(), 1e-9);
		assertEquals(0.0, rec.getSpearmansCorrelationByPage());
		assertEquals(0.0, rec.getPearsonsCorrelationByPage());
		// The first-five statistics cover all four values: mean 3.25, minimum 0 from the missing
		// value, maximum 8.
		assertEquals(3.25, rec.getFirstFiveAverage(), 1e-9);
		assertEquals(0.0, rec.getFirstFiveMinimum());
		assertEquals(8.0, rec.getFirstFiveMaximum());
	}

	@Test
	void pagesOfTenAreAveraged() {
		// Page 1: ten results of 1; page 2: two results of 4 and 5.
		Recommendation rec = output(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 5);
		// Twelve results split at ten per page, so ranks 1-10 average 1 and ranks 11-12 average
		// (4+5)/2 = 4.5; two rising page averages give by-page correlations of exactly 1.
		assertEquals(2, rec.getPageCount());
		assertArrayEquals(new double[] { 1.0, 4.5 }, rec.getPageAverages(), 1e-9);
		assertEquals(1.0, rec.getSpearmansCorrelationByPage(), 1e-9);
		assertEquals(1.0, rec.getPearsonsCorrelationByPage(), 1e-9);
		// The second five are ranks 6-10, all equal to 1, so their average is 1.
		assertEquals(1.0, rec.getSecondFiveAverage(), 1e-9);
	}

	@Test
	void singleResultOfAnUpdateRunGivesZeroCorrelations() {
		// With a single result, the correlations and by-page best-of-both are asserted as 0, while
		// the page average is just the value 7.
		Recommendation rec = output(7);
		assertEquals(0.0, rec.getSpearmansCorrelation());
		assertEquals(0.0, rec.getPearsonsCorrelation());
		assertEquals(0.0, rec.getBestOfBothByPage());
		assertArrayEquals(new double[] { 7.0 }, rec.getPageAverages(), 1e-9);
	}
}
