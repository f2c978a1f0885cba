/*
 * Writes a graded tuning report for one search onto the workbook's basic tuning sheet, starting at
 * the row cursor the workbook supplies. generate lays down the search terms, the keywords and a
 * column header, then builds nine sections, each a heading row followed by one row per factor ID
 * written by doEntry. doEntry reads the factor's tracked value, goal and deficit from CoraData,
 * writes the row and adds its percentage of goal to two static running sums, one for the current
 * section and one for the whole report. After each section, generate turns the section sum into an
 * average on the heading row, grades it with gradeRow and zeroes the section sum. The overall
 * average goes on a score row reserved near the top and filled in last.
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

public class DensityComponents {
	/**
	 * Maps a fraction of goal to a letter band by testing thresholds from the top down, so the
	 * first bound met wins: 0.75 fails the 0.82 test, passes 0.72 and gives B; exactly 0.52 gives
	 * D; anything under 0.52 gives F. A NaN fraction, such as 0/0 from a section that counted no
	 * factors, fails every comparison and also lands on F.
	 */
	private static void gradeRow(CoraWorkBook cwb, Row row, Double pcent) {
		if (pcent>=.82D) {
			gradeRowA(cwb,row);
		} else if (pcent>=.72D) {
			gradeRowB(cwb,row);
		} else if (pcent>=.62D) {
			gradeRowC(cwb,row);
		} else if (pcent>=.52D) {
			gradeRowD(cwb,row);
		} else {
			gradeRowF(cwb,row);
		}
	}

	/**
	 * Paints a summary row in the A band. Columns 0 to 4 take the heading style and column 5 the
	 * percent style, but only where a cell already exists, because getCell returns null for an
	 * absent cell and the check then skips it.
	 */
	private static void gradeRowA(CoraWorkBook cwb, Row row) {
		if (row!=null) {
			Cell cell = row.getCell(0);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleA);
			}
			cell = row.getCell(1);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleA);
			}
			cell = row.getCell(2);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleA);
			}
			cell = row.getCell(3);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleA);
			}
			cell = row.getCell(4);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleA);
			}
			cell = row.getCell(5);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicPercentStyleA);
			}
			// createCell is used here rather than getCell because the summary rows built in
			// generate only ever create columns 0 to 5, so the letter cell has to be made here.
			cell = row.createCell(6);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleA);
			}
			cell.setCellValue("A");
		}
	}

	/**
	 * Same steps as gradeRowA with the B styles and letter. The five band methods differ only in
	 * styles and letter, so a change to the summary row layout must be repeated in each of them.
	 */
	private static void gradeRowB(CoraWorkBook cwb, Row row) {
		if (row!=null) {
			Cell cell = row.getCell(0);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleB);
			}
			cell = row.getCell(1);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleB);
			}
			cell = row.getCell(2);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleB);
			}
			cell = row.getCell(3);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleB);
			}
			cell = row.getCell(4);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleB);
			}
			cell = row.getCell(5);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicPercentStyleB);
			}
			cell = row.createCell(6);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleB);
			}
			cell.setCellValue("B");
		}
	}

	private static void gradeRowC(CoraWorkBook cwb, Row row) {
		if (row!=null) {
			Cell cell = row.getCell(0);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleC);
			}
			cell = row.getCell(1);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleC);
			}
			cell = row.getCell(2);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleC);
			}
			cell = row.getCell(3);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleC);
			}
			cell = row.getCell(4);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleC);
			}
			cell = row.getCell(5);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicPercentStyleC);
			}
			cell = row.createCell(6);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleC);
			}
			cell.setCellValue("C");
		}
	}

	private static void gradeRowD(CoraWorkBook cwb, Row row) {
		if (row!=null) {
			Cell cell = row.getCell(0);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleD);
			}
			cell = row.getCell(1);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleD);
			}
			cell = row.getCell(2);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleD);
			}
			cell = row.getCell(3);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleD);
			}
			cell = row.getCell(4);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleD);
			}
			cell = row.getCell(5);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicPercentStyleD);
			}
			cell = row.createCell(6);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleD);
			}
			cell.setCellValue("D");
		}
	}

	/**
	 * The F band is reached from the final else in gradeRow, so it also covers fractions that fail
	 * every threshold test.
	 */
	private static void gradeRowF(CoraWorkBook cwb, Row row) {
		if (row!=null) {
			Cell cell = row.getCell(0);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleF);
			}
			cell = row.getCell(1);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleF);
			}
			cell = row.getCell(2);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleF);
			}
			cell = row.getCell(3);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleF);
			}
			cell = row.getCell(4);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleF);
			}
			cell = row.getCell(5);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicPercentStyleF);
			}
			cell = row.createCell(6);
			if (cell!=null) {
				cell.setCellStyle(cwb.basicHeadingStyleF);
			}
			cell.setCellValue("F");
		}
	}

	/**
	 * Dims a factor row that has reached its goal. Each column gets a grey counterpart of the
	 * format doEntry gave it: plain grey for the ID, the name and the message in columns 1, 2 and
	 * 6, grey double for value and goal in 3 and 4, and grey percent for column 5. Columns 8 to 10
	 * keep the styles doEntry set.
	 */
	private static void greyRow(CoraWorkBook cwb, Row row) {
	      if (row!=null) {
	         Cell cell = row.getCell(1);
	         if (cell!=null) {
	            cell.setCellStyle(cwb.basicGreyStyle);
	         }
	         cell = row.getCell(2);
	         if (cell!=null) {
	            cell.setCellStyle(cwb.basicGreyStyle);
	         }
	         cell = row.getCell(3);
	         if (cell!=null) {
	            cell.setCellStyle(cwb.basicGreyDoubleStyle);
	         }
	         cell = row.getCell(4);
	         if (cell!=null) {
	            cell.setCellStyle(cwb.basicGreyDoubleStyle);
	         }
	         cell = row.getCell(5);
	         if (cell!=null) {
	            cell.setCellStyle(cwb.basicGreyPercentStyle);
	         }
	         // Column 6 exists only when doEntry wrote a deficit message, so this null check lets
	         // rows without one pass untouched.
	         cell = row.getCell(6);
	         if (cell!=null) {
	            cell.setCellStyle(cwb.basicGreyStyle);
	         }
	      }
	}


	/**
	 * Formats deficits for the "Add ... more." message. US symbols fix the decimal separator to a
	 * point whatever the default locale is, and setting both the minimum and maximum fraction
	 * digits to 1 gives exactly one decimal: 4 prints as 4.0 and 2.349 as 2.3.
	 */
	private static DecimalFormat df = new DecimalFormat();

	static {
		df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
		df.setMaximumFractionDigits(1);
		df.setMinimumFractionDigits(1);
	}

	/**
	 * Sum of every factor's percentage of goal across the whole report; generate divides it by
	 * numFactors to get the score row's value.
	 */
	private static Double totalPercent = 0D;
	/**
	 * Same sum for the current section only. generate zeroes it after filling each section's
	 * heading row.
	 */
	private static Double pagePercent = 0D;
	/**
	 * Number of counted factors across the report, where counted means a positive goal, or a goal
	 * and value that are both zero.
	 */
	private static Double numFactors = 0D;
	/**
	 * Number of counted factors in the current section, zeroed together with pagePercent.
	 */
	private static Double sectionFactors = 0D;

	/**
	 * Builds the whole report from the sheet's current row cursor. Only the report-wide sum and
	 * count are zeroed here; the section sum and count are zeroed after each section instead.
	 */
	public static void generate(CoraWorkBook cwb, Search search) {
		LogUtil.info("Generating Density Components.");
		totalPercent = 0D;
		numFactors = 0D;
		// The report name is set before the phase update and set back to an empty string at the
		// end of generate.
		PhaseUtil.reportName = "Density Components";
		PhaseUtil.updateReportPhase();
		
		// A full URL is reduced to its host name for the value column header. A string the URL
		// constructor rejects, such as a host with no scheme, is left as it is.
		String trackedDomain = CoraData.firstTrackedDomain;
		
		try {
			URL url = new URL(CoraData.firstTrackedDomain);
			if (url != null) {
				trackedDomain = url.getHost();
			}
		} catch (Exception ex) {
			// not a URL: keep the raw tracked domain
		}
		
		// Rows are created at absolute indexes counted from the workbook's cursor. After each
		// block rowIndex holds the last row created, and an increment with no createRow after it
		// leaves a blank row.
		Sheet sheet = cwb.getBasicTuningSheet();
		Integer rowIndex = cwb.getBasicTuningsSheetRowCursor();
		Row row = sheet.createRow(rowIndex);
		Cell cell = row.createCell(0);
		cell.setCellStyle(cwb.headingStyle);
		cell.setCellValue("Search Terms");
		cell = row.createCell(1);
		cell.setCellValue(search.getSearch());

		rowIndex++;
		row = sheet.createRow(rowIndex);
		cell = row.createCell(0);
		cell.setCellStyle(cwb.headingStyle);
		cell.setCellValue("Keywords");
		cell = row.createCell(1);
		// Match words are joined with a pipe only between items: the words red and shoes give
		// red|shoes, and an empty list writes an empty string.
		StringBuilder sb = new StringBuilder();
		for (String k : search.getMatchWords()) {
			if (sb.length() > 0) {
				sb.append("|");
			}
			sb.append(k);
		}
		cell.setCellValue(sb.toString());

		// This increment creates no row, which leaves a blank spacer row before the column header.
		rowIndex++;

		rowIndex++;
		row = sheet.createRow(rowIndex);

		// Column 0 is left free for section names. Column 6 holds the grade letter on summary rows
		// and the deficit message on factor rows, so it gets no header, and column 7 stays empty.
		cell = row.createCell(1);
		cell.setCellStyle(cwb.headingStyle);
		cell.setCellValue("Factor ID");
		cell = row.createCell(2);
		cell.setCellStyle(cwb.headingStyle);
		cell.setCellValue("Factor");
		cell = row.createCell(3);
		cell.setCellStyle(cwb.headingStyle);
		cell.setCellValue(trackedDomain);
		cell = row.createCell(4);
		cell.setCellStyle(cwb.headingStyle);
		cell.setCellValue("Goal");
		cell = row.createCell(5);
		cell.setCellStyle(cwb.headingStyle);
		cell.setCellValue("%");
		cell = row.createCell(8);
		cell.setCellStyle(cwb.headingStyle);
		cell.setCellValue("Shared Correlation");
		cell = row.createCell(9);
		cell.setCellStyle(cwb.headingStyle);
		cell.setCellValue("#1 Max");
		cell = row.createCell(10);
		cell.setCellStyle(cwb.headingStyle);
		cell.setCellValue("Page 1 Avg");

		// The overall score row is reserved here, above every section, and kept in scoreRow so its
		// average can be written after all factors have been read.
		rowIndex++;
		row = sheet.createRow(rowIndex);
		Row scoreRow = row;
		cell = row.createCell(0);
		cell.setCellValue("Basic On Page Tuning");
		cell.setCellStyle(cwb.basicHeadingStyle);

		// Each section repeats the same steps: skip a spacer row, write the heading row, call
		// doEntry once per factor ID, then fill in the heading row's summary cells and grade.
		rowIndex++;

		rowIndex++;
		row = sheet.createRow(rowIndex);
		Row pageSizeRow = row;
		cell = row.createCell(0);
		cell.setCellValue("Page Size");
		cell.setCellStyle(cwb.basicHeadingStyle);

		// doEntry writes the row below the cursor and returns that row's index, so chaining the
		// calls stacks the factor rows directly under the heading in the order listed.
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP492");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP468");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP131");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP458");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP140");

		// Cells 1 to 4 are created before gradeRow runs because gradeRow styles only cells that
		// already exist. Without them the band colour would cover only columns 0, 5 and 6.
		cell = pageSizeRow.createCell(1);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = pageSizeRow.createCell(2);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = pageSizeRow.createCell(3);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = pageSizeRow.createCell(4);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = pageSizeRow.createCell(5);
		// Only counted factors affect the average, because uncounted ones add zero to the sum:
		// factors at 1.0, 0.5 and 0.0 give 1.5 / 3 = 0.5, which grades F.
		cell.setCellValue(pagePercent / sectionFactors);
		cell.setCellStyle(cwb.basicPercentStyle);

		// gradeRow runs after the basic styles are set and replaces them with the band's styles on
		// columns 0 to 5.
		DensityComponents.gradeRow(cwb, pageSizeRow, pagePercent / sectionFactors);
		
		// Zeroing both section figures here is what keeps this section's factors out of the next
		// section's average.
		pagePercent = 0.0;
		sectionFactors = 0.0;

		rowIndex++;

		rowIndex++;
		row = sheet.createRow(rowIndex);
		Row metaTagsRow = row;
		cell = row.createCell(0);
		cell.setCellValue("Meta Tags");
		cell.setCellStyle(cwb.basicHeadingStyle);

		rowIndex = doEntry(cwb, sheet, rowIndex, "CP438");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP382");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP380");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP381");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP381a");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP481b");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP151a");

		cell = metaTagsRow.createCell(1);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = metaTagsRow.createCell(2);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = metaTagsRow.createCell(3);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = metaTagsRow.createCell(4);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = metaTagsRow.createCell(5);
		// The setCellStyle call after setCellValue replaces this one, so the cell ends up with
		// basicPercentStyle, as on the Page Size row.
		cell.setCellStyle(cwb.percentStyle);
		cell.setCellValue(pagePercent / sectionFactors);
		cell.setCellStyle(cwb.basicPercentStyle);
				
		DensityComponents.gradeRow(cwb, metaTagsRow, pagePercent / sectionFactors);
		
		pagePercent = 0.0;
		sectionFactors = 0.0;

		rowIndex++;

		rowIndex++;
		row = sheet.createRow(rowIndex);
		Row pageTitleRow = row;
		cell = row.createCell(0);
		cell.setCellValue("Page Title Tuning");
		cell.setCellStyle(cwb.basicHeadingStyle);

		rowIndex = doEntry(cwb, sheet, rowIndex, "CP480");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP481a");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP479");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP478");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP095");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP481");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP484");

		cell = pageTitleRow.createCell(1);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = pageTitleRow.createCell(2);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = pageTitleRow.createCell(3);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = pageTitleRow.createCell(4);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = pageTitleRow.createCell(5);
		cell.setCellStyle(cwb.percentStyle);
		cell.setCellValue(pagePercent / sectionFactors);
		cell.setCellStyle(cwb.basicPercentStyle);
						
		DensityComponents.gradeRow(cwb, pageTitleRow, pagePercent / sectionFactors);
		
		pagePercent = 0.0;
		sectionFactors = 0.0;

		rowIndex++;

		rowIndex++;
		row = sheet.createRow(rowIndex);
		Row headingsRow = row;
		cell = row.createCell(0);
		cell.setCellValue("Headings");
		cell.setCellStyle(cwb.basicHeadingStyle);

		rowIndex = doEntry(cwb, sheet, rowIndex, "CP152");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP165");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP169");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP173");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP181");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP185");

		// The blank lines only group the IDs in the code. doEntry places the rows one after
		// another, and all three groups feed a single Headings average.
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP151");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP164");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP168");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP172");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP180");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP184");

		rowIndex = doEntry(cwb, sheet, rowIndex, "CP150a");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP150a2");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP150a3");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP150a4");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP150a5");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP150a6");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CPXR003");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CPXR004");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CPXR005");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CPXR006");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CPXR007");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CPXR008");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CPXR009");

		cell = headingsRow.createCell(1);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = headingsRow.createCell(2);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = headingsRow.createCell(3);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = headingsRow.createCell(4);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = headingsRow.createCell(5);
		cell.setCellStyle(cwb.percentStyle);
		cell.setCellValue(pagePercent / sectionFactors);
		cell.setCellStyle(cwb.basicPercentStyle);

		DensityComponents.gradeRow(cwb, headingsRow, pagePercent / sectionFactors);
		
		pagePercent = 0.0;
		sectionFactors = 0.0;

		rowIndex++;

		rowIndex++;
		row = sheet.createRow(rowIndex);
		Row navigationRow = row;
		cell = row.createCell(0);
		cell.setCellValue("Navigation");
		cell.setCellStyle(cwb.basicHeadingStyle);

		rowIndex = doEntry(cwb, sheet, rowIndex, "CP435");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP413");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP127");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP124a");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP126a");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP129");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP375");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP477");

		cell = navigationRow.createCell(1);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = navigationRow.createCell(2);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = navigationRow.createCell(3);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = navigationRow.createCell(4);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = navigationRow.createCell(5);
		cell.setCellStyle(cwb.percentStyle);
		cell.setCellValue(pagePercent / sectionFactors);
		cell.setCellStyle(cwb.basicPercentStyle);

		DensityComponents.gradeRow(cwb, navigationRow, pagePercent / sectionFactors);
		
		pagePercent = 0.0;
		sectionFactors = 0.0;

		rowIndex++;

		rowIndex++;
		row = sheet.createRow(rowIndex);
		Row contentTuningRow = row;
		cell = row.createCell(0);
		cell.setCellValue("Content Tuning");
		cell.setCellStyle(cwb.basicHeadingStyle);

		rowIndex = doEntry(cwb, sheet, rowIndex, "CP470");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP470a");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP134");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP134a");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP465");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP469");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP469a");

		cell = contentTuningRow.createCell(1);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = contentTuningRow.createCell(2);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = contentTuningRow.createCell(3);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = contentTuningRow.createCell(4);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = contentTuningRow.createCell(5);
		cell.setCellStyle(cwb.percentStyle);
		cell.setCellValue(pagePercent / sectionFactors);
		cell.setCellStyle(cwb.basicPercentStyle);

		DensityComponents.gradeRow(cwb, contentTuningRow, pagePercent / sectionFactors);
		
		pagePercent = 0.0;
		sectionFactors = 0.0;

		rowIndex++;

		rowIndex++;
		row = sheet.createRow(rowIndex);
		Row contentFormattingRow = row;
		cell = row.createCell(0);
		cell.setCellValue("Content Formatting");
		cell.setCellStyle(cwb.basicHeadingStyle);

		rowIndex = doEntry(cwb, sheet, rowIndex, "CP473");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP489");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP466");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP356");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP142");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP133");

		cell = contentFormattingRow.createCell(1);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = contentFormattingRow.createCell(2);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = contentFormattingRow.createCell(3);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = contentFormattingRow.createCell(4);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = contentFormattingRow.createCell(5);
		cell.setCellStyle(cwb.percentStyle);
		cell.setCellValue(pagePercent / sectionFactors);
		cell.setCellStyle(cwb.basicPercentStyle);

		DensityComponents.gradeRow(cwb, contentFormattingRow, pagePercent / sectionFactors);
		
		pagePercent = 0.0;
		sectionFactors = 0.0;

		rowIndex++;

		rowIndex++;
		row = sheet.createRow(rowIndex);
		Row imagesRow = row;
		cell = row.createCell(0);
		cell.setCellValue("Images");
		cell.setCellStyle(cwb.basicHeadingStyle);

		rowIndex = doEntry(cwb, sheet, rowIndex, "CP426");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP427");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP428");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP128");

		cell = imagesRow.createCell(1);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = imagesRow.createCell(2);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = imagesRow.createCell(3);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = imagesRow.createCell(4);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = imagesRow.createCell(5);
		cell.setCellStyle(cwb.percentStyle);
		cell.setCellValue(pagePercent / sectionFactors);
		cell.setCellStyle(cwb.basicPercentStyle);

		DensityComponents.gradeRow(cwb, imagesRow, pagePercent / sectionFactors);

		pagePercent = 0.0;
		sectionFactors = 0.0;

		rowIndex++;

		rowIndex++;
		row = sheet.createRow(rowIndex);
		Row videoRow = row;
		cell = row.createCell(0);
		cell.setCellValue("Video");
		cell.setCellStyle(cwb.basicHeadingStyle);

		rowIndex = doEntry(cwb, sheet, rowIndex, "CP452");
		rowIndex = doEntry(cwb, sheet, rowIndex, "CP455");

		cell = videoRow.createCell(1);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = videoRow.createCell(2);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = videoRow.createCell(3);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = videoRow.createCell(4);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = videoRow.createCell(5);
		cell.setCellStyle(cwb.percentStyle);
		cell.setCellValue(pagePercent / sectionFactors);
		cell.setCellStyle(cwb.basicPercentStyle);
		
		DensityComponents.gradeRow(cwb, videoRow, pagePercent / sectionFactors);
		
		// No spacer row follows Video because it is the last section; the score row above all the
		// sections is filled next.
		pagePercent = 0.0;
		sectionFactors = 0.0;
		
		// The overall score averages every counted factor rather than the section averages, so
		// larger sections weigh more. Two factors at 1.0 in one section and one at 0.4 in another
		// give 2.4 / 3 = 0.8, a B, where averaging the two section scores would give 0.7, a C.
		cell = scoreRow.createCell(1);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = scoreRow.createCell(2);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = scoreRow.createCell(3);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = scoreRow.createCell(4);
		cell.setCellStyle(cwb.basicPercentStyle);
		cell = scoreRow.createCell(5);
		cell.setCellStyle(cwb.percentStyle);
		cell.setCellValue(totalPercent / numFactors);
		cell.setCellStyle(cwb.basicPercentStyle);
		
		DensityComponents.gradeRow(cwb, scoreRow, totalPercent / numFactors);

		// Autosizing runs only after every row, including the summary cells filled in late, has
		// been written.
		ExcelUtil.autosize(sheet, 0);
		ExcelUtil.autosize(sheet, 2);
		ExcelUtil.autosize(sheet, 3);
		ExcelUtil.autosize(sheet, 4);
		ExcelUtil.autosize(sheet, 5);
		ExcelUtil.autosize(sheet, 6);
		ExcelUtil.autosize(sheet, 8);
		ExcelUtil.autosize(sheet, 9);
		ExcelUtil.autosize(sheet, 10);
		
		// This clears the report name set at the start of generate and runs the phase update
		// again.
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		
	}

	/**
	 * Writes one factor row below rowCursor and returns that row's index. Missing tracked entries
	 * fall back to defaults: value, goal and deficit become 0, and the name becomes the ID with
	 * ":NullFactor" appended. The row also adds to the static sums and counts that generate
	 * averages.
	 */
	public static int doEntry(CoraWorkBook cwb, Sheet sheet, int rowCursor, String factorId) {
		// Shared-factor figures come from the default map unless the selected search engine's
		// label matches Bing or Google Maps, ignoring case, in which case that engine's map is
		// used instead. A factor missing from the chosen map leaves sf null.
		SharedFactor sf = CoraData.sharedData.get(factorId);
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
			value = 0D;
		}

		if (factorName == null) {
			factorName = factorId + ":NullFactor";
		}

		if (goal == null) {
			goal = 0D;
		}

		if (deficit == null) {
			deficit = 0D;
		}

		// The percentage stays 0 unless the goal is positive. When it is, the percentage is value
		// over goal, capped at 1: value 3 with goal 4 gives 0.75, and value 6 with goal 4 gives
		// 1.5, which is cut to 1.0.
		Double percentageOfGoal = 0D;

		if (goal > 0D) {
			percentageOfGoal = value / goal;
			if (percentageOfGoal > 1D) {
				percentageOfGoal = 1D;
			}
		}
		
		// A zero goal with a nonzero value, or a negative goal, is not counted and keeps a
		// percentage of 0, so such a factor leaves both sums and both counts unchanged.
		if (goal > 0D || (goal.equals(0D) && value.equals(0D))) {
			numFactors++;
		}
		
		if (goal > 0D || (goal.equals(0D) && value.equals(0D))) {
			sectionFactors++;
		}
		
		// A zero goal matched by a zero value counts as fully met, so it adds 1.0 to the sums and
		// the row is greyed.
		if (goal.equals(0D) && value.equals(0D)) {
			percentageOfGoal = 1D;
		}

		// The cursor moves before createRow, so the first factor lands directly under the section
		// heading, which sits at the cursor passed in.
		rowCursor++;

		Row row = sheet.createRow(rowCursor);
		
		// The percentage is always added. It is 0 for uncounted factors, so only counted factors
		// change the averages.
		totalPercent = totalPercent + percentageOfGoal;
		pagePercent = pagePercent + percentageOfGoal;
		
		Cell cell = row.createCell(1);
		cell.setCellValue(factorId);
		cell = row.createCell(2);
		cell.setCellValue(factorName);
		cell = row.createCell(3);
		cell.setCellStyle(cwb.doubleStyle);
		cell.setCellValue(value);
		cell = row.createCell(4);
		cell.setCellStyle(cwb.doubleStyle);
		cell.setCellValue(goal);
		cell = row.createCell(5);
		cell.setCellStyle(cwb.percentStyle);
		cell.setCellValue(percentageOfGoal);
		
		// A message is written only for a positive deficit. A zero or negative deficit, or a
		// missing one, leaves column 6 absent, and greyRow skips the absent cell.
		if (deficit>0D) {
			cell = row.createCell(6);
			cell.setCellValue("Add "+df.format(deficit)+" more.");
		}
		
		// Column 8 is created and styled even without shared data, which leaves an empty styled
		// cell. Columns 9 and 10 exist only when sf was found.
		cell = row.createCell(8);
		cell.setCellStyle(cwb.doubleStyle);
		if (sf!=null) {
			cell.setCellValue(sf.getBestOfBoth());
			cell = row.createCell(9);
			cell.setCellStyle(cwb.doubleStyle);
			cell.setCellValue(sf.getNumberOneMax());
			cell = row.createCell(10);
			cell.setCellStyle(cwb.doubleStyle);
			cell.setCellValue(sf.getPageOneAverage());
		}
		
		// After the cap the percentage can reach 1 only by equalling it: a positive goal met or
		// exceeded, or a goal and value that are both zero. Those rows are greyed.
		if (percentageOfGoal>=1D) {
			DensityComponents.greyRow(cwb, row);
		}
		
		// Returning the new row's index lets the caller pass it straight into the next call.
		return rowCursor;
	}

}
