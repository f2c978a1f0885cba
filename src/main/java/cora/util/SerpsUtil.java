/*
 * Writes the current result page from the shared CoraData.serp into the workbook's SERPs sheet
 * with Apache POI. It advances the workbook's row cursor, so later writers continue below these
 * rows.
 */
package cora.util;

import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.Search;
import cora.model.SearchResult;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class SerpsUtil {

	/**
	 * Writes the result page as listed, one row per result after a heading row: rank, URL, link
	 * text, summary and display URL. Starts at the sheet's row cursor and leaves it after the last
	 * row.
	 */
	public static void populateSerpsSheet(Search s, CoraWorkBook cwb) {
		try {
			Sheet sheet = cwb.getSerpsSheet();
			int rowIndex = cwb.getSerpsSheetRowCursor();
			Row row = sheet.createRow(rowIndex++);
			String[] headings = { "Rank", "URL", "Link Text", "Summary", "Display URL" };
			for (int i = 0; i < headings.length; i++) {
				Cell c = row.createCell(i);
				c.setCellValue(headings[i]);
				c.setCellStyle(cwb.headingStyle);
			}
			for (SearchResult sr : CoraData.serp.getSearchResults()) {
				row = sheet.createRow(rowIndex++);
				// A result without an ordinal gets no Rank cell. The other four cells are always
				// created.
				if (sr.getOrdinal() != null) {
					row.createCell(0).setCellValue(sr.getOrdinal());
				}
				row.createCell(1).setCellValue(sr.getUrl());
				row.createCell(2).setCellValue(sr.getLinkText());
				row.createCell(3).setCellValue(sr.getSummary());
				row.createCell(4).setCellValue(sr.getDisplayUrl());
			}
			// The cursor is stored only after every row is written. If a row fails, the catch logs
			// the error, the cursor keeps its old value, and the rows already created stay in the
			// sheet.
			cwb.setSerpsSheetRowCursor(rowIndex);
		} catch (Exception e) {
			LogUtil.error("SerpsUtil.populateSerpsSheet() Error:", e);
		}
	}
}
