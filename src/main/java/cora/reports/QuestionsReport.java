/*
 * Writes a two-column Question/Count table onto the Questions sheet, starting at the workbook's
 * stored row cursor and leaving the cursor on the row after the table, so later output on that
 * sheet goes below it. Phase and log markers bracket the work. Any failure is logged rather than
 * thrown, so the phase is always reset.
 */
package cora.reports;

import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.Search;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Lists the questions found on the result pages (CoraData.questions, filled while measuring),
 * most frequent first, on the Questions sheet.
 */
public class QuestionsReport {

	public static void makeReport(Search search, CoraWorkBook cwb) {
		LogUtil.highlight("Creating Questions Report");
		PhaseUtil.reportName = "Questions Report";
		PhaseUtil.updateReportPhase();
		try {
			Sheet sheet = cwb.getQuestionsSheet();
			Integer x = cwb.getQuestionsSheetRowCursor();

			Row row = sheet.createRow(x);
			Cell c = row.createCell(0);
			c.setCellValue("Question");
			c.setCellStyle(cwb.headingStyle);
			c = row.createCell(1);
			c.setCellValue("Count");
			c.setCellStyle(cwb.headingStyle);

			// Most frequent first, ties in alphabetical order.
			List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(CoraData.questions.entrySet());
			// Example: what?=5, how?=3 and why?=3 sort to what?, how?, why?.
			entries.sort((a, b) -> b.getValue().equals(a.getValue()) ? a.getKey().compareTo(b.getKey()) : b.getValue().compareTo(a.getValue()));
			for (Map.Entry<String, Integer> e : entries) {
				// With no questions, only the heading row is written.
				x++;
				row = sheet.createRow(x);
				row.createCell(0).setCellValue(e.getKey());
				c = row.createCell(1);
				c.setCellValue(e.getValue());
				c.setCellStyle(cwb.integerStyle);
			}
			ExcelUtil.autosize(sheet, 0);
			ExcelUtil.autosize(sheet, 1);
			// x is the last row written, so the next free row is x + 1.
			cwb.setQuestionsSheetRowCursor(x + 1);
		} catch (Exception e) {
			LogUtil.error("Questions Report Error:", e);
		}
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		LogUtil.highlight("Questions Report done.");
	}
}
