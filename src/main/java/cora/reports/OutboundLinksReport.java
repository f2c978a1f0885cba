/*
 * Appends to the workbook's outbound links sheet a heading row at the stored row cursor, then one
 * row per outbound link with its source URL repeated beside it, and stores the last written row
 * index back as the cursor. Errors are only logged, and the phase report name is cleared either
 * way.
 */
package cora.reports;

import cora.CoraData;
import cora.CoraWorkBook;
import cora.util.LogUtil;
import cora.util.PhaseUtil;

import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class OutboundLinksReport {

    public static void makeReport(CoraWorkBook cwb) {
        LogUtil.highlight("Creating Outbound Links Report");
        // PhaseUtil: This report
        PhaseUtil.reportName = "Outbound Links Report";
        PhaseUtil.updateReportPhase();
        try {
            Sheet sheet = cwb.getOutboundLinksSheet();
            Integer rowCursor = cwb.getOutboundLinksSheetRowCursor();

            // Headings
            Row row = sheet.createRow(rowCursor);
            Cell cell = row.createCell(0);
            cell.setCellValue("URL");
            cell.setCellStyle(cwb.headingStyle);

            cell = row.createCell(1);
            cell.setCellValue("Outbound Link");
            cell.setCellStyle(cwb.headingStyle);

            // Output outbound links
            for (String url : CoraData.urlOutboundLinks.keySet()) {
                List<String> links = CoraData.urlOutboundLinks.get(url);

                for (String link : links) {
                    // Pre-increment puts the first link one row below the headings; with no links
                    // the cursor stays on the heading row.
                    rowCursor++;

                    // Reuse the row if it already exists, otherwise create it
                    row = sheet.getRow(rowCursor);
                    if (row == null) {
                        row = sheet.createRow(rowCursor);
                    }

                    cell = row.createCell(0);
                    cell.setCellValue(url);

                    cell = row.createCell(1);
                    cell.setCellValue(link);

                }
            }

            // Adjust column width
            sheet.setColumnWidth(0, 20480);
            // Like the line above, 20480 units of 1/256 character make this column 80 characters
            // wide.
            sheet.setColumnWidth(1, 20480);

            // Update workbook and save row number
            cwb.setOutboundlinksSheetRowCursor(rowCursor);
        } catch (Exception e) {
            LogUtil.error("Outbound Links Report Error:", e);
        }

        // PhaseUtil: Clear the report name
        PhaseUtil.reportName = "";
        PhaseUtil.updateReportPhase();
        LogUtil.highlight("Outbound Links Report done.");
    }

}
