/*
 * Builds the Recommendations block on the workbook's overview sheet from the current results in
 * CoraData.serp and the search's recommendations. It writes a legend of critical values, a row of
 * result hosts, a row of column headings and then one row per recommendation. Each row colours its
 * correlations against critical values, adds shared-factor statistics, page averages, per-result
 * values with deficit highlighting, and deficit, goal, maximum, usage and class columns. Along the
 * way it fills static maps in CoraData and gathers advice strings, which go to
 * RoadMapReport.generate together with the tracked column ids. The method reads and advances the
 * workbook's overview row cursor, and two small helpers return 1-based positions of extreme
 * values.
 */
package cora.util;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.CoraWorkBook;
import cora.model.GoogleResult;
import cora.model.Recommendation;
import cora.model.Search;
import cora.model.SearchResult;
import cora.model.SerpCell;
import cora.model.SharedFactor;
import cora.reports.RoadMapReport;

import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class RecommendationUtil {

	/**
	 * Returns the 1-based position of the first strictly largest value, because ties keep the
	 * earlier index. For example, values {3,7,7} give 2. The start is Double.MIN_VALUE, the
	 * smallest positive double, so an empty array or one with no value above it (all zeros or
	 * negatives) returns 0.
	 */
	public static int firstMaxValue(int numberOfResults, Recommendation r) {
		int result = 0;
		double max = Double.MIN_VALUE;
		int idx = 0;
		for (double d : r.getValues()) {
			idx++;
			if (d > max) {
				max = d;
				result = idx;
			}
		}
		return result;
	}

	/**
	 * Returns the 1-based position of the smallest value, but never records the position equal to
	 * firstMaxValue. If the new minimum sits there, min still moves while result keeps the earlier
	 * position. For example, values {4,1} with firstMaxValue 2 return 1. An empty array returns 0.
	 */
	public static int firstMinValue(int numberOfResults, Recommendation r,
			int firstMaxValue) {
		int result = 0;
		double min = Double.MAX_VALUE;
		int idx = 0;
		for (double d : r.getValues()) {
			idx++;
			if (d < min) {
				min = d;
				if (firstMaxValue != idx) {
					result = idx;
				}
			}
		}
		return result;
	}

	
	/**
	 * Writes the whole recommendations section and triggers sharing and the roadmap report. The UI
	 * lookups for language and country run before the try block, so a failure there reaches the
	 * caller. Everything after them is caught, logged and passed to
	 * CoraContext.handleExceptionState.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void populateRecommendations(Search search, CoraWorkBook cwb) {
		LogUtil.warn("[devx] populateRecommendations search.getSearchResults().size(): " + CoraData.serp.getSearchResults().size());
		CopyOnWriteArrayList<SearchResult> sortedResults = new CopyOnWriteArrayList();
		for ( GoogleResult r : CoraData.serp.getResults() ) {
			SearchResult sr = new SearchResult();
			sr.setOrdinal(r.getOrdinal());
			sr.setDisplayUrl(r.getUrl());
			sr.setLinkText(r.getText());
			sr.setSummary(r.getDescription());
			sr.setUrl(r.getUrl());
			sr.setOrganicWebsite();
			sortedResults.add(sr);
		}
		// Start of the timing reported at the first BENCHMARK log line.
		long bench1 = System.currentTimeMillis();
		// Share records are rebuilt from scratch on each call and later sent by ShareUtil.share.
		CoraData.share.clear();
		String country = "";
		String language = "";
		CopyOnWriteArrayList<String> adviceMade = new CopyOnWriteArrayList<String>();
		String index = "";
		language = CoraContext.languageChoiceBox.getSelectionModel().getSelectedItem().toString();
		country = CoraContext.countryChoiceBox.getSelectionModel().getSelectedItem().toString();
		// Index is fixed here and shortened to its one-letter code inside the recommendation loop.
		index = "Desktop";
		// Set when the CP492 factor has a zero among the first ten result values. It is passed on
		// to the roadmap report.
		boolean warnBadData = false;
		try {
			
			CopyOnWriteArrayList<String> advice = new CopyOnWriteArrayList<String>();
			// This count keys every non-page critical-value and interesting threshold below.
			int numResults = CoraData.serp.getSearchResults().size();

			/**
			 * Overview Sheet...
			 */
			Sheet sheet = cwb.getOverviewSheet();

			Row row;

			Cell c;

			// The cursor is pre-incremented before each createRow, so the first row lands one
			// below the stored cursor.
			Integer x = cwb.getOverviewSheetRowCursor();
			Cell trackedOverviewCell = null;

			Integer trackedOverviewCellIndex = -1;

			x++;
			row = sheet.createRow(x);
			c = row.createCell(0);
			c.setCellStyle(cwb.headingStyle);
			c.setCellValue("Recommendations");
			// The legend occupies columns 3 to 5: label, orange value, significance note.
			int cx = 3;
			c = row.createCell(cx);
			c.setCellValue("Spearman's Crit.Value");

			c = row.createCell(cx+1);
			c.setCellStyle(cwb.orangeBackgroundStyle);
			c.setCellValue(CriticalValuesUtil
					.getSpearmansCriticalValue(numResults));

			c = row.createCell(cx+2);
			c.setCellValue("95% significance");

			x++;
			Row row5 = sheet.createRow(x);
			c = row5.createCell(cx);
			c.setCellValue("Pearson's Crit.Value");

			c = row5.createCell(cx+1);
			c.setCellStyle(cwb.orangeBackgroundStyle);
			c.setCellValue(CriticalValuesUtil
					.getPearsonsCriticalValue(numResults));

			c = row5.createCell(cx+2);
			c.setCellValue("95% significance");

			x++;
			Row row5a = sheet.createRow(x);
			c = row5a.createCell(cx);
			c.setCellValue("Spearman's by Page Crit.Value");

			c = row5a.createCell(cx+1);
			c.setCellStyle(cwb.orangeBackgroundStyle);
			// Integer division gives the page count for the by-page thresholds. For example, 35
			// results give 3.
			c.setCellValue(CriticalValuesUtil
					.getSpearmansCriticalValue(numResults / 10));

			c = row5a.createCell(cx+2);
			c.setCellValue("95% significance");

			x++;
			Row row5b = sheet.createRow(x);
			c = row5b.createCell(cx);
			c.setCellValue("Pearson's by Page Crit.Value");

			c = row5b.createCell(cx+1);
			c.setCellStyle(cwb.orangeBackgroundStyle);
			c.setCellValue(CriticalValuesUtil
					.getPearsonsCriticalValue(numResults / 10));

			c = row5b.createCell(cx+2);
			c.setCellValue("95% significance");

			x++;
			Row row7 = sheet.createRow(x);
			c = row7.createCell(cx);
			c.setCellValue("H0: null hypothesis");

			c = row7.createCell(cx+1);
			c.setCellValue("Factor is random like flipping a coin.");

			x++;
			Row row8 = sheet.createRow(x);
			c = row8.createCell(cx);
			c.setCellStyle(cwb.orangeBackgroundStyle);
			c.setCellValue("H1: alt hypothesis");

			c = row8.createCell(cx+1);
			c.setCellValue("Factor is not random... the coin is rigged.");

			x++;
			Row row9 = sheet.createRow(x);
			c = row9.createCell(cx);
			c.setCellStyle(cwb.purpleBackgroundStyle);
			c.setCellValue("Interesting");

			c = row9.createCell(cx+1);
			c.setCellValue("but still favors the null hypothesis.");

			// Two increments leave one blank row before the host row.
			x++;

			x++;
			row = sheet.createRow(x);

			Set<Integer> myDomainColIds = new TreeSet<Integer>();

			// Hosts start at column 24 after the pre-increment. This matches the first "Result"
			// heading only when the page-average block is exactly ten columns wide, which holds
			// for at most 100 results.
			Integer cellIdx = 23;
			int i = -1;
			for ( GoogleResult result : CoraData.serp.getResults() ) {
				i++;

				LogUtil.info("Calc Tuning Rec for: "+result.getOrdinal()+". "+result.getUrl());

				String url = result.getUrl();
				URL u = null;
				try {
					// A malformed URL leaves u null, so the host cell gets an empty label but
					// still links the raw URL.
					u = new URL(url);
				} catch (Exception ex) {

				}
				String host = "";
				if (u != null) {
					host = u.getHost();
					host = host.replaceFirst("^www\\.", "");
				}
				cellIdx++;
				c = row.createCell(cellIdx);
				ExcelUtil.addLink(cwb, c, host, url);
				// Compares the full URL, ignoring case. Every match adds advice, turns yellow and
				// overwrites trackedDomainName, but only the first matching column is kept in
				// myDomainColIds.
				if (TrackedDomainUtil.getTrackedURL() != null && TrackedDomainUtil.getTrackedURL().equalsIgnoreCase(url)) {
					// Uses the same colon-separated suffix as the factor advice lines built later.
					advice.add("SEO Tuning Roadmap: "+host+":N");
					c.setCellStyle(cwb.yellowBackgroundStyle);
					CoraData.trackedDomainName = host;
					if (myDomainColIds.size()==0) {
						myDomainColIds.add(cellIdx);
					}
				} else {
					LogUtil.warn("[devx] TrackedDomainUtil.getTrackedURL() crunched for SEO Tuning Roadmap");
				}
			}
			// Recommendations Heading
			x++;
			row = sheet.createRow(x);
			c = row.createCell(0);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Recommendation");

			// Reset to 0 and pre-incremented, so headings start at column 1. This is the same
			// layout cellIndex follows in every recommendation row.
			cellIdx = 0;
			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Spearman's Correlation");
			ExcelUtil.addCellComment(cwb, sheet, c, row,
					"Spearman's Ranking Correlation Coefficient"+
					"\n"+
					"\nA ranking correlation coefficient of factor "+
					"measures versus ranking position. "+
					"\n"+
					"\nMore negative is better.");
			
			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Pearson's Correlation");
			ExcelUtil.addCellComment(cwb, sheet, c, row, 
					"Pearson's Product Moment Correlation Coefficient"+
					"\n"+
					"\nA ranking correlation coefficient of factor "+
					"measures versus ranking position. "+
					"\n"+
					"\nMore negative is better.");
			
			
			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Best of Both Correlation");
			ExcelUtil.addCellComment(cwb, sheet, c, row, 
					"The better of the two correlation coefficients."+
					"\n"+
					"\nAssumes that the one that ranks higher fits the trend of the data better.");

			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Factor ID");

			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Factor Name");

			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Spearman's By Page");
			ExcelUtil.addCellComment(cwb, sheet, c, row, 
					"Spearman's Ranking Correlation Coefficient"+
					"\n"+
					"\nBy the average value per page"
					);
			
			
			
			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Pearson's By Page");
			ExcelUtil.addCellComment(cwb, sheet, c, row, 
					"Pearson's Product Moment Correlation Coefficient"+
					"\n"+
					"\nBy the average value per page"
					);
			
			
			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Best of Both By Page");
			ExcelUtil.addCellComment(cwb, sheet, c, row, 
					"The better of the two correlation coefficients."+
					"\n"+
					"\nBy the average value per page.");
			

			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Shared BoB");
			ExcelUtil.addCellComment(cwb, sheet, c, row, 
					"The average correlation from Best of Both from thousands of keywords.");
			
			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Shared BoB by Page");
			ExcelUtil.addCellComment(cwb, sheet, c, row, 
					"The average correlation from Best of Both By Page from thousands of keywords.");
			
			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Shared Page 1 Avg");
			ExcelUtil.addCellComment(cwb, sheet, c, row, 
					"The page 1 average value from thousands of keywords.");
			
			
			
			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Shared #1 Max");
			ExcelUtil.addCellComment(cwb, sheet, c, row, 
					"The #1 maximum value from thousands of keywords.");
			
			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Shared Pcent");
			ExcelUtil.addCellComment(cwb, sheet, c, row, 
					"Percentage of Shared Keywords Described By Data");


			Integer id=0;
			Integer pageCount = 0;
			// One heading per page of ten results, rounded up. For example, 35 results give Page 1
			// to Page 4, and the loop below pads up to Page 10.
			for ( int ik = 0; ik < Math.ceil(CoraData.serp.getResults().size()/10.0); ik++ ) {
				cellIdx++;
				id++;
				c = row.createCell(cellIdx);
				c.setCellStyle(cwb.subheadingStyle);
				c.setCellValue("Page "+id+" Avg");
				pageCount++;
			}

			// Pads to ten page columns so the Result columns begin at a fixed offset whenever
			// there are at most 100 results.
			while ( pageCount < 10 ) {
				cellIdx++;
				id++;
				c = row.createCell(cellIdx);
				c.setCellStyle(cwb.subheadingStyle);
				c.setCellValue("Page "+id+" Avg");
				pageCount++;
			}

			Boolean hasMyDomains = false;


			Integer idx=0;

			// The Result heading whose column matches the tracked host column is highlighted and
			// remembered as the tracked result.
			for ( int ik = 0; ik < CoraData.serp.getResults().size(); ik++ ) {
				cellIdx++;
				idx++;
				c = row.createCell(cellIdx);
				c.setCellStyle(cwb.subheadingStyle);
				c.setCellValue("Result "+idx);
				if (myDomainColIds.contains(cellIdx)) {
					trackedOverviewCell = c;
					CoraData.trackedDomainResultNumber = "Result "+idx;
					trackedOverviewCellIndex = c.getColumnIndex();
					c.setCellStyle(cwb.yellowBackgroundStyle);
					hasMyDomains = true;
				}

			}

			//Recommendations
			cellIdx++;
			// These five trailing headings line up with the cells written after the per-result
			// values in each row.
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Deficit");

			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Goal");

			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Overall Max");

			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Usage");

			cellIdx++;
			c = row.createCell(cellIdx);
			c.setCellStyle(cwb.subheadingStyle);
			c.setCellValue("Class");
			
			x++;
			
			// The TreeSet sorts recommendations by their natural ordering and drops any that
			// compare equal.
			TreeSet<Recommendation> recs = new TreeSet<Recommendation>();
			recs.addAll(search.getRecommendations());
			
			TreeSet<Recommendation> significantRecs = new TreeSet<Recommendation>();
			TreeSet<Recommendation> interestingRecs = new TreeSet<Recommendation>();
			CopyOnWriteArrayList<String> clsSuggestions = new CopyOnWriteArrayList<String>();
			int num = 0;
			for (Recommendation rec : recs) {
				num++;
				if (num % 100 == 0)
					LogUtil.info("Outputting Overview Data: "+num+" completed.");
				// A row starts hidden. Any significant correlation, shared significance or high
				// usage makes it visible, and at the end it is hidden unless it is the word-count
				// factor.
				boolean hideRow = true;

				// Set when a significant correlation is positive. It blocks deficit advice, and
				// shared significance clears it again.
				boolean negativeFactor = false;
				// sigByShare marks shared significance. sigByOnlyShare marks that nothing local
				// had already made the row visible. Both go into the advice suffix.
				boolean sigByShare = false;
				boolean sigByOnlyShare = false;
				row = sheet.createRow(x);
				c = row.createCell(0);
				c.setCellValue(rec.getText());
				
				Integer cellIndex = 0;

				cellIndex++;
				c = row.createCell(cellIndex);
				c.setCellValue(rec.getSpearmansCorrelation()); 
				c.setCellStyle(cwb.doubleStyle);
				// Orange when the absolute value reaches the critical value, purple when it only
				// reaches the lower interesting threshold.
				if (Math.abs(rec.getSpearmansCorrelation().doubleValue()) >= 
					CriticalValuesUtil.getSpearmansCriticalValue(numResults)) {
					c.setCellStyle(cwb.orangeBackgroundStyle);
					hideRow = false;
					if (rec.getSpearmansCorrelation() > 0.0)
						negativeFactor = true;
				} else if (Math.abs(rec.getSpearmansCorrelation().doubleValue()) >= 
						CriticalValuesUtil.getSpearmansInterestingAt(numResults)) {
					c.setCellStyle(cwb.purpleBackgroundStyle);
				}
				
				cellIndex++;
				c = row.createCell(cellIndex);
				c.setCellValue(rec.getPearsonsCorrelation());
				c.setCellStyle(cwb.doubleStyle);
				if (Math.abs(rec.getPearsonsCorrelation().doubleValue()) >= 
					CriticalValuesUtil.getPearsonsCriticalValue(numResults)) {
					c.setCellStyle(cwb.orangeBackgroundStyle);
					hideRow = false;
					if (rec.getPearsonsCorrelation() > 0.0)
						negativeFactor = true;
				} else if (Math.abs(rec.getPearsonsCorrelation().doubleValue()) >= 
						CriticalValuesUtil.getPearsonsInterestingAt(numResults)) {
					c.setCellStyle(cwb.purpleBackgroundStyle);
				}
				
				cellIndex++;
				c = row.createCell(cellIndex);
				double vv = rec.getBestOfBoth();
				c.setCellValue(vv);
				c.setCellStyle(cwb.doubleStyle);
				// Best of both counts as significant if it reaches either critical value. Only
				// negative significant values go into significantRecs.
				if (Math.abs(vv) >= 
					CriticalValuesUtil.getPearsonsCriticalValue(numResults) || 
					Math.abs(vv) >= 
					CriticalValuesUtil.getSpearmansCriticalValue(numResults)) {
					c.setCellStyle(cwb.orangeBackgroundStyle);
					hideRow = false;
					if (vv > 0.0)
						negativeFactor = true;
					if (vv < 0.0) {
						significantRecs.add(rec);
					}
				} else if (Math.abs(vv) >= 
						CriticalValuesUtil.getPearsonsInterestingAt(numResults) || 
						Math.abs(vv) >= 
						CriticalValuesUtil.getSpearmansInterestingAt(numResults)) {
					c.setCellStyle(cwb.purpleBackgroundStyle);
					if (vv < 0.0)
						interestingRecs.add(rec);
				}
				
				
				
				
				cellIndex++;
				c = row.createCell(cellIndex);
				boolean isWordCount = false;
				// The CP492 code flags the row for the zero-value check and keeps it visible.
				if ("CP492".equalsIgnoreCase(rec.getPlugin().getCode())) {
					isWordCount = true;
				}
				c.setCellValue(rec.getPlugin().getCode());

				cellIndex++;
				c = row.createCell(cellIndex);

				// trackedName keeps the first display name seen for a code, while factorNames is
				// overwritten on every row.
				if (!CoraData.trackedName.containsKey(rec.getPlugin().getCode())) {
					CoraData.trackedName.put(rec.getPlugin().getCode(), rec.getPlugin().getNewDisplayName());
				}


				if (PrefsUtil.getEnableHyperlinks()) {
					c.setCellValue(rec.getPlugin().getNewDisplayName());
				} else {
					c.setCellValue(rec.getPlugin().getNewDisplayName());
				}

				CoraData.factorNames.put(rec.getPlugin().getCode(), rec.getPlugin().getNewDisplayName());



				cellIndex++;
				c = row.createCell(cellIndex);
				c.setCellValue(rec.getSpearmansCorrelationByPage());
				c.setCellStyle(cwb.doubleStyle);
				// By-page thresholds use the recommendation's own page count instead of
				// numResults.
				if (Math.abs(rec.getSpearmansCorrelationByPage().doubleValue()) >= 
					CriticalValuesUtil.getSpearmansCriticalValue(rec.getPageCount())) {
					c.setCellStyle(cwb.orangeBackgroundStyle);
					hideRow = false;
					if (rec.getSpearmansCorrelationByPage() > 0.0)
						negativeFactor = true;
				} else if (Math.abs(rec.getSpearmansCorrelationByPage().doubleValue()) >= 
						CriticalValuesUtil.getSpearmansInterestingAt(rec.getPageCount())) {
					c.setCellStyle(cwb.purpleBackgroundStyle);
				}
				
				cellIndex++;
				c = row.createCell(cellIndex);
				c.setCellValue(rec.getPearsonsCorrelationByPage());
				c.setCellStyle(cwb.doubleStyle);
				if (Math.abs(rec.getPearsonsCorrelationByPage().doubleValue()) >= 
					CriticalValuesUtil.getPearsonsCriticalValue(rec.getPageCount())) {
					c.setCellStyle(cwb.orangeBackgroundStyle);
					hideRow = false;
					if (rec.getPearsonsCorrelationByPage() > 0.0)
						negativeFactor = true;
				} else if (Math.abs(rec.getPearsonsCorrelationByPage().doubleValue()) >= 
						CriticalValuesUtil.getPearsonsInterestingAt(rec.getPageCount())) {
					c.setCellStyle(cwb.purpleBackgroundStyle);
				}
				
				cellIndex++;
				c = row.createCell(cellIndex);
				double bestOfBothByPage = rec.getBestOfBothByPage();
				c.setCellValue(bestOfBothByPage);
				c.setCellStyle(cwb.doubleStyle);
				if (Math.abs(bestOfBothByPage) >= 
					CriticalValuesUtil.getPearsonsCriticalValue(rec.getPageCount()) || 
					Math.abs(bestOfBothByPage) >= 
					CriticalValuesUtil.getSpearmansCriticalValue(rec.getPageCount())) {
					c.setCellStyle(cwb.orangeBackgroundStyle);
					hideRow = false;
					if (bestOfBothByPage > 0.0)
						negativeFactor = true;
					if (bestOfBothByPage < 0.0) {
						significantRecs.add(rec);
					}
				} else if (Math.abs(bestOfBothByPage) >= 
						CriticalValuesUtil.getPearsonsInterestingAt(rec.getPageCount()) || 
						Math.abs(bestOfBothByPage) >= 
						CriticalValuesUtil.getSpearmansInterestingAt(rec.getPageCount())) {
					c.setCellStyle(cwb.purpleBackgroundStyle);
					if (bestOfBothByPage < 0.0)
						interestingRecs.add(rec);
				}
				
				// Beef it up with some sharing
				CoraPlugin cp = rec.getPlugin();
				// Copies the correlations and a by-page critical value onto the plugin so later
				// readers of the plugin see them.
				cp.setBestOfBoth(rec.getBestOfBoth());
				cp.setBestOfBothByPage(rec.getBestOfBothByPage());
				Double crit = CriticalValuesUtil.getSpearmansCriticalValue(rec.getPageCount());
				cp.setCriticalValue(crit);
				Boolean isSig = false;
				// Significant if any of the four best-of-both tests passes. Any exception while
				// testing, such as unboxing a null, is treated as not significant.
				try {
					if (Math.abs(rec.getBestOfBothByPage()) >= 
							CriticalValuesUtil.getPearsonsCriticalValue(rec.getPageCount()) || 
							Math.abs(rec.getBestOfBothByPage()) >= 
							CriticalValuesUtil.getSpearmansCriticalValue(rec.getPageCount()) ||
							Math.abs(rec.getBestOfBoth()) >= 
								CriticalValuesUtil.getPearsonsCriticalValue(numResults) ||
							Math.abs(rec.getBestOfBoth()) >= 
								CriticalValuesUtil.getSpearmansCriticalValue(numResults)
							) {
						isSig = true;
					}
						
				} catch (Exception ex) {
					isSig = false;
				}
				cp.setSignificant(isSig);
				String code = rec.getPlugin().getCode();
				// The shared statistics come from the set matching the selected search engine: the
				// default set, Bing or Google Maps. With no entry for the code, every shared value
				// stays 0 and both flags stay false.
				SharedFactor sf = CoraData.sharedData.get(code);
				if ("Bing".equalsIgnoreCase(CoraContext.searchEngine.
					getSelectionModel().getSelectedItem().toString())) {
					sf = CoraData.sharedBingData.get(code);
				} else if ("Google Maps".equalsIgnoreCase(CoraContext.searchEngine.
						getSelectionModel().getSelectedItem().toString())) {
						sf = CoraData.sharedMapsData.get(code);
				}
				Double sfBOB = 0.0;
				Double sfBOBBP = 0.0;
				Double sfP1A = 0.0;
				Double sfN1M = 0.0;
				Double sfPcent = 0.0;
				Boolean sig = false;
				Boolean sigbp = false;
				if (sf != null) {
					sfBOB = sf.getBestOfBoth();
					sfBOBBP = sf.getBestOfBothByPage();
					sfP1A = sf.getPageOneAverage();
					sig = sf.getSignificant();
					sigbp = sf.getSignificantByPage();
					sfN1M = sf.getNumberOneMax();
					// Converted to a fraction for percentStyle. For example, 45 becomes 0.45.
					sfPcent = sf.getPcent() /100.0;
				}
				
				cellIndex++;
				c = row.createCell(cellIndex);
				c.setCellValue(sfBOB);
				c.setCellStyle(cwb.doubleStyle);
				// Shared significance forces the row visible and clears negativeFactor, so deficit
				// advice can still be made.
				if (sig) {
					c.setCellStyle(cwb.orangeBackgroundStyle);
					if (hideRow)
						sigByOnlyShare = true;
					sigByShare = true;
					hideRow = false;
					negativeFactor = false;
					significantRecs.add(rec);
				}
				
				
				cellIndex++;
				c = row.createCell(cellIndex);
				c.setCellValue(sfBOBBP);
				c.setCellStyle(cwb.doubleStyle);
				if (sigbp) {
					c.setCellStyle(cwb.orangeBackgroundStyle);
					sigByShare = true;
					if (hideRow)
						sigByOnlyShare = true;
					hideRow = false;
					negativeFactor = false;
					significantRecs.add(rec);
				}
				
				cellIndex++;
				c = row.createCell(cellIndex);
				c.setCellValue(sfP1A);
				c.setCellStyle(cwb.doubleStyle);
				
				cellIndex++;
				c = row.createCell(cellIndex);
				c.setCellValue(sfN1M);
				c.setCellStyle(cwb.doubleStyle);
				
				cellIndex++;
				c = row.createCell(cellIndex);
				c.setCellValue(sfPcent);
				c.setCellStyle(cwb.percentStyle);

				// pageCount is reused. The first page average is stored in p1as, and the block is
				// padded with zeros to ten columns.
				pageCount = 0;
				for (double d : rec.getPageAverages()) {
					cellIndex++;
					c = row.createCell(cellIndex);
					c.setCellValue(d);
					if (pageCount==0) {
						CoraData.p1as.put(rec.getPlugin().getCode(), d);
					}
					c.setCellStyle(cwb.doubleStyle);
					// This second style replaces doubleStyle, so page cells end up grey.
					c.setCellStyle(cwb.greyBackgroundStyle);
					pageCount++;
				}

				while (pageCount < 10) {
					cellIndex++;
					c = row.createCell(cellIndex);
					c.setCellValue(0.0);
					c.setCellStyle(cwb.doubleStyle);
					c.setCellStyle(cwb.greyBackgroundStyle);
					pageCount++;
				}

				int dx = 0;

				int firstTrackedDomain = -1;

				// Takes the smallest tracked column id from the TreeSet, or -1 when no URL
				// matched.
				if (myDomainColIds.size() > 0) {
					for (Integer colId : myDomainColIds) {
						firstTrackedDomain = colId;
						break;
					}
				}

				Double page1Avg = 0.0;
				Double maxOverall = 0.0;

				Double page1Total = 0.0;
				int idc=0;

				// maxOverall starts at 0, so all-negative values report 0. page1Avg always divides
				// by 10, so four values summing to 20 give 2.0.
				for (Double d : rec.getValues()) {
					if (d>maxOverall) {
						maxOverall = d;
					}
					if ( idc<10 ) {
						page1Total += d;
					}
					idc++;
				}

				page1Avg = page1Total/10.0;

				// Accumulators for a least-squares line, with x as the 1-based result position and
				// y as the factor value.
				Integer numSamples = rec.getValues().length;
				Integer xValue = 0;
				Integer sumOfX = 0;
				Double sumOfY = 0.0;
				Double sx2 = 0.0;
				Double sumXY = 0.0;


				Integer nonzero = 0;
				// Trend data...
				int colid = 0;
				for (Double d : rec.getValues()) {
					cellIndex++;
					colid++;

					xValue++;
					sumOfX += xValue;
					sumOfY += d;
					sx2 += Math.pow(xValue, 2);
					sumXY += xValue * d;

					// Counts non-zero values for the usage ratio and the share record.
					if (d.doubleValue()!=0.0) // zeros fall out...
						nonzero++;

					dx++;
					c = row.createCell(cellIndex);
					c.setCellValue(d);
					c.setCellStyle(cwb.doubleStyle);
					
					if (isWordCount) {
						// colid below 11 limits the zero check to the first ten results.
						if (d == 0.0 && colid < 11)
							warnBadData = true;
					}

					// In the tracked column, a zero value records the code in zeroFactorIds and
					// the first value seen fills trackedData. The plugin receives ten copies of
					// the value either way. Only the cell style depends on whether a deficit
					// exists.
					if (myDomainColIds.contains(cellIndex)) {
						if (d.equals(0.0)) {
							CoraData.zeroFactorIds.add(rec.getPlugin().getCode());
						}

						if (!CoraData.trackedData.containsKey(rec.getPlugin().getCode())) {
							CoraData.trackedData.put(rec.getPlugin().getCode(), d);
						}

						if (DeficitUtil.newHasDeficit(d, rec.getValues(), sfP1A)) {
							c.setCellStyle(cwb.deficitYellowStyle);
							
							if (isWordCount && warnBadData) {
								c.setCellStyle(cwb.redBackgroundStyle);
							}
							
							CopyOnWriteArrayList<Double> li = new CopyOnWriteArrayList<Double>();
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							rec.getPlugin().setPageTracked(li);
						} else {
							c.setCellStyle(cwb.yellowBackgroundStyle);
							CopyOnWriteArrayList<Double> li = new CopyOnWriteArrayList<Double>();
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							li.add(d);
							rec.getPlugin().setPageTracked(li);
						}
					} else {
						// Other columns are only marked when they show a deficit against the
						// shared page-one average.
						if (DeficitUtil.newHasDeficit(d, rec.getValues(), sfP1A)){
							c.setCellStyle(cwb.deficitStyle);
						}
					}
				}



				// Slope m = SXY/SXX and intercept b = meanY - m*meanX. For example, values {4,2,0}
				// give sumX 6, sumY 6, sx2 14, sumXY 8, so SXY -4, SXX 2, m -2 and b 6. A single
				// value makes both sums 0, so m and b become NaN.
				Double meanX = sumOfX.doubleValue() / numSamples.doubleValue();
				Double meanY = sumOfY / numSamples;
				Double SXY = sumXY - (sumOfX*sumOfY/numSamples);
				Double SXX = sx2 - Math.pow(sumOfX, 2)/numSamples.doubleValue();

				Double m = SXY / SXX;
				Double b = meanY -(m*meanX);

				/**
				 * Build the shared record for this factor
				 */
				final String shortRE = "[^\\s\\w\\d]";

				// Sets the query-type flags on the search that are appended to the record below.
				QueryTypeUtil.detectQueryTypes(search);
				StringBuilder sb = new StringBuilder();
				// Empty or longer-than-two codes become "--". The variables are reassigned, so
				// later iterations already see "--".
				if (country.length()==0 || country.length() > 2) {
					country = "--";
				}
				if (language.length()==0 || language.length() > 2) {
					language = "--";
				}
				if (index.equalsIgnoreCase("mobile")) {
					index = "M";
				}
				if (index.equalsIgnoreCase("desktop")) {
					index = "D";
				}

				String hash = "";
				// With sharing of terms enabled, the query is lowercased, punctuation becomes
				// spaces and whitespace is collapsed, so "Best Shoes!!" becomes "best shoes".
				// Otherwise only the SHA-1 of the query is stored.
				if (PrefsUtil.getShareSearchTerms()) {
					hash = search.getSearch().
							toLowerCase().
							replaceAll(shortRE, " ").
							replaceAll("\\s+", " ").
							trim();
				} else {
					hash = CheckinUtil.toSHA1(search.getSearch());
				}
				// The record is '#'-separated in a fixed field order: query, country, language,
				// index, code, slope, intercept, both best-of-both values, critical value, sample
				// count, non-zero count and four query flags.
				sb.append(hash);
				sb.append("#").append(country);
				sb.append("#").append(language);
				sb.append("#").append(index);
				sb.append("#").append(rec.getPlugin().getCode());
				sb.append("#").append(CoraContext.regf.format(m));
				sb.append("#").append(CoraContext.regf.format(b));
				sb.append("#").append(CoraContext.df.format(rec.getBestOfBoth()));
				sb.append("#").append(CoraContext.df.format(rec.getBestOfBothByPage()));
				sb.append("#").append(CriticalValuesUtil.getSpearmansCriticalValue(numSamples));
				sb.append("#").append(numSamples);
				sb.append("#").append(nonzero);
				sb.append("#").append(search.getQuestionQuery() ? 1 : 0);
				sb.append("#").append(search.getSentimentQuery() ? 1 : 0);
				sb.append("#").append(search.getCommercialQuery() ? 1 : 0);
				sb.append("#").append(search.getDirectoryQuery() ? 1 : 0);
				// Codes starting with LINK, WPT or VAR- are left out of the shared records.
				if (!rec.getPlugin().getCode().startsWith("LINK") &&
					!rec.getPlugin().getCode().startsWith("WPT") &&
					!rec.getPlugin().getCode().startsWith("VAR-")) {
					CoraData.share.add(sb.toString());
				} 




				// The deficit cell is written only when a tracked column exists. Otherwise the
				// index is still advanced so Goal and later columns stay aligned.
				if (firstTrackedDomain > -1) {
					// The tracked domain index is converted to 0-based. When forcedSR is set, the
					// last value is used instead. The guard leaves the deficit at 0 when the index
					// is out of range.
					Integer tid = TrackedDomainUtil.getTrackedDomainIndex()-1;
					if (CoraData.forcedSR != null) {
						tid = rec.getValues().length - 1;
					}

					cellIndex++;
					c = row.createCell(cellIndex);
					Double deficit = 0.0;
					if (tid >= 0 && rec.getValues() != null && rec.getValues().length > tid) {
						deficit = DeficitUtil.newGetDeficit(rec.getValues()[tid], rec.getValues(), sfP1A);
					}

					c.setCellValue(deficit);

					if (!CoraData.trackedDeficit.containsKey(rec.getPlugin().getCode())) {
						CoraData.trackedDeficit.put(rec.getPlugin().getCode(), deficit);
					} 

					c.setCellStyle(cwb.doubleStyle);

					Boolean addCLSNow = !hideRow && !negativeFactor && deficit > 0.0;

					// Advice needs a visible, non-negative factor with a positive deficit. The
					// format is "Name: Add N more.:B|N:T|F:T|F" for basic, shared-significant and
					// shared-only flags.
					if (!hideRow && !negativeFactor && deficit > 0.0) {
						String temp = rec.getPlugin().getNewDisplayName()+": Add "+
								CoraContext.df.format(deficit)+ " more." +
								":" + (rec.getPlugin().isBasic() ? "B" : "N") +
								":" + (sigByShare ? "T" : "F") +
								":" + (sigByOnlyShare ? "T" : "F");
						LogUtil.warn(temp);
						advice.add(temp);
						adviceMade.add(rec.getPlugin().getCode());
					} 

				} else {
					cellIndex++; // inc for deficit
				}

				cellIndex++;
				c = row.createCell(cellIndex);
				// The goal is computed with 0.0 as the current value. goals is overwritten for
				// each code, while trackedGoal keeps the first.
				double v = DeficitUtil.newGetTarget(0.0, rec.getValues(), sfP1A);
				c.setCellValue(v);
				CoraData.goals.put(rec.getPlugin().getCode(), v);
				if (!CoraData.trackedGoal.containsKey(rec.getPlugin().getCode())) {
					CoraData.trackedGoal.put(rec.getPlugin().getCode(), v);
				}
				c.setCellStyle(cwb.doubleStyle);

				cellIndex++;
				c = row.createCell(cellIndex);
				c.setCellValue(maxOverall);
				c.setCellStyle(cwb.doubleStyle);

				cellIndex++;
				c = row.createCell(cellIndex);
				// Usage is the fraction of non-zero values. For example, 18 of 20 gives 0.9, which
				// triggers the orange style and high-usage advice.
				Double usage = 0.0;
				if (numSamples>0)
					usage= Double.valueOf(nonzero) / numSamples.doubleValue();
				
				CoraData.usage.put(rec.getPlugin().getCode(), usage);
				c.setCellValue(usage);
				if (usage>=0.9) {
					c.setCellStyle(cwb.orangePercentBackgroundStyle);
					// High usage alone makes the row visible. It adds advice, and marks the code
					// in highUsageRate, only when no advice was made yet and the deficit is
					// positive.
					if (!adviceMade.contains(rec.getPlugin().getCode())) {
						hideRow = false;
						Double deficit = 0.0;
						Integer tid = TrackedDomainUtil.getTrackedDomainIndex()-1;
						if (CoraData.forcedSR != null) {
							tid = rec.getValues().length - 1;
						}
						if (tid >= 0 && rec.getValues() != null && rec.getValues().length > tid) {
							deficit = DeficitUtil.newGetDeficit(rec.getValues()[tid], rec.getValues(), sfP1A);
						}
						if (deficit > 0.0) {
							String temp = rec.getPlugin().getNewDisplayName()+": Add "+
									CoraContext.df.format(deficit)+ " more." +
									":" + (rec.getPlugin().isBasic() ? "B" : "N") +
									":" + (sigByShare ? "T" : "F") +
									":" + (sigByOnlyShare ? "T" : "F");
							LogUtil.warn(temp);
							CoraContext.highUsageRate.add(rec.getPlugin().getCode());
							advice.add(temp);
							adviceMade.add(rec.getPlugin().getCode());
						}
					}
				} else {
					c.setCellStyle(cwb.percentStyle);
				}

				cellIndex++;
				c = row.createCell(cellIndex);
				c.setCellValue(rec.getPlugin().getFactorClassifiction().getFactorClassDisplayName());
				// The cursor advances once per recommendation row.
				x++;
				
				if (hideRow && !isWordCount) {
					// low significance factors will be hidden.
					row.setZeroHeight(true);
				}
			}

			x++;

			// Scans the result table for the position of the last row marked tracked, capped at
			// 100 below, and collects the positions of competitor rows.
			Integer tord = 0; Integer o=0;
			List<Integer> cords = new CopyOnWriteArrayList<Integer>();

			List<SerpCell> cells = CoraContext.searchResultTable.getItems();
			for ( SerpCell sc : cells ) {
				o++;
				if ( sc.trackProperty().getValue() ) {
					tord = o;
				}
				if ( sc.competitorProperty().getValue() ){
					cords.add(o);
				}
			}

			if (tord>100) {
				tord = 100;
			}

			LogUtil.warn("zz CoraContext.firstTrackedOrdinal " + 
					CoraData.firstTrackedOrdinal );
			LogUtil.warn("zz CoraContext.firstTrackedDomain " +
					CoraData.firstTrackedDomain);
			LogUtil.warn("zz CoraContext.forcedTrackedOrdinal " + 
					CoraData.forcedTrackedOrdinal );
			LogUtil.warn("zz CoraContext.forcedTrackedDomain " +
					CoraData.forcedTrackedDomain);

			// Forced tracked values, when set, replace the first tracked ordinal and domain.
			if (CoraData.forcedTrackedOrdinal!=null) {
				CoraData.firstTrackedOrdinal = CoraData.forcedTrackedOrdinal; 
			}
			if (CoraData.forcedTrackedDomain!=null) {
				CoraData.firstTrackedDomain = CoraData.forcedTrackedDomain;
			}

			HideColumnsUtil.hideOverviewColumns(sheet);

			// Stores the next free row so later writers on the overview sheet continue below this
			// block.
			cwb.setOverviewSheetRowCursor(x);

			// The report counter is incremented before updateReportPhase reads the phase.
			Integer reports = PhaseUtil.reports;
			PhaseUtil.reports++;
			PhaseUtil.updateReportPhase();

			if (PrefsUtil.getEnableFactorDump()) {
				MatchUtil.logFactorDumpDataHeader(cwb);
				MatchUtil.logFactorDumpData(cwb);
			}
			
			long bench2 = System.currentTimeMillis();
			LogUtil.debug("BENCHMARK: RecommendationUtil populate recommendations: "+
					(bench2-bench1)/1000.0);

			String se = CoraContext.searchEngine.
					getSelectionModel().getSelectedItem().toString();

			// Sharing of the records built above is skipped on update runs and for the Custom
			// engine.
			if ( !CoraContext.isUpdateRun && !"Custom".equalsIgnoreCase(se)  ) {
				bench1 = System.currentTimeMillis();
				ShareUtil.shareNames();
				ShareUtil.share();
				bench2 = System.currentTimeMillis();
				LogUtil.debug("BENCHMARK: RecommendationUtil Sharing: "+
						(bench2-bench1)/1000.0);
			}

			// The roadmap receives the collected advice, the bad-data warning and the tracked
			// column ids.
			RoadMapReport.generate(cwb, search, advice, warnBadData, myDomainColIds);

		} catch (Exception e) {
			// Any failure after the try begins ends the section here, and the roadmap report is
			// not generated.
			CoraContext.handleExceptionState();
			LogUtil.error("Recommendations Error",e);
		}

	}


}
