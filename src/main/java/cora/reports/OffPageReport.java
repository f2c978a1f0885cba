/*
 * Adds a Basic OffPage sheet listing, in search result order, each result that has an entry in
 * CoraData.offpageMap, with its weighted average rank, URL, referring domains, backlinks, dofollow
 * and nofollow counts. The row whose position among those listed results matches the tracked
 * domain's result number gets the yellow styles. makeReport builds the sheet and then advances the
 * PhaseUtil report counter. The build sets and clears the report name and sends any failure to the
 * global exception state.
 */
package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.GoogleResult;
import cora.model.OffPage;
import cora.util.LogUtil;
import cora.util.PhaseUtil;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class OffPageReport {

    public static void makeReport(CoraWorkBook cwb) {
        populateReport(cwb);
        // PhaseUtil: Next report
        PhaseUtil.reports++;
        PhaseUtil.updateReportPhase();
    }

    /**
     * Static state shared across calls; populateReport resets all three before use.
     */
    private static Integer trackedResultNumber = -1;
    private static Integer lastGrayCellId = -1;
    private static Integer lastTrackedCellId = -1;

    private static void populateReport(CoraWorkBook cwb) {
        LogUtil.debug("Begin Populating Off Page Report");

        // PhaseUtil: This report
        PhaseUtil.reportName = "Off Page Report";
        PhaseUtil.updateReportPhase();

        try {

            // Stop if aborted
            if (CoraContext.aborted)
                return;

            LogUtil.info("populateReport start");
            lastGrayCellId = -1;
            lastTrackedCellId = -1;
            // The tracked result text is expected as Result followed by a number, so Result 3
            // gives 3; anything else throws before the sheet is created and the report is skipped.
            trackedResultNumber = Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", ""));

            Workbook wb = cwb.getWorkbook();
            // POI rejects a second sheet with the same name in one workbook, so a repeat run on
            // the same workbook ends in the catch below.
            Sheet sheet = wb.createSheet("Basic OffPage");
            Integer rowCursor = 0;

            Cell c;
            Row row = sheet.createRow(rowCursor);
            Cell cell = row.createCell(0);
            cell.setCellValue("#");

            cell = row.createCell(1);
            cell.setCellValue("URL");
            cell.setCellStyle(cwb.headingStyle);

            cell = row.createCell(2);
            cell.setCellValue("Ref Domains");
            cell.setCellStyle(cwb.headingStyle);

            cell = row.createCell(3);
            cell.setCellValue("Backlinks");
            cell.setCellStyle(cwb.headingStyle);

            cell = row.createCell(4);
            cell.setCellValue("DoFollow");
            cell.setCellStyle(cwb.headingStyle);

            cell = row.createCell(5);
            cell.setCellValue("NoFollow");
            cell.setCellStyle(cwb.headingStyle);

            rowCursor++;

            // Counts only results with off-page data, so rank can differ from search position: if
            // result 2 has no data, result 3 gets rank 2 and is the one compared with the tracked
            // number.
            int rank = 0;
            for (GoogleResult gr : CoraData.serp.getResults()) {

                OffPage op = CoraData.offpageMap.get(gr.getUrl());

                if (op != null) {
                    rank++;
                    row = sheet.createRow(rowCursor);

                    c = row.createCell(0);
                    c.setCellValue(gr.getWeightedAverageRank());
                    // The Integer is unboxed for the comparison, so a tracked number of 3
                    // highlights the third listed row.
                    if (rank == trackedResultNumber) {
                        c.setCellStyle(cwb.yellowBackgroundStyle);
                    } else {
                        c.setCellStyle(cwb.doubleStyle);
                    }

                    c = row.createCell(1);
                    c.setCellValue(op.getUrl());

                    if (rank == trackedResultNumber) {
                        c.setCellStyle(cwb.yellowBackgroundStyle);
                    }

                    c = row.createCell(2);
                    c.setCellValue(op.getRefdomains());
                    if (rank == trackedResultNumber) {
                        c.setCellStyle(cwb.yellowIntegerBackgroundStyle);
                    }

                    c = row.createCell(3);
                    c.setCellValue(op.getBacklinks());
                    if (rank == trackedResultNumber) {
                        c.setCellStyle(cwb.yellowIntegerBackgroundStyle);
                    }

                    c = row.createCell(4);
                    c.setCellValue(op.getDofollows());

                    if (rank == trackedResultNumber) {
                        c.setCellStyle(cwb.yellowIntegerBackgroundStyle);
                    }

                    c = row.createCell(5);
                    c.setCellValue(op.getNofollows());
                    if (rank == trackedResultNumber) {
                        c.setCellStyle(cwb.yellowIntegerBackgroundStyle);
                    }

                    rowCursor++;
                }
            }

            // Adjust column widths
            sheet.autoSizeColumn(0);
            // Width is in 1/256 of a character, so 12800 fixes the URL column at 50 characters
            // instead of sizing it to the longest URL.
            sheet.setColumnWidth(1, 12800);
            sheet.autoSizeColumn(2);
            sheet.autoSizeColumn(3);
            sheet.autoSizeColumn(4);
            sheet.autoSizeColumn(5);

        } catch (Exception e) {
            LogUtil.error("OffPageReport.populateReport() Exception:", e);
            CoraContext.handleExceptionState();
        }

        // PhaseUtil: Clear the report name
        PhaseUtil.reportName = "";
        PhaseUtil.updateReportPhase();

        LogUtil.debug("End Off Page Report");

    }

}
