/*
 * Writes a fixed block of labelled search details into the workbook's overview sheet, with labels
 * at column index 3 and values at index 4. Rows 1 to 6 hold version, user agent, current date,
 * search terms, a hyperlink formula and the result count from the shared CoraData.serp. Row 7 is
 * blank and row 9 lists the match words. The next row index, 12, is stored as the sheet's row
 * cursor, and any exception is logged and handed to CoraContext.handleExceptionState instead of
 * being thrown.
 */
package cora.util;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.Search;

import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class OverviewUtil {
	
	/**
	 * Create the overview sheet with details about the search.
	 *
	 */
	public static void populateOverviewSheet(Search search, CoraWorkBook cwb) {
		try {
			cwb.getWorkbook();
			Sheet sheet = cwb.getOverviewSheet();					
			int rowIndex = 0;
			
			// needed to allow cell comments
			sheet.createDrawingPatriarch();    	   	
			Row row;
			Cell cell;
			
			// The index is bumped before each row is created, so row 0 stays empty and the first
			// entry lands on row 1.
			rowIndex++;	
			row = sheet.createRow(rowIndex);
			cell = row.createCell(3);
			cell.setCellValue("Version");
			cell = row.createCell(4);
			cell.setCellValue(CoraContext.VERSION);
			
			rowIndex++;
			row = sheet.createRow(rowIndex);
			cell = row.createCell(3);
			cell.setCellValue("User Agent");
			cell = row.createCell(4);
			cell.setCellValue(search.getUserAgent());
	
			rowIndex++;
			row = sheet.createRow(rowIndex);
			cell = row.createCell(3);
			cell.setCellValue("Date");
			cell = row.createCell(4);
			cell.setCellValue(new Date());
			cell.setCellStyle(cwb.dateStyle);
			
			rowIndex++;
			row = sheet.createRow(rowIndex);
			cell = row.createCell(3);
			cell.setCellValue("Search Terms");
			cell = row.createCell(4);
			cell.setCellValue(search.getSearch());
			
			// hyperlink
			rowIndex++;
			row = sheet.createRow(rowIndex);
			cell = row.createCell(3);
			cell.setCellValue("Hyperlink");
			cell = row.createCell(4);
			if (null != search.getUrl()) {				
				String url = GoogleUtil.deHeirloom(search.getUrl());
				try {
					// Quotes are doubled because that is how a quote is escaped inside an Excel
					// formula string, e.g. a"b becomes a""b.
					cell.setCellFormula("HYPERLINK(\"" + url.replace("\"", "\"\"") + "\",\"Search Link\")");
				} catch (RuntimeException fe) {
					// The url cannot be used as a formula string literal, so store it as plain text.
					cell.setCellValue(url);
				}
			}
			// The style is applied even when there is no url, leaving a styled empty cell.
			cell.setCellStyle(cwb.hyperlinkStyle);
			
			rowIndex++;
			Row resultsRow = sheet.createRow(rowIndex);			
			cell = resultsRow.createCell(3);
			cell.setCellValue("Results on Page");
			cell = resultsRow.createCell(4);
			cell.setCellValue(CoraData.serp.getSearchResults().size());
			
			// add some space between
			rowIndex++;
			Row blankRow = sheet.createRow(rowIndex);
			cell = blankRow.createCell(3);
			cell = blankRow.createCell(4);
			
			rowIndex++;
			rowIndex++;
			
			// header
			Row keywordsRow = sheet.createRow(rowIndex);
			cell = keywordsRow.createCell(3);
			cell.setCellValue("Keywords");
			ExcelUtil.addCellComment(cwb, sheet, cell, keywordsRow, "These are the word variants that google makes bold in the SERPs as relevant matches for your search.");
			cell.setCellStyle(cwb.headingStyle);
			
			// keywords joined with "|"
			StringBuilder sb = new StringBuilder();
			for (String word : search.getMatchWords()) {
				// The separator is added before every word but the first, so words a and b give
				// {a|b}.
				if (!sb.toString().isEmpty()) sb.append("|");
				sb.append(word);
			}
			cell = keywordsRow.createCell(4);
			cell.setCellValue("{" + sb.toString() + "}");
			
			rowIndex++;
			rowIndex++;
			rowIndex++;
		
			cwb.setOverviewSheetRowCursor(rowIndex);
			
		} catch (Exception e) {
			LogUtil.error("OverviewUtil Exception: ",e);
			CoraContext.handleExceptionState();
		}
	}
	
}
