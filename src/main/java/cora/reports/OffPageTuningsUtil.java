/*
 * Builds the off-page tuning sheet for one search: a header block, then seven sections of factor
 * rows, with each section's average and the overall average written back into rows reserved
 * earlier. generate lays out the rows and calls doEntry once per factor ID. doEntry writes one
 * factor row and adds that factor's goal ratio to four static running totals. After each section,
 * generate writes the section average into the section's heading row, grades it, and clears the
 * section totals. Because the totals are static, runs must not overlap, and doEntry's sums are
 * only meaningful inside generate.
 */
package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.Search;
import cora.model.SharedFactor;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class OffPageTuningsUtil {
	
	/**
	 * Maps an average goal ratio to a letter grade; each bound is inclusive, so 0.82 gives A and
	 * 0.75 gives B. A NaN average fails every comparison and falls through to F.
	 */
	private static void gradeRow(CoraWorkBook cwb,Row row, Double pcent) {
		if (pcent >= 0.82){
			gradeRowA(cwb,row);
		}else if (pcent >= 0.72){
			gradeRowB(cwb,row);
		}else if (pcent >= 0.62){
			gradeRowC(cwb,row);
		}else if (pcent >= 0.52){
			gradeRowD(cwb,row);
		}else{
			//grade f
			gradeRowF(cwb,row);
		}
	}
	/**
	 * Styles columns 0 to 4 of a section heading row with the A heading style and column 5 with
	 * the A percent style. It then creates column 6 and writes the letter there; the B, C, D and F
	 * variants below differ only in styles and letter.
	 */
	private	static void gradeRowA(CoraWorkBook cwb,Row row) {
		if (row != null){
			Cell c = row.getCell(0);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleA);
			c = row.getCell(1);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleA);
			c = row.getCell(2);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleA);
			c = row.getCell(3);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleA);
			c = row.getCell(4);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleA);
			c = row.getCell(5);
			if (c != null) c.setCellStyle(cwb.basicPercentStyleA);
			c = row.createCell(6);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleA);
			c.setCellValue("A");
		}
	}
	private static void gradeRowB(CoraWorkBook cwb,Row row) {
		if (row != null){
			Cell c = row.getCell(0);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleB);
			c = row.getCell(1);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleB);
			c = row.getCell(2);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleB);
			c = row.getCell(3);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleB);
			c = row.getCell(4);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleB);
			c = row.getCell(5);
			if (c != null) c.setCellStyle(cwb.basicPercentStyleB);
			c = row.createCell(6);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleB);
			c.setCellValue("B");
		}
	}
	private static void gradeRowC(CoraWorkBook cwb,Row row) {
		if (row != null){
			Cell c = row.getCell(0);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleC);
			c = row.getCell(1);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleC);
			c = row.getCell(2);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleC);
			c = row.getCell(3);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleC);
			c = row.getCell(4);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleC);
			c = row.getCell(5);
			if (c != null) c.setCellStyle(cwb.basicPercentStyleC);
			c = row.createCell(6);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleC);
			c.setCellValue("C");
		}
	}
	private static void gradeRowD(CoraWorkBook cwb,Row row) {
		if (row != null){
			Cell c = row.getCell(0);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleD);
			c = row.getCell(1);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleD);
			c = row.getCell(2);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleD);
			c = row.getCell(3);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleD);
			c = row.getCell(4);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleD);
			c = row.getCell(5);
			if (c != null) c.setCellStyle(cwb.basicPercentStyleD);
			c = row.createCell(6);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleD);
			c.setCellValue("D");
		}
	}
	private static void gradeRowF(CoraWorkBook cwb,Row row) {
		if (row != null){
			Cell c = row.getCell(0);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleF);
			c = row.getCell(1);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleF);
			c = row.getCell(2);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleF);
			c = row.getCell(3);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleF);
			c = row.getCell(4);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleF);
			c = row.getCell(5);
			if (c != null) c.setCellStyle(cwb.basicPercentStyleF);
			c = row.createCell(6);
			if (c != null) c.setCellStyle(cwb.basicHeadingStyleF);
			c.setCellValue("F");
		}
	}
	/**
	 * Greys an entry row whose factor met its goal. It covers columns 1 to 6, the columns doEntry
	 * fills, and leaves column 0 untouched because entry rows have no cell there.
	 */
	private static void greyRow(CoraWorkBook cwb,Row row) {
		if (row != null){
			Cell c = row.getCell(1);
			if (c != null) c.setCellStyle(cwb.basicGreyStyle);
			c = row.getCell(2);
			if (c != null) c.setCellStyle(cwb.basicGreyStyle);
			c = row.getCell(3);
			if (c != null) c.setCellStyle(cwb.basicGreyDoubleStyle);
			c = row.getCell(4);
			if (c != null) c.setCellStyle(cwb.basicGreyDoubleStyle);
			c = row.getCell(5);
			if (c != null) c.setCellStyle(cwb.basicGreyPercentStyle);
			c = row.getCell(6);
			if (c != null) c.setCellStyle(cwb.basicGreyStyle);
		}	
	}
	
	/**
	 * Shared formatter for deficit text. US symbols make the decimal separator a point in any
	 * locale, and min and max fraction digits of 1 make 3 print as "3.0" and 2.46 as "2.5".
	 */
	private static DecimalFormat df = new DecimalFormat();
	static {
		df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(1);
		df.setMinimumFractionDigits(1);
	}
	
	/**
	 * Rows are written from the workbook's off-page row cursor downward. Search terms and keywords
	 * take the first two rows, and a blank row follows. Column headings come next, then the
	 * overall score row, another blank, and the first section heading.
	 */
	public static void generate(CoraWorkBook cwb,Search search) {
		LogUtil.info("Generating Off Page Tunings.");
		// Only the overall totals are cleared here. The section totals start at zero because the
		// class initializes them to zero and every section, including the last, resets them after
		// use.
		totalPercent = 0.0;
		numFactors = 0.0;
		// The report name is set before updateReportPhase is called and cleared again at the end,
		// so progress shows this report only while it runs.
		PhaseUtil.reportName = "Off Page Tunings";
		PhaseUtil.updateReportPhase();	
		String trackedDomain = CoraData.firstTrackedDomain;
		// If the tracked domain parses as a URL, only its host name is shown in the heading. If
		// parsing throws, the raw string is kept.
		try {
			URL u = new URL(CoraData.firstTrackedDomain);
			if (u!=null) trackedDomain = u.getHost();
		} catch (Exception e) {}
		
		Sheet sheet = cwb.getOffPageTuningSheet();
		Integer x = cwb.getOffPageTuningsSheetRowCursor();
		Row row = sheet.createRow(x);
		Cell c = row.createCell(0);
		c.setCellStyle(cwb.headingStyle);
		c.setCellValue("Search Terms");
		c = row.createCell(1);
		c.setCellValue(search.getSearch());
		x++;
		row = sheet.createRow(x);
		c = row.createCell(0);
		c.setCellStyle(cwb.headingStyle);
		c.setCellValue("Keywords");
		c = row.createCell(1);
		// Joins the match words with "|", so ["red","shoes"] becomes "red|shoes"; an empty list
		// leaves the cell empty.
		StringBuilder sb = new StringBuilder();
		for (String k : search.getMatchWords()) {
			if (sb.length()>0) sb.append("|");
			sb.append(k);
		}
		c.setCellValue(sb.toString());
		x++;
		x++;
		row = sheet.createRow(x);
		c = row.createCell(1);
		c.setCellStyle(cwb.headingStyle);
		c.setCellValue("Factor ID");
		c = row.createCell(2);
		c.setCellStyle(cwb.headingStyle);
		c.setCellValue("Factor");
		c = row.createCell(3);
		c.setCellStyle(cwb.headingStyle);
		c.setCellValue(trackedDomain);
		c = row.createCell(4);
		c.setCellStyle(cwb.headingStyle);
		c.setCellValue("Goal");
		c = row.createCell(5);
		c.setCellStyle(cwb.headingStyle);
		c.setCellValue("%");
		c = row.createCell(8);
		c.setCellStyle(cwb.headingStyle);
		c.setCellValue("Shared Correlation");
		c = row.createCell(9);
		c.setCellStyle(cwb.headingStyle);
		c.setCellValue("#1 Max");
		c = row.createCell(10);
		c.setCellStyle(cwb.headingStyle);
		c.setCellValue("Page 1 Avg");	
		x++;
		row = sheet.createRow(x);
		// The score row is created now but filled only after every section has run, because its
		// value is the average over all factors.
		Row scoreRow = row;
		c = row.createCell(0);
		c.setCellValue("Off Page Tuning");
		c.setCellStyle(cwb.basicHeadingStyle);
		x++;
		x++;
		row = sheet.createRow(x);
		// Each section keeps a reference to its heading row so its average and grade can be
		// written back after its doEntry calls have moved the cursor past it.
		Row rankingScoresRow = row;
		c = row.createCell(0);
		c.setCellValue("Ranking Scores");
		c.setCellStyle(cwb.basicHeadingStyle);
		// Each doEntry call advances the cursor by one and returns it, so x must be reassigned
		// every time or the next factor would overwrite the same row.
		x = doEntry(cwb,sheet,x,"CP059");
		x = doEntry(cwb,sheet,x,"DD005");
		x = doEntry(cwb,sheet,x,"DD012");
		x = doEntry(cwb,sheet,x,"DD013");
		x = doEntry(cwb,sheet,x,"DD015");
		x = doEntry(cwb,sheet,x,"DD016");
		x = doEntry(cwb,sheet,x,"CP521");
		x = doEntry(cwb,sheet,x,"CP524");
		x = doEntry(cwb,sheet,x,"SF013");
		x = doEntry(cwb,sheet,x,"SF016");
		c = rankingScoresRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = rankingScoresRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = rankingScoresRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = rankingScoresRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = rankingScoresRow.createCell(5);
		// The section average is the sum of capped goal ratios divided by the number of counted
		// factors. For example, ratios 1.0, 0.5 and 0.75 over 3 counted factors give 0.75, which
		// grades B.
		c.setCellValue(pagePercent/sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb,rankingScoresRow,pagePercent/sectionFactors);
		// Section totals must be cleared before the next section's doEntry calls, or the next
		// average would include this section's factors.
		pagePercent = 0.0;
		sectionFactors = 0.0;
		// One increment moves past the last entry row and the second leaves a blank row before the
		// next section heading.
		x++;
		x++;
		row = sheet.createRow(x);
		Row trafficRow = row;
		c = row.createCell(0);
		c.setCellValue("Traffic");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb,sheet,x,"SF007");
		x = doEntry(cwb,sheet,x,"SF001");
		x = doEntry(cwb,sheet,x,"SF012");
		x = doEntry(cwb,sheet,x,"CP511");
		c = trafficRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = trafficRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = trafficRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = trafficRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = trafficRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent/sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb,trafficRow,pagePercent/sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;
		row = sheet.createRow(x);
		Row backlinksRow = row;
		c = row.createCell(0);
		c.setCellValue("Backlinks");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb,sheet,x,"CP002");
		x = doEntry(cwb,sheet,x,"CP503");
		x = doEntry(cwb,sheet,x,"DD007");
		x = doEntry(cwb,sheet,x,"DD014");
		x = doEntry(cwb,sheet,x,"CP504");
		x = doEntry(cwb,sheet,x,"CP001");
		x = doEntry(cwb,sheet,x,"CP003");
		x = doEntry(cwb,sheet,x,"CP004");
		x = doEntry(cwb,sheet,x,"CP006");
		x = doEntry(cwb,sheet,x,"CP015");
		x = doEntry(cwb,sheet,x,"CP048");
		x = doEntry(cwb,sheet,x,"CP054");
		x = doEntry(cwb,sheet,x,"CP065");
		x = doEntry(cwb,sheet,x,"CP067");
		x = doEntry(cwb,sheet,x,"DD011");
		x = doEntry(cwb,sheet,x,"CP505");
		x = doEntry(cwb,sheet,x,"CP508");
		c = backlinksRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = backlinksRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = backlinksRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = backlinksRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = backlinksRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent/sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb,backlinksRow,pagePercent/sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;
		row = sheet.createRow(x);
		Row domainsRow = row;
		c = row.createCell(0);
		c.setCellValue("Domains & IPs");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb,sheet,x,"CP005");
		x = doEntry(cwb,sheet,x,"CP052");
		x = doEntry(cwb,sheet,x,"CP061");
		x = doEntry(cwb,sheet,x,"DD010");
		x = doEntry(cwb,sheet,x,"CP062");
		x = doEntry(cwb,sheet,x,"CP522");
		x = doEntry(cwb,sheet,x,"DD008");
		x = doEntry(cwb,sheet,x,"CP063");
		x = doEntry(cwb,sheet,x,"DD006");
		x = doEntry(cwb,sheet,x,"CP523");
		c = domainsRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = domainsRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = domainsRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = domainsRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = domainsRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent/sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb,domainsRow,pagePercent/sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;
		row = sheet.createRow(x);
		Row onPageRow = row;
		c = row.createCell(0);
		c.setCellValue("3rd Party View of On Page");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb,sheet,x,"WB001");
		x = doEntry(cwb,sheet,x,"CP007");
		x = doEntry(cwb,sheet,x,"CP049");
		x = doEntry(cwb,sheet,x,"CP050");
		x = doEntry(cwb,sheet,x,"CP057");
		x = doEntry(cwb,sheet,x,"CP056");
		x = doEntry(cwb,sheet,x,"CP060");
		x = doEntry(cwb,sheet,x,"CP064");
		x = doEntry(cwb,sheet,x,"CP070");
		c = onPageRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = onPageRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = onPageRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = onPageRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = onPageRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent/sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb,onPageRow,pagePercent/sectionFactors);
		
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;
		row = sheet.createRow(x);
		Row socialRow = row;
		c = row.createCell(0);
		c.setCellValue("Social Signals");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb,sheet,x,"DD001");
		x = doEntry(cwb,sheet,x,"DD002");
		c = socialRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = socialRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = socialRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = socialRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = socialRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent/sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb,socialRow,pagePercent/sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;
		row = sheet.createRow(x);
		Row ppcRow = row;
		c = row.createCell(0);
		c.setCellValue("Pay Per Click");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb,sheet,x,"SF005");
		x = doEntry(cwb,sheet,x,"SF006");
		x = doEntry(cwb,sheet,x,"SF008");
		x = doEntry(cwb,sheet,x,"SF009");
		x = doEntry(cwb,sheet,x,"SF010");
		x = doEntry(cwb,sheet,x,"SF011");
		x = doEntry(cwb,sheet,x,"SF014");
		x = doEntry(cwb,sheet,x,"SF002");
		x = doEntry(cwb,sheet,x,"SF003");
		x = doEntry(cwb,sheet,x,"SF015");
		x = doEntry(cwb,sheet,x,"SF017");
		x = doEntry(cwb,sheet,x,"SF004");
		x = doEntry(cwb,sheet,x,"CP493");
		x = doEntry(cwb,sheet,x,"CP494");
		x = doEntry(cwb,sheet,x,"CP495");
		x = doEntry(cwb,sheet,x,"CP496");
		x = doEntry(cwb,sheet,x,"CP497");
		x = doEntry(cwb,sheet,x,"CP498");
		x = doEntry(cwb,sheet,x,"CP499");
		x = doEntry(cwb,sheet,x,"CP500");
		x = doEntry(cwb,sheet,x,"CP501");
		x = doEntry(cwb,sheet,x,"CP502");
		x = doEntry(cwb,sheet,x,"CP518");
		x = doEntry(cwb,sheet,x,"CP509");
		x = doEntry(cwb,sheet,x,"CP510");
		x = doEntry(cwb,sheet,x,"CP512");
		x = doEntry(cwb,sheet,x,"CP513");
		x = doEntry(cwb,sheet,x,"CP514");
		x = doEntry(cwb,sheet,x,"CP515");
		x = doEntry(cwb,sheet,x,"CP516");
		x = doEntry(cwb,sheet,x,"CP517");
		x = doEntry(cwb,sheet,x,"CP519");
		x = doEntry(cwb,sheet,x,"CP520");
		c = ppcRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = ppcRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = ppcRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = ppcRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = ppcRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent/sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb,ppcRow,pagePercent/sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;

		// Columns 1 to 4 of the score row get only a style, so the row's formatting matches the
		// section heading rows.
		c = scoreRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = scoreRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = scoreRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = scoreRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = scoreRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		// totalPercent and numFactors are zeroed at the start of generate, so this average covers
		// every doEntry call made for this search.
		c.setCellValue(totalPercent/numFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb,scoreRow,totalPercent/numFactors);
		
		// Columns 1 and 7 are not autosized; column 7 is never written by this code.
		ExcelUtil.autosize(sheet, 0);
		ExcelUtil.autosize(sheet, 2);
		ExcelUtil.autosize(sheet, 3);
		ExcelUtil.autosize(sheet, 4);
		ExcelUtil.autosize(sheet, 5);
		ExcelUtil.autosize(sheet, 6);
		ExcelUtil.autosize(sheet, 8);
		ExcelUtil.autosize(sheet, 9);
		ExcelUtil.autosize(sheet, 10);

		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();	
	}
	
	/**
	 * Running sums of capped goal ratios: totalPercent spans the whole report and pagePercent
	 * spans the current section. Both are mutated by doEntry and reset by generate.
	 */
	private static Double totalPercent = 0D;
	private static Double pagePercent = 0D;

	/**
	 * Counts of factors that take part in each average, for the whole report and for the current
	 * section; a factor is counted only when its goal is positive or both its goal and value are
	 * zero.
	 */
	private static Double numFactors = 0D;
	private static Double sectionFactors = 0D;
	
	/**
	 * Writes the row for one factor directly below rowCursor and returns the new cursor. It reads
	 * the tracked name, goal, deficit and value from CoraData, and takes the shared statistics
	 * from the map matching the selected search engine. A missing name becomes the ID followed by
	 * ":NullFactor"; a missing number becomes 0.0.
	 */
	public static int doEntry(CoraWorkBook cwb,Sheet sheet, int rowCursor, String factorId) {
		// The general shared map is the default; a Bing or Google Maps selection replaces the
		// lookup with that engine's map. The comparison ignores case.
		SharedFactor sf = CoraData.sharedData.get(factorId);
		if ("Bing".equalsIgnoreCase(CoraContext.searchEngine
				.getSelectionModel().getSelectedItem().toString())) {
			sf = CoraData.sharedBingData.get(factorId);
		} else if ("Google Maps".equalsIgnoreCase(CoraContext.searchEngine
				.getSelectionModel().getSelectedItem().toString())) {
			sf = CoraData.sharedMapsData.get(factorId);
		}
		String factorName = CoraData.trackedName.get(factorId);
		Double goal = CoraData.trackedGoal.get(factorId);
		Double deficit = CoraData.trackedDeficit.get(factorId);
		Double value = CoraData.trackedData.get(factorId);
		if (value == null)
			value = 0.0;
		if (factorName == null)
			factorName = factorId + ":NullFactor";
		if (goal == null)
			goal = 0.0;
		if (deficit == null)
			deficit = 0.0;
		// The ratio is value over goal, capped at 1.0. A value of 3 against a goal of 4 gives
		// 0.75, and 6 against 4 gives 1.0. A goal of zero or less leaves the ratio at 0.0.
		Double percentageOfGoal = 0.0;
		if (goal > 0.0) {
			percentageOfGoal = value / goal;
			if (percentageOfGoal > 1.0)
				percentageOfGoal = 1.0;
		}
		// A positive goal, or a zero goal with a zero value, makes the factor count toward both
		// averages. A zero goal with a nonzero value, or a negative goal, is not counted; its
		// ratio stays 0.0, so it adds nothing to either sum.
		if ((goal > 0.0) || (goal.equals(0.0) && value.equals(0.0))) {
			numFactors++;
		}
		if ((goal > 0.0) || (goal.equals(0.0) && value.equals(0.0))) {
			sectionFactors++;
		}
		// A factor with neither goal nor value counts as fully met, so it scores 1.0 and its row
		// is greyed.
		if (goal.equals(0.0) && value.equals(0.0))
			percentageOfGoal = 1.0;

		// The cursor is incremented before createRow, so the first entry lands on the row directly
		// below the section heading.
		rowCursor++;
		Row row = sheet.createRow(rowCursor);
		// The ratio is added to both sums even for uncounted factors; this is harmless only
		// because such factors always carry 0.0.
		totalPercent += percentageOfGoal;
		pagePercent += percentageOfGoal;
		Cell c = row.createCell(1);
		c.setCellValue(factorId);
		c = row.createCell(2);
		c.setCellValue(factorName);
		c = row.createCell(3);
		c.setCellStyle(cwb.doubleStyle);
		c.setCellValue(value);
		c = row.createCell(4);
		c.setCellStyle(cwb.doubleStyle);
		c.setCellValue(goal);
		c = row.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(percentageOfGoal);
		// Deficit text goes in column 6 only when the deficit is positive; a deficit of 3 reads
		// "Add 3.0 more."
		if (deficit > 0) {
			c = row.createCell(6);
			c.setCellValue("Add " + df.format(deficit) + " more.");
		}
		// Columns 8 to 10 are written only when the chosen engine's map has this factor, otherwise
		// they stay empty.
		if (sf != null) {
			c = row.createCell(8);
			c.setCellStyle(cwb.doubleStyle);
			c.setCellValue(sf.getBestOfBoth());
			c = row.createCell(9);
			c.setCellStyle(cwb.doubleStyle);
			c.setCellValue(sf.getNumberOneMax());
			c = row.createCell(10);
			c.setCellStyle(cwb.doubleStyle);
			c.setCellValue(sf.getPageOneAverage());
		}
		// Met goals, including the zero-goal, zero-value case, are greyed after all cells exist,
		// so greyRow can restyle them.
		if (percentageOfGoal >= 1.0)
			greyRow(cwb,row);
		return rowCursor;
	}

}
