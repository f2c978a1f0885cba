/*
 * Writes the Basic Tunings worksheet: a block with the search terms and keywords, then nine
 * sections of factor rows. Each section is headed by a row showing that section's average
 * percentage of goal and a letter grade, and a score row above all sections is graded on the
 * average over every counted factor. generate lays out the rows and calls doEntry once per factor
 * ID. doEntry reads the tracked value, goal and deficit for that ID, writes one row and adds its
 * capped percentage to four static accumulators. generate reads and resets the per-section pair
 * after each section and uses the report-wide pair for the score row.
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

public class BasicTuningsUtil {

	/**
	 * Maps an average fraction to a letter: 0.82 and up is A, 0.72 is B, 0.62 is C, 0.52 is D,
	 * anything lower is F; e.g. (1.0 + 0.75 + 0.5) / 3 = 0.75 gives B. A section with no counted
	 * factors passes 0.0 / 0.0 = NaN, which fails every comparison and lands on F.
	 */
	private static void gradeRow(CoraWorkBook cwb, Row row, Double pcent) {

		if (pcent >= .82) {
			gradeRowA(cwb, row);
		} else if (pcent >= .72) {
			gradeRowB(cwb, row);
		} else if (pcent >= .62) {
			gradeRowC(cwb, row);
		} else if (pcent >= .52) {
			gradeRowD(cwb, row);
		} else {
			gradeRowF(cwb, row);
		}
	}

	/**
	 * Restyles the first six cells of a heading row in the A colours, with column 5 using the
	 * percent variant, and skips columns that were never created. It then writes the letter into a
	 * new cell in column 6. gradeRowB to gradeRowF repeat this with their own styles and letters.
	 */
	private static void gradeRowA(CoraWorkBook cwb, Row row) {

		if (row == null)
			return;
		Cell c = row.getCell(0);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleA);
		c = row.getCell(1);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleA);
		c = row.getCell(2);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleA);
		c = row.getCell(3);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleA);
		c = row.getCell(4);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleA);
		c = row.getCell(5);
		if (c != null)
			c.setCellStyle(cwb.basicPercentStyleA);
		// Heading rows never get a column 6 cell elsewhere, so createCell here is what places the
		// grade letter beside the percentage.
		c = row.createCell(6);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleA);
		c.setCellValue("A");
	}

	/**
	 * Same layout as gradeRowA, using the B styles and the letter B.
	 */
	private static void gradeRowB(CoraWorkBook cwb, Row row) {

		if (row == null)
			return;
		Cell c = row.getCell(0);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleB);
		c = row.getCell(1);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleB);
		c = row.getCell(2);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleB);
		c = row.getCell(3);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleB);
		c = row.getCell(4);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleB);
		c = row.getCell(5);
		if (c != null)
			c.setCellStyle(cwb.basicPercentStyleB);
		c = row.createCell(6);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleB);
		c.setCellValue("B");
	}

	/**
	 * Same layout as gradeRowA, using the C styles and the letter C.
	 */
	private static void gradeRowC(CoraWorkBook cwb, Row row) {

		if (row == null)
			return;
		Cell c = row.getCell(0);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleC);
		c = row.getCell(1);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleC);
		c = row.getCell(2);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleC);
		c = row.getCell(3);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleC);
		c = row.getCell(4);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleC);
		c = row.getCell(5);
		if (c != null)
			c.setCellStyle(cwb.basicPercentStyleC);
		c = row.createCell(6);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleC);
		c.setCellValue("C");
	}

	/**
	 * Same layout as gradeRowA, using the D styles and the letter D.
	 */
	private static void gradeRowD(CoraWorkBook cwb, Row row) {

		if (row == null)
			return;
		Cell c = row.getCell(0);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleD);
		c = row.getCell(1);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleD);
		c = row.getCell(2);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleD);
		c = row.getCell(3);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleD);
		c = row.getCell(4);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleD);
		c = row.getCell(5);
		if (c != null)
			c.setCellStyle(cwb.basicPercentStyleD);
		c = row.createCell(6);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleD);
		c.setCellValue("D");
	}

	/**
	 * Same layout as gradeRowA, using the F styles and the letter F; this is also the branch for
	 * NaN averages.
	 */
	private static void gradeRowF(CoraWorkBook cwb, Row row) {

		if (row == null)
			return;
		Cell c = row.getCell(0);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleF);
		c = row.getCell(1);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleF);
		c = row.getCell(2);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleF);
		c = row.getCell(3);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleF);
		c = row.getCell(4);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleF);
		c = row.getCell(5);
		if (c != null)
			c.setCellStyle(cwb.basicPercentStyleF);
		c = row.createCell(6);
		if (c != null)
			c.setCellStyle(cwb.basicHeadingStyleF);
		c.setCellValue("F");
	}

	/**
	 * Greys out a factor row whose goal is met. It starts at column 1 because doEntry never writes
	 * column 0. Columns 3 and 4 keep a numeric format and column 5 keeps a percent format. Column
	 * 6 exists only when doEntry wrote a deficit message.
	 */
	private static void greyRow(CoraWorkBook cwb, Row row) {

		if (row == null)
			return;
		Cell c = row.getCell(1);
		if (c != null)
			c.setCellStyle(cwb.basicGreyStyle);
		c = row.getCell(2);
		if (c != null)
			c.setCellStyle(cwb.basicGreyStyle);
		c = row.getCell(3);
		if (c != null)
			c.setCellStyle(cwb.basicGreyDoubleStyle);
		c = row.getCell(4);
		if (c != null)
			c.setCellStyle(cwb.basicGreyDoubleStyle);
		c = row.getCell(5);
		if (c != null)
			c.setCellStyle(cwb.basicGreyPercentStyle);
		c = row.getCell(6);
		if (c != null)
			c.setCellStyle(cwb.basicGreyStyle);
	}

	/**
	 * Formats the deficit in the "Add ... more." text with exactly one decimal place, so 3 becomes
	 * "3.0" and 12.46 becomes "12.5".
	 */
	private static DecimalFormat df = new DecimalFormat();

	static {
		// US symbols make the decimal separator a dot whatever the default locale is.
		df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(1);
		df.setMinimumFractionDigits(1);
	}
	/**
	 * Sum of every factor's capped percentage across the whole report; divided by numFactors for
	 * the score row.
	 */
	private static Double totalPercent = 0.0;

	/**
	 * Sum of capped percentages within the current section only; generate zeroes it after each
	 * section's heading row is filled.
	 */
	private static Double pagePercent = 0.0;

	/**
	 * Count of factors that take part in the overall average (goal above zero, or goal and value
	 * both zero).
	 */
	private static Double numFactors = 0.0;

	/**
	 * Per-section counterpart of numFactors, reset together with pagePercent.
	 */
	private static Double sectionFactors = 0.0;

	/**
	 * Builds the whole sheet starting at the workbook's Basic Tunings row cursor. Section heading
	 * rows are created before their factors, because their totals are only known once every
	 * doEntry in the section has run. Those heading rows are then filled in and graded afterwards.
	 */
	public static void generate(CoraWorkBook cwb, Search search) {
		LogUtil.info("Generating Basic Tunings.");
		// The accumulators are static and outlive a call, so they must start at zero or a second
		// report would include the first one's totals.
		totalPercent = 0.0;
		numFactors = 0.0;
		pagePercent = 0.0;
		sectionFactors = 0.0;
		PhaseUtil.reportName = "Basic Tunings Report";
		PhaseUtil.updateReportPhase();


		// Falls back to the raw tracked-domain string. When it parses as a URL, only its host is
		// used as the column 3 heading; a MalformedURLException is swallowed and leaves the
		// fallback in place.
		String trackedDomain = CoraData.firstTrackedDomain;
		try {
			URL u = new URL(CoraData.firstTrackedDomain);
			if (u != null)
				trackedDomain = u.getHost();
		} catch (Exception e) {
			;
		}

		Sheet sheet = cwb.getBasicTuningSheet();
		Integer x = cwb.getBasicTuningsSheetRowCursor();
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
		StringBuilder sb = new StringBuilder();
		// Joins the match words with "|" and no trailing separator, so ["shoes", "red shoes"]
		// becomes "shoes|red shoes"; an empty list leaves the cell blank.
		for (String k : search.getMatchWords()) {

			if (sb.length() > 0)
				sb.append("|");

			sb.append(k);
		}
		c.setCellValue(sb.toString());

		x++;

		// Blank line
		x++;

		// Column headings for the factor rows. Columns 6 and 7 get no heading: column 6 holds
		// grade letters and deficit messages, and column 7 stays empty.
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
		// Kept so the overall score can be written into this row after every section has been
		// processed.
		Row scoreRow = row;
		c = row.createCell(0);
		c.setCellValue("Basic On Page Tuning");
		c.setCellStyle(cwb.basicHeadingStyle);

		// Blank Line
		x++;

		x++;
		row = sheet.createRow(x);
		Row pageSizeRow = row;
		c = row.createCell(0);
		c.setCellValue("Page Size");
		c.setCellStyle(cwb.basicHeadingStyle);
		// Each doEntry writes its row one below the cursor it receives and returns that row's
		// index, so chaining the calls stacks the factors directly under the heading row.
		x = doEntry(cwb, sheet, x, "CP492");
		x = doEntry(cwb, sheet, x, "CP468");
		x = doEntry(cwb, sheet, x, "CP131");
		x = doEntry(cwb, sheet, x, "CP458");
		x = doEntry(cwb, sheet, x, "CP140");
		// Cells 1 to 4 are created empty only so the heading style spans the row. gradeRow
		// restyles them, since it touches only cells that exist.
		c = pageSizeRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = pageSizeRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = pageSizeRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = pageSizeRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = pageSizeRow.createCell(5);
		// Section average, e.g. five counted factors summing to 3.6 give 0.72, which is a B.
		c.setCellValue(pagePercent / sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, pageSizeRow, pagePercent / sectionFactors);
		// Clears the section totals so the next section's average covers only its own factors.
		pagePercent = 0.0;
		sectionFactors = 0.0;

		// Blank Line
		x++;

		x++;
		row = sheet.createRow(x);
		Row METARow = row;
		c = row.createCell(0);
		c.setCellValue("Meta Tags");
		c.setCellStyle(cwb.basicHeadingStyle);
		// Meta tags section; same pattern of heading row, factor rows, then average, grade and
		// reset.
		x = doEntry(cwb, sheet, x, "CP438");
		x = doEntry(cwb, sheet, x, "CP382");
		x = doEntry(cwb, sheet, x, "CP380");
		x = doEntry(cwb, sheet, x, "CP381");
		x = doEntry(cwb, sheet, x, "CP381a");
		x = doEntry(cwb, sheet, x, "CP481b");
		x = doEntry(cwb, sheet, x, "CP151a");
		c = METARow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = METARow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = METARow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = METARow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = METARow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent / sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, METARow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;

		// Blank Line
		x++;

		x++;
		row = sheet.createRow(x);
		Row titleRow = row;
		c = row.createCell(0);
		c.setCellValue("Page Title Tuning");
		c.setCellStyle(cwb.basicHeadingStyle);
		// Page title section, built the same way.
		x = doEntry(cwb, sheet, x, "CP480");
		x = doEntry(cwb, sheet, x, "CP481a");
		x = doEntry(cwb, sheet, x, "CP479");
		x = doEntry(cwb, sheet, x, "CP478");
		x = doEntry(cwb, sheet, x, "CP095");
		x = doEntry(cwb, sheet, x, "CP481");
		x = doEntry(cwb, sheet, x, "CP484");
		c = titleRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = titleRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = titleRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = titleRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = titleRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent / sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, titleRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;

		// Blank Line
		x++;

		x++;
		row = sheet.createRow(x);
		Row headingsRow = row;
		c = row.createCell(0);
		c.setCellValue("Headings");
		c.setCellStyle(cwb.basicHeadingStyle);
		// Headings section, with twenty-five factor IDs averaged together in one heading row.
		x = doEntry(cwb, sheet, x, "CP152");
		x = doEntry(cwb, sheet, x, "CP165");
		x = doEntry(cwb, sheet, x, "CP169");
		x = doEntry(cwb, sheet, x, "CP173");
		x = doEntry(cwb, sheet, x, "CP181");
		x = doEntry(cwb, sheet, x, "CP185");
		x = doEntry(cwb, sheet, x, "CP151");
		x = doEntry(cwb, sheet, x, "CP164");
		x = doEntry(cwb, sheet, x, "CP168");
		x = doEntry(cwb, sheet, x, "CP172");
		x = doEntry(cwb, sheet, x, "CP180");
		x = doEntry(cwb, sheet, x, "CP184");
		x = doEntry(cwb, sheet, x, "CP150a");
		x = doEntry(cwb, sheet, x, "CP150a2");
		x = doEntry(cwb, sheet, x, "CP150a3");
		x = doEntry(cwb, sheet, x, "CP150a4");
		x = doEntry(cwb, sheet, x, "CP150a5");
		x = doEntry(cwb, sheet, x, "CP150a6");
		x = doEntry(cwb, sheet, x, "CPXR003");
		x = doEntry(cwb, sheet, x, "CPXR004");
		x = doEntry(cwb, sheet, x, "CPXR005");
		x = doEntry(cwb, sheet, x, "CPXR006");
		x = doEntry(cwb, sheet, x, "CPXR007");
		x = doEntry(cwb, sheet, x, "CPXR008");
		x = doEntry(cwb, sheet, x, "CPXR009");
		c = headingsRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = headingsRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = headingsRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = headingsRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = headingsRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent / sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, headingsRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;

		// Blank Line
		x++;

		x++;
		row = sheet.createRow(x);
		Row navigationRow = row;
		c = row.createCell(0);
		c.setCellValue("Navigation");
		c.setCellStyle(cwb.basicHeadingStyle);
		// Navigation section, built the same way.
		x = doEntry(cwb, sheet, x, "CP435");
		x = doEntry(cwb, sheet, x, "CP413");
		x = doEntry(cwb, sheet, x, "CP127");
		x = doEntry(cwb, sheet, x, "CP124a");
		x = doEntry(cwb, sheet, x, "CP126a");
		x = doEntry(cwb, sheet, x, "CP129");
		x = doEntry(cwb, sheet, x, "CP375");
		x = doEntry(cwb, sheet, x, "CP477");
		c = navigationRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = navigationRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = navigationRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = navigationRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = navigationRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent / sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, navigationRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;

		// Blank Line
		x++;

		x++;
		row = sheet.createRow(x);
		Row contentTuningRow = row;
		c = row.createCell(0);
		c.setCellValue("Content Tuning");
		c.setCellStyle(cwb.basicHeadingStyle);
		// Content tuning section, built the same way.
		x = doEntry(cwb, sheet, x, "CP470");
		x = doEntry(cwb, sheet, x, "CP470a");
		x = doEntry(cwb, sheet, x, "CP134");
		x = doEntry(cwb, sheet, x, "CP134a");
		x = doEntry(cwb, sheet, x, "CP465");
		x = doEntry(cwb, sheet, x, "CP469");
		x = doEntry(cwb, sheet, x, "CP469a");
		c = contentTuningRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = contentTuningRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = contentTuningRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = contentTuningRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = contentTuningRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent / sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, contentTuningRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;

		// Blank Line
		x++;

		x++;
		row = sheet.createRow(x);
		Row contentFormattingRow = row;
		c = row.createCell(0);
		c.setCellValue("Content Formatting");
		c.setCellStyle(cwb.basicHeadingStyle);
		// Content formatting section, built the same way.
		x = doEntry(cwb, sheet, x, "CP473");
		x = doEntry(cwb, sheet, x, "CP489");
		x = doEntry(cwb, sheet, x, "CP466");
		x = doEntry(cwb, sheet, x, "CP356");
		x = doEntry(cwb, sheet, x, "CP142");
		x = doEntry(cwb, sheet, x, "CP133");
		c = contentFormattingRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = contentFormattingRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = contentFormattingRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = contentFormattingRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = contentFormattingRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent / sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, contentFormattingRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;

		// Blank Line
		x++;

		x++;
		row = sheet.createRow(x);
		Row imagesRow = row;
		c = row.createCell(0);
		c.setCellValue("Images");
		c.setCellStyle(cwb.basicHeadingStyle);
		// Images section, built the same way.
		x = doEntry(cwb, sheet, x, "CP426");
		x = doEntry(cwb, sheet, x, "CP427");
		x = doEntry(cwb, sheet, x, "CP428");
		x = doEntry(cwb, sheet, x, "CP128");
		c = imagesRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = imagesRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = imagesRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = imagesRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = imagesRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent / sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, imagesRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;

		// Blank Line
		x++;

		x++;
		row = sheet.createRow(x);
		Row videoRow = row;
		c = row.createCell(0);
		c.setCellValue("Video");
		c.setCellStyle(cwb.basicHeadingStyle);
		// Video section, the last one. Its totals are not reset afterwards because generate zeroes
		// them at the start of the next report.
		x = doEntry(cwb, sheet, x, "CP452");
		x = doEntry(cwb, sheet, x, "CP455");
		c = videoRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = videoRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = videoRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = videoRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = videoRow.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(pagePercent / sectionFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, videoRow, pagePercent / sectionFactors);

		// Fills the score row reserved near the top of the sheet, now that every section has added
		// to the report-wide totals.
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
		// The overall figure weights each counted factor equally, not each section. For example,
		// one section with a single factor at 1.0 and another with three at 0.5 give (1.0 + 1.5) /
		// 4 = 0.625, not the section average of 0.75.
		c.setCellValue(totalPercent / numFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, scoreRow, totalPercent / numFactors);

		// Column 1 (factor IDs) and the empty column 7 are not auto-sized.
		ExcelUtil.autosize(sheet, 0);
		ExcelUtil.autosize(sheet, 2);
		ExcelUtil.autosize(sheet, 3);
		ExcelUtil.autosize(sheet, 4);
		ExcelUtil.autosize(sheet, 5);
		ExcelUtil.autosize(sheet, 6);
		ExcelUtil.autosize(sheet, 8);
		ExcelUtil.autosize(sheet, 9);
		ExcelUtil.autosize(sheet, 10);

	}

	/**
	 * Writes one factor row at rowCursor + 1 and returns that index. Along the way it adds the
	 * factor's capped percentage of goal to the static totals that generate averages.
	 */
	public static int doEntry(CoraWorkBook cwb, Sheet sheet, int rowCursor, String factorId) {
		// Shared figures default to the main data set. The search engine chosen in the UI replaces
		// them with the Bing or Google Maps set, matched case-insensitively.
		SharedFactor sf = CoraData.sharedData.get(factorId);

		if ("Bing".equalsIgnoreCase(CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString()))
			sf = CoraData.sharedBingData.get(factorId);

		if ("Google Maps".equalsIgnoreCase(CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString()))
			sf = CoraData.sharedMapsData.get(factorId);

		// Missing entries in the tracked maps fall back to zero and a placeholder name, so every
		// requested ID still produces a row.
		String factorName = CoraData.trackedName.get(factorId);
		Double goal = CoraData.trackedGoal.get(factorId);
		Double deficit = CoraData.trackedDeficit.get(factorId);
		Double value = CoraData.trackedData.get(factorId);

		if (value == null)
			value = 0.0;

		if (factorName == null)
			factorName = factorId + ":NullFactor";

		if (goal == null) {
			goal = 0.0;
		}
		if (deficit == null)
			deficit = 0.0;

		// Stays 0 unless the goal is positive; the ratio is capped at 1, so value 3 against goal 4
		// gives 0.75, while value 6 against goal 4 gives 1.0 rather than 1.5.
		Double percentageOfGoal = 0.0;
		if (goal > 0.0) {
			percentageOfGoal = value / goal;
			if (percentageOfGoal > 1.0)
				percentageOfGoal = 1.0;
		}

		// A factor is counted when its goal is positive or when goal and value are both zero. A
		// zero goal with a nonzero value, or a negative goal, is left out of both averages.
		// Double.equals treats -0.0 as different from 0.0.
		if (goal > 0.0 || (goal.equals(0.0) && value.equals(0.0)))
			numFactors++;
		if (goal > 0.0 || (goal.equals(0.0) && value.equals(0.0)))
			sectionFactors++;
		// Goal and value both zero counts as fully met, so the row scores 100% and is greyed out.
		if (goal.equals(0.0) && value.equals(0.0))
			percentageOfGoal = 1.0;
		rowCursor++;

		Row row = sheet.createRow(rowCursor);
		// Added even for uncounted factors, but those always contribute 0, so the averages are
		// unaffected.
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

		// A deficit message appears only for a positive deficit, e.g. 2.0 gives "Add 2.0 more."
		if (deficit > 0.0) {
			c = row.createCell(6);
			c.setCellValue("Add " + df.format(deficit) + " more.");
		}

		// Column 8 is created and styled on every row; columns 8 to 10 receive values only when
		// shared figures exist for this ID.
		c = row.createCell(8);
		c.setCellStyle(cwb.doubleStyle);
		if (sf != null) {
			c.setCellValue(sf.getBestOfBoth());
			c = row.createCell(9);
			c.setCellStyle(cwb.doubleStyle);
			c.setCellValue(sf.getNumberOneMax());
			c = row.createCell(10);
			c.setCellStyle(cwb.doubleStyle);
			c.setCellValue(sf.getPageOneAverage());
		}

		// Any row at or above its goal, including capped and both-zero rows, is greyed.
		if (percentageOfGoal >= 1.0) {
			greyRow(cwb, row);
		}
		// Clears the report name set at the start of generate and pushes the update after each
		// factor row.
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		// The caller must use the returned index as the next cursor, or the next row would
		// overwrite this one.
		return rowCursor;
	}
}
