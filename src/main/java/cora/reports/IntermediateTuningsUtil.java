/*
 * Writes the intermediate tuning worksheet. It starts with a search-terms block and a column
 * header row, then an overall score row, then twelve titled sections. Each section lists its
 * factors and ends with a graded summary. generate drives the layout with a row cursor x. For each
 * factor ID it calls doEntry, which reads the value, goal, deficit and shared statistics from
 * CoraData, writes one row below the cursor and returns the new cursor. doEntry also adds each
 * factor's goal ratio into four static running sums. generate reads and zeroes the section sums
 * after every section, and uses the overall sums last to fill the score row. gradeRow turns a
 * ratio into a letter and colours a summary row, while greyRow dims factor rows whose goal is met.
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

public class IntermediateTuningsUtil {

	/**
	 * Picks a letter band by testing thresholds from highest down, so the first match wins: 0.85
	 * gives A, 0.75 gives B, 0.65 gives C, 0.55 gives D and 0.40 gives F. A NaN ratio fails every
	 * comparison and lands in F. A section yields NaN when none of its factors counted, because
	 * that is 0.0 / 0.0. A null pcent would throw on unboxing.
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
	 * Restyles cells 0 to 4 with the heading style and cell 5 with the percent style, skipping any
	 * cell the row lacks. It then creates cell 6 to hold the letter. On summary rows generate has
	 * already created cells 0 to 5, so all six take the grade colour.
	 */
	private static void gradeRowA(CoraWorkBook cwb, Row row) {
		if (row != null) {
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
			c = row.createCell(6);
			if (c != null)
				c.setCellStyle(cwb.basicHeadingStyleA);
			c.setCellValue("A");
		}
	}

	/**
	 * Same layout as gradeRowA with the B styles and letter; gradeRow sends ratios from 0.72 up to
	 * just under 0.82 here.
	 */
	private static void gradeRowB(CoraWorkBook cwb, Row row) {
		if (row != null) {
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
	}

	/**
	 * Same layout as gradeRowA with the C styles and letter, for ratios from 0.62 up to just under
	 * 0.72.
	 */
	private static void gradeRowC(CoraWorkBook cwb, Row row) {
		if (row != null) {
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
	}

	/**
	 * Same layout as gradeRowA with the D styles and letter, for ratios from 0.52 up to just under
	 * 0.62.
	 */
	private static void gradeRowD(CoraWorkBook cwb, Row row) {
		if (row != null) {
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
	}

	/**
	 * Same layout as gradeRowA with the F styles and letter, for every ratio below 0.52 and for
	 * NaN.
	 */
	private static void gradeRowF(CoraWorkBook cwb, Row row) {
		if (row != null) {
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
	}

	/**
	 * Dims a factor row whose goal is met. Column 0 is left alone because doEntry writes nothing
	 * there. Columns 3 and 4 keep a numeric grey style and column 5 a percent grey style. Cell 6
	 * is styled only if it exists, which on a factor row means doEntry wrote a deficit message.
	 */
	private static void greyRow(CoraWorkBook cwb, Row row) {
		if (row != null) {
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
	}

	/**
	 * Formats the deficit in doEntry's message text. The static block below fixes it to exactly
	 * one fraction digit with US symbols, so 2.46 prints as 2.5 and 3 prints as 3.0 whatever the
	 * default locale.
	 */
	private static DecimalFormat df = new DecimalFormat();

	static {
		df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(1);
		df.setMinimumFractionDigits(1);
	}

	/**
	 * Running sums for the overall score row and the current section. pagePercent and
	 * sectionFactors are zeroed after each section. totalPercent and numFactors are zeroed at the
	 * start of each call of generate. All four are static, so every caller shares them.
	 */
	private static Double totalPercent = 0.0;
	private static Double pagePercent = 0.0;
	/**
	 * Counts only factors with a positive goal, or with both goal and value at zero, so it can be
	 * smaller than the number of doEntry calls; it is the divisor for the score row.
	 */
	private static Double numFactors = 0.0;
	/**
	 * Same counting rule as numFactors, limited to the current section; it is the divisor for that
	 * section's heading ratio.
	 */
	private static Double sectionFactors = 0.0;

	/**
	 * Lays out the whole sheet from the workbook's stored row cursor and depends on doEntry to
	 * feed the static sums. Because those sums are static, two overlapping calls would mix their
	 * totals.
	 */
	public static void generate(CoraWorkBook cwb, Search search) {

		LogUtil.info("Generating Intermediate Tunings.");

		// Only the overall sums are reset here. The section sums are already zero because every
		// section, Misc included, zeroes them after use. A direct doEntry call between runs would,
		// however, carry into the first section.
		totalPercent = 0.0;
		numFactors = 0.0;

		// Names the report phase for progress display; doEntry sets the name back to empty after
		// every factor row it writes.
		PhaseUtil.reportName = "Intermediate Tunings";
		PhaseUtil.updateReportPhase();

		String trackedDomain = CoraData.firstTrackedDomain;
		try {
			URL u = new URL(CoraData.firstTrackedDomain);
			if (u != null) {
				trackedDomain = u.getHost();
			}
		} catch (Exception mfe) {
		}

		Sheet sheet = cwb.getIntermediateTuningSheet();

		// x is the index of the row being written; each block increments it before creating its
		// row.
		Integer x = cwb.getIntermediateTuningsSheetRowCursor();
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
		// Joins match words with a bar, so ["red", "shoes"] becomes "red|shoes"; an empty list
		// leaves an empty string in the cell.
		StringBuilder sb = new StringBuilder();
		for (String k : search.getMatchWords()) {
			if (sb.length() > 0) {
				sb.append("|");
			}
			sb.append(k);
		}
		c.setCellValue(sb.toString());

		// Two increments leave one blank row between the keywords and the column header.
		x++;
		x++;

		// Header for the factor table: columns 1 to 5 hold ID, name, tracked value, goal and
		// ratio. Column 6 carries grades and deficit messages without a header, column 7 stays
		// empty, and columns 8 to 10 hold the shared statistics.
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

//		------------------------------------------------------------------------------------------------------------------
//		On page factors
//		------------------------------------------------------------------------------------------------------------------
						
		row = sheet.createRow(x);
		// Kept so the overall ratio can be written at the end, once every section has fed
		// totalPercent and numFactors.
		Row scoreRow = row;
		c = row.createCell(0);
		c.setCellValue("Intermediate On Page Tuning");
		c.setCellStyle(cwb.basicHeadingStyle);

		x++;
		x++;
		
//		------------------------------------------------------------------------------------------------------------------
//		Sentiment
//		------------------------------------------------------------------------------------------------------------------
		row = sheet.createRow(x);
		// Section heading row. doEntry increments the cursor before it creates a row, so the
		// factors start on the next row and this one stays free for the summary.
		Row pageSizeRow = row;
		c = row.createCell(0);
		c.setCellValue("Sentiment");
		c.setCellStyle(cwb.basicHeadingStyle);
		// Each call returns the index of the row it just wrote, so after the last call x sits on
		// the section's last factor row.
		x = doEntry(cwb, sheet, x, "CP479ii");			
		x = doEntry(cwb, sheet, x, "CP479a");
		x = doEntry(cwb, sheet, x, "CP479b");		
		x = doEntry(cwb, sheet, x, "CP479c");
		x = doEntry(cwb, sheet, x, "CP479g");
		x = doEntry(cwb, sheet, x, "CP479h");
		
		x = doEntry(cwb, sheet, x, "CP479f");
		x = doEntry(cwb, sheet, x, "CP479e");
		x = doEntry(cwb, sheet, x, "CP479d");		

		// Fills the heading once the section's factors are in: cells 1 to 4 only get a style, and
		// cell 5 gets pagePercent / sectionFactors. For example, ratios 1.0, 0.5 and 0.8 over
		// three counted factors give 2.3 / 3 ≈ 0.767.
		c = pageSizeRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = pageSizeRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = pageSizeRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = pageSizeRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = pageSizeRow.createCell(5);
		c.setCellValue(pagePercent / sectionFactors.doubleValue());
		c.setCellStyle(cwb.basicPercentStyle);
		// Runs after cells 0 to 5 exist, because the grade methods restyle only existing cells;
		// the 0.767 example becomes B.
		gradeRow(cwb, pageSizeRow, pagePercent / sectionFactors);
		// Zeroing here keeps this section's factors out of the next section's ratio, while
		// totalPercent and numFactors keep accumulating for the score row.
		pagePercent = 0.0;
		sectionFactors = 0.0;
		// Two increments step past the last factor row and leave one blank row before the next
		// heading.
		x++;
		x++;

//		------------------------------------------------------------------------------------------------------------------
//		Keyword Frequency
//		------------------------------------------------------------------------------------------------------------------
		row = sheet.createRow(x);
		// Four factors; the heading ratio divides by how many of them count, which can be fewer
		// than four.
		pageSizeRow = row;
		c = row.createCell(0);
		c.setCellValue("Keyword Frequency");
		c.setCellStyle(cwb.basicHeadingStyle);
		// The fill, grade and reset steps that follow repeat the Sentiment sequence; any change to
		// that sequence has to be made in every section.
		x = doEntry(cwb, sheet, x, "CP485");
		x = doEntry(cwb, sheet, x, "CP486");
		x = doEntry(cwb, sheet, x, "CP487");
		x = doEntry(cwb, sheet, x, "CP488");

		c = pageSizeRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = pageSizeRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = pageSizeRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = pageSizeRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = pageSizeRow.createCell(5);
		c.setCellValue(pagePercent / sectionFactors.doubleValue());
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, pageSizeRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;

		
//		------------------------------------------------------------------------------------------------------------------
//		Trust
//		------------------------------------------------------------------------------------------------------------------
		row = sheet.createRow(x);
		// Fifteen factors, graded on the same heading-row pattern.
		Row trustRow = row;
		c = row.createCell(0);
		c.setCellValue("Trust");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb, sheet, x, "CP114");
		x = doEntry(cwb, sheet, x, "CP347");
		x = doEntry(cwb, sheet, x, "CP412b");		
		x = doEntry(cwb, sheet, x, "CP412");
		x = doEntry(cwb, sheet, x, "CP207");
		x = doEntry(cwb, sheet, x, "CP332");
		x = doEntry(cwb, sheet, x, "CP313");
		x = doEntry(cwb, sheet, x, "CP345");
		x = doEntry(cwb, sheet, x, "CP208");
		x = doEntry(cwb, sheet, x, "CP346");
		x = doEntry(cwb, sheet, x, "CP447");
		x = doEntry(cwb, sheet, x, "CP237");
		x = doEntry(cwb, sheet, x, "CP276");
		x = doEntry(cwb, sheet, x, "CP279");
		x = doEntry(cwb, sheet, x, "CP425");

		// Cells 1 to 4 must be created here, because gradeRow only restyles cells that already
		// exist.
		c = trustRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = trustRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = trustRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = trustRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = trustRow.createCell(5);
		c.setCellValue(pagePercent / sectionFactors.doubleValue());
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, trustRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;
		
// ------------------------------------------------------------------------------------------------------------------
//		Forms
// ------------------------------------------------------------------------------------------------------------------
		row = sheet.createRow(x);
		// Seven factors; this section has no blank line between its entries and the summary fill,
		// which changes nothing in the output.
		Row formsRow = row;
		c = row.createCell(0);
		c.setCellValue("Forms");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb, sheet, x, "CP213z");		
		x = doEntry(cwb, sheet, x, "CP373");
		x = doEntry(cwb, sheet, x, "CP456");		
		x = doEntry(cwb, sheet, x, "CP491");
		x = doEntry(cwb, sheet, x, "CP457");
		x = doEntry(cwb, sheet, x, "CP418");
		x = doEntry(cwb, sheet, x, "CP389");
		c = formsRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = formsRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = formsRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = formsRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = formsRow.createCell(5);
		c.setCellValue(pagePercent / sectionFactors.doubleValue());
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, formsRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;
		
// ------------------------------------------------------------------------------------------------------------------
//		Ratings Reviews
// ------------------------------------------------------------------------------------------------------------------
		row = sheet.createRow(x);
		// Eight factors for this section.
		Row ratingsRow = row;
		c = row.createCell(0);
		c.setCellValue("Ratings and Reviews");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb, sheet, x, "CP338");		
		x = doEntry(cwb, sheet, x, "CP337");
		x = doEntry(cwb, sheet, x, "CP275");				
		x = doEntry(cwb, sheet, x, "CP320");
		x = doEntry(cwb, sheet, x, "CP240");
		x = doEntry(cwb, sheet, x, "CP273");
		x = doEntry(cwb, sheet, x, "CP274");
		x = doEntry(cwb, sheet, x, "CP272");

		c = ratingsRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = ratingsRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = ratingsRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = ratingsRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = ratingsRow.createCell(5);
		c.setCellValue(pagePercent / sectionFactors.doubleValue());
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, ratingsRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;

// ------------------------------------------------------------------------------------------------------------------
//		Open Graph and AMP
// ------------------------------------------------------------------------------------------------------------------
		row = sheet.createRow(x);
		// Sixteen factors, the second largest section after Social Integration.
		Row ogRow = row;
		c = row.createCell(0);
		c.setCellValue("Open Graph and AMP");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb, sheet, x, "CP311");
		x = doEntry(cwb, sheet, x, "CP310");
		
		x = doEntry(cwb, sheet, x, "CP364");
		x = doEntry(cwb, sheet, x, "CP383");
		x = doEntry(cwb, sheet, x, "CP384");
		x = doEntry(cwb, sheet, x, "CP385");
		x = doEntry(cwb, sheet, x, "CP231");
		x = doEntry(cwb, sheet, x, "CP386");
		x = doEntry(cwb, sheet, x, "CP387");
		x = doEntry(cwb, sheet, x, "CP388");
		x = doEntry(cwb, sheet, x, "CP234");		
		x = doEntry(cwb, sheet, x, "CP230");
		x = doEntry(cwb, sheet, x, "CP232");
		x = doEntry(cwb, sheet, x, "CP233");
		
		x = doEntry(cwb, sheet, x, "CP365");
		x = doEntry(cwb, sheet, x, "CP202");

		c = ogRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = ogRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = ogRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = ogRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = ogRow.createCell(5);
		c.setCellValue(pagePercent / sectionFactors.doubleValue());
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, ogRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;

		
// ------------------------------------------------------------------------------------------------------------------
//		Authorship
// ------------------------------------------------------------------------------------------------------------------
		row = sheet.createRow(x);
		// Five factors; with so few counted entries, a single unmet goal moves the grade sharply.
		// For example, one zero ratio out of five caps the section at 0.8, which grades B.
		Row authorRow = row;
		c = row.createCell(0);
		c.setCellValue("Authorship");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb, sheet, x, "CP443");
		x = doEntry(cwb, sheet, x, "CP285");		
		x = doEntry(cwb, sheet, x, "CP243");
		x = doEntry(cwb, sheet, x, "CP223");
		x = doEntry(cwb, sheet, x, "CP322");
		

		c = authorRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = authorRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = authorRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = authorRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = authorRow.createCell(5);
		c.setCellValue(pagePercent / sectionFactors.doubleValue());
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, authorRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;
		
		
// ------------------------------------------------------------------------------------------------------------------
//		Social Integration
// ------------------------------------------------------------------------------------------------------------------
		row = sheet.createRow(x);
		// Nineteen factors, the largest section and therefore the heaviest in the overall score.
		Row socialRow = row;
		c = row.createCell(0);
		c.setCellValue("Social Integration");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb, sheet, x, "CP449");
		x = doEntry(cwb, sheet, x, "CP454");
		x = doEntry(cwb, sheet, x, "CP226");				
		x = doEntry(cwb, sheet, x, "CP448");
		x = doEntry(cwb, sheet, x, "CP414");
		x = doEntry(cwb, sheet, x, "CP433");
		x = doEntry(cwb, sheet, x, "CP444");
		x = doEntry(cwb, sheet, x, "CP415");				
		x = doEntry(cwb, sheet, x, "CP212");
		x = doEntry(cwb, sheet, x, "CP416");
		x = doEntry(cwb, sheet, x, "CP445");
		x = doEntry(cwb, sheet, x, "CP430");
		x = doEntry(cwb, sheet, x, "CP450");		
		x = doEntry(cwb, sheet, x, "CP422");
		x = doEntry(cwb, sheet, x, "CP421");		
		x = doEntry(cwb, sheet, x, "CP229");		
		x = doEntry(cwb, sheet, x, "CP446");

		x = doEntry(cwb, sheet, x, "CP423");
		x = doEntry(cwb, sheet, x, "CP434");
		
		c = socialRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = socialRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = socialRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = socialRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = socialRow.createCell(5);
		c.setCellValue(pagePercent / sectionFactors.doubleValue());
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, socialRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;
		
// ------------------------------------------------------------------------------------------------------------------
//		SERP Presentation
// ------------------------------------------------------------------------------------------------------------------
		row = sheet.createRow(x);
		// Seven factors for the search result section.
		Row serpRow = row;
		c = row.createCell(0);
		c.setCellValue("Search Result Presentation");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb, sheet, x, "CP104z");
		x = doEntry(cwb, sheet, x, "CP072");		
		x = doEntry(cwb, sheet, x, "CP084");
		x = doEntry(cwb, sheet, x, "CP095");		
		x = doEntry(cwb, sheet, x, "CP999");
		x = doEntry(cwb, sheet, x, "CP107");
		x = doEntry(cwb, sheet, x, "CP111");
		
		c = serpRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = serpRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = serpRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = serpRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = serpRow.createCell(5);
		c.setCellValue(pagePercent / sectionFactors.doubleValue());
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, serpRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;

			
// ------------------------------------------------------------------------------------------------------------------
//		OnPage Link Demographics
// ------------------------------------------------------------------------------------------------------------------
		row = sheet.createRow(x);
		// Twelve factors for the link section.
		Row linkRow = row;
		c = row.createCell(0);
		c.setCellValue("On Page Link Demographics");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb, sheet, x, "CP459");
		x = doEntry(cwb, sheet, x, "CP460");		
		x = doEntry(cwb, sheet, x, "CP461");
		x = doEntry(cwb, sheet, x, "CP462");		
		x = doEntry(cwb, sheet, x, "CP463");
		x = doEntry(cwb, sheet, x, "CP464");
		x = doEntry(cwb, sheet, x, "CP439");
		x = doEntry(cwb, sheet, x, "CP440");		
		x = doEntry(cwb, sheet, x, "CP431");
		x = doEntry(cwb, sheet, x, "CP409");
		x = doEntry(cwb, sheet, x, "CP410");
		x = doEntry(cwb, sheet, x, "CP413");
		
		c = linkRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = linkRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = linkRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = linkRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = linkRow.createCell(5);
		c.setCellValue(pagePercent / sectionFactors.doubleValue());
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, linkRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;

		
// ------------------------------------------------------------------------------------------------------------------
//		Fringe SEO
// ------------------------------------------------------------------------------------------------------------------
		row = sheet.createRow(x);
		// Twelve factors for this section.
		Row fringeRow = row;
		c = row.createCell(0);
		c.setCellValue("Fringe SEO");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb, sheet, x, "CP390");
		x = doEntry(cwb, sheet, x, "CP141");		
		x = doEntry(cwb, sheet, x, "CP355");
		x = doEntry(cwb, sheet, x, "CP127");		
		x = doEntry(cwb, sheet, x, "CP124a");
		x = doEntry(cwb, sheet, x, "CP139");
		x = doEntry(cwb, sheet, x, "CP146");
		x = doEntry(cwb, sheet, x, "CP374");		
		x = doEntry(cwb, sheet, x, "CP477");
		x = doEntry(cwb, sheet, x, "CP441");
		x = doEntry(cwb, sheet, x, "CP465d");
		x = doEntry(cwb, sheet, x, "CP465c");
		c = fringeRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = fringeRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = fringeRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = fringeRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = fringeRow.createCell(5);
		c.setCellValue(pagePercent / sectionFactors.doubleValue());
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, fringeRow, pagePercent / sectionFactors);
		pagePercent = 0.0;
		sectionFactors = 0.0;
		x++;
		x++;

		
		
//		------------------------------------------------------------------------------------------------------------------
//		Misc
//		------------------------------------------------------------------------------------------------------------------
		row = sheet.createRow(x);
		// Last section. It is not followed by cursor increments because the remaining writes go to
		// the stored scoreRow rather than to new rows.
		Row miscRow = row;
		c = row.createCell(0);
		c.setCellValue("Misc");
		c.setCellStyle(cwb.basicHeadingStyle);
		x = doEntry(cwb, sheet, x, "CP220");
		x = doEntry(cwb, sheet, x, "CP235");
		x = doEntry(cwb, sheet, x, "CP203");
		x = doEntry(cwb, sheet, x, "CP224");
		x = doEntry(cwb, sheet, x, "CP206");		
		x = doEntry(cwb, sheet, x, "CP085");
		x = doEntry(cwb, sheet, x, "CP204");
		x = doEntry(cwb, sheet, x, "CP213");
		x = doEntry(cwb, sheet, x, "CP315");
		x = doEntry(cwb, sheet, x, "CP316");
		x = doEntry(cwb, sheet, x, "CP317");
		x = doEntry(cwb, sheet, x, "CP318");
		x = doEntry(cwb, sheet, x, "CP350");
						
		c = miscRow.createCell(1);
		c.setCellStyle(cwb.basicPercentStyle);
		c = miscRow.createCell(2);
		c.setCellStyle(cwb.basicPercentStyle);
		c = miscRow.createCell(3);
		c.setCellStyle(cwb.basicPercentStyle);
		c = miscRow.createCell(4);
		c.setCellStyle(cwb.basicPercentStyle);
		c = miscRow.createCell(5);
		c.setCellValue(pagePercent / sectionFactors.doubleValue());
		c.setCellStyle(cwb.basicPercentStyle);
		gradeRow(cwb, miscRow, pagePercent / sectionFactors);
		// Resetting after the last section leaves the section sums at zero for the next generate
		// call.
		pagePercent = 0.0;
		sectionFactors = 0.0;
		
		// The score row averages every counted factor across all sections rather than averaging
		// the section ratios. A section with nineteen counted factors therefore weighs more than
		// one with four.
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
		c.setCellValue(totalPercent / numFactors);
		c.setCellStyle(cwb.basicPercentStyle);
		// Applies the letter and colour for the overall ratio, with the same thresholds as the
		// sections.
		gradeRow(cwb, scoreRow, totalPercent / numFactors);

		// Column 1, holding factor IDs, and the empty column 7 keep their default widths.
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
	 * Writes one factor row at rowCursor + 1, adds its ratio into the shared sums and returns that
	 * row index; generate uses the return value to advance. Missing data gets defaults: an absent
	 * name becomes the ID followed by ":NullFactor", and an absent value, goal or deficit becomes
	 * 0.
	 */
	public static int doEntry(CoraWorkBook cwb, Sheet sheet, int rowCursor, String factorId) {
		SharedFactor sf = CoraData.sharedData.get(factorId);
		// Chooses the source of the shared statistics from the selected search engine. Bing and
		// Google Maps, matched case-insensitively, use their own maps, and any other choice keeps
		// the default map. If the chosen map lacks this ID, sf stays null and columns 8 to 10 stay
		// empty.
		if ("Bing".equalsIgnoreCase(CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString())) {
			sf = CoraData.sharedBingData.get(factorId);
		} else if ("Google Maps".equalsIgnoreCase(CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString())) {
			sf = CoraData.sharedMapsData.get(factorId);
		}

		String factorName = CoraData.trackedName.get(factorId);
		Double goal = CoraData.trackedGoal.get(factorId);
		Double deficit = CoraData.trackedDeficit.get(factorId);

		Double value = CoraData.trackedData.get(factorId);
		if (value == null) {
			value = 0.0;
		}

		if (factorName == null) {
			factorName = factorId + ":NullFactor";
		}
		if (goal == null) {
			goal = 0.0;
		}

		if (deficit == null) {
			deficit = 0.0;
		}

		// The ratio is capped at 1: value 3 with goal 4 gives 0.75, and value 6 with goal 4 gives
		// 1.5, which becomes 1.0. A goal of zero or below leaves the ratio at 0.
		Double percentageOfGoal = 0.0;
		if (goal > 0.0) {
			percentageOfGoal = value / goal;
			if (percentageOfGoal > 1)
				percentageOfGoal = 1.0;
		}

		// A factor with neither goal nor value counts as fully met
		if (goal > 0.0 || (goal.equals(0.0) && value.equals(0.0))) {
			// A factor whose goal is zero or negative while its value is nonzero is not counted.
			// It adds 0.0 to the sums, so it drops out of the averages instead of pulling them
			// down.
			numFactors++;
		}
		if (goal > 0.0 || (goal.equals(0.0) && value.equals(0.0))) {
			sectionFactors++;
		}

		// Comes after the counting test; the both-zero case is raised to 1.0 here, so its row is
		// also greyed.
		if (goal.equals(0.0) && value.equals(0.0)) {
			percentageOfGoal = 1.0;
		}

		// Advancing before createRow makes the first factor land just under the section heading
		// instead of replacing it.
		rowCursor++;
		Row row = sheet.createRow(rowCursor);
		// Uncounted factors still reach these additions, but their ratio is always 0.0 at this
		// point, so the sums stay consistent with the counts.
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

		// The ratio goes in column 5 with the plain percent style; greyRow may restyle it below.
		c = row.createCell(5);
		c.setCellStyle(cwb.percentStyle);
		c.setCellValue(percentageOfGoal);

		// A message is written only for a positive deficit, for example "Add 2.5 more." when the
		// deficit is 2.46.
		if (deficit > 0.0) {
			c = row.createCell(6);
			c.setCellValue("Add " + df.format(deficit) + " more.");
		}

		// Best-of-both, number-one maximum and page-one average from the shared data fill columns
		// 8 to 10 with the numeric style.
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

		// Runs after all cells are written because greyRow restyles only existing cells. It
		// applies both to capped ratios and to the both-zero case.
		if (percentageOfGoal >= 1.0) {
			greyRow(cwb, row);
		}

		// Clears the phase name that generate set and refreshes the phase display after every row.
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		return rowCursor;
	}

}
