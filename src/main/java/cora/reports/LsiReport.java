/*
 * Writes the LSI keyword sheet of the workbook when the LSI preference is enabled, starting at the
 * row cursor the workbook keeps for that sheet and saving the advanced cursor back at the end. A
 * title block shows the Spearman and Pearson critical values for the configured number of top
 * results. A heading row follows, then one row per entry of CoraData.lsiKeywords, and those
 * critical values decide which correlation cells get the orange style. PhaseUtil.reportName is set
 * while the sheet is built and cleared afterwards, so the progress display follows this report.
 */
package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.LsiKeyword;
import cora.util.CriticalValuesUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Print the LSI report
 *
 */
public class LsiReport {

    /**
     * Generates data for LSI keywords and adds them to corresponding workbook sheet
     *
     * @param cwb  CoraWorkBook object that is used to create the LSI report sheet
     */
    public static void populateLsiSheet(CoraWorkBook cwb) {
        // The feature was disabled... skip the entire report.
        if (!PrefsUtil.getEnableLSI()) {
            // PhaseUtil: Clear the report name
            PhaseUtil.reportName = "";
            // With LSI disabled the sheet is left untouched and the cursor is neither read nor
            // saved; only the phase display is reset.
            PhaseUtil.updateReportPhase();
            LogUtil.info("populateLsiSheet end");
            return;
        }

        LogUtil.debug("Begin Populating LSI Keywords");

        // PhaseUtil: This report
        PhaseUtil.reportName = "LSI Report";
        PhaseUtil.updateReportPhase();

        // Get the LSI sheet
        Sheet sheet = cwb.getLsiSheet();

        // An abort check here or in the keyword loop returns from inside this try, which skips the
        // cursor save, the column sizing and the phase reset at the end of the method.
        try {

            // Stop if aborted
            if (CoraContext.aborted)
                return;

            // Track current row number
            Integer rowCursor = cwb.getLsiSheetRowCursor();

            // Other loop variables
            Row row = null;
            Cell cell = null;
            // If the header block fails these stay at zero, and then each of the tests below marks
            // any correlation other than NaN orange.
            Double pearsonsCrit = 0.0;
            Double spearmansCrit = 0.0;

            // Output LSI Header
            LogUtil.info("Output LSI Header");
            try {
                // Pre-increment, so the title goes one row below the stored cursor: with a stored
                // cursor of 0 the title lands on row 1, Spearman on row 3, Pearson on row 4, the
                // column headings on row 6 and the first keyword on row 7.
                rowCursor++;
                row = sheet.createRow(rowCursor);
                cell = row.createCell(0);
                cell.setCellValue("LSI Keywords");
                cell.setCellStyle(cwb.headingStyle);
                Integer numResults = PrefsUtil.getLsiTopResults();
                // Both critical values are looked up for the same sample size, the number of top
                // results from preferences, so changing that preference moves the highlight
                // thresholds.
                pearsonsCrit = CriticalValuesUtil.getPearsonsCriticalValue(numResults);
                spearmansCrit = CriticalValuesUtil.getSpearmansCriticalValue(numResults);

                // Spearmans critical value, after a blank row
                rowCursor++;
                rowCursor++;
                row = sheet.createRow(rowCursor);
                cell = row.createCell(0);
                cell.setCellValue("Spearmans Crit. Value");
                cell = row.createCell(1);
                cell.setCellValue(spearmansCrit);
                cell.setCellStyle(cwb.orangeBackgroundStyle);

                // Pearsons critical value
                rowCursor++;
                row = sheet.createRow(rowCursor);
                cell = row.createCell(0);
                cell.setCellValue("Pearsons Crit. Value");
                cell = row.createCell(1);
                cell.setCellValue(pearsonsCrit);
                cell.setCellStyle(cwb.orangeBackgroundStyle);

                // Leave a blank row before the headings
                rowCursor++;
                rowCursor++;

            } catch (Exception e) {
                LogUtil.error("Output LSI Header Error", e);
            }

            // Output LSI Column Headings
            LogUtil.info("Output LSI Headings");
            try {

                row = sheet.createRow(rowCursor);
                cell = row.createCell(0);
                cell.setCellValue("LSI Keyword");
                cell.setCellStyle(cwb.headingStyle);

                cell = row.createCell(1);
                cell.setCellValue("Spearmans");
                cell.setCellStyle(cwb.headingStyle);

                cell = row.createCell(2);
                cell.setCellValue("Pearsons");
                cell.setCellStyle(cwb.headingStyle);

                cell = row.createCell(3);
                cell.setCellValue("Best of Both");
                cell.setCellStyle(cwb.headingStyle);

                cell = row.createCell(4);
                cell.setCellValue("Pages");
                cell.setCellStyle(cwb.headingStyle);

                cell = row.createCell(5);
                cell.setCellValue("Max");
                cell.setCellStyle(cwb.headingStyle);

                cell = row.createCell(6);
                cell.setCellValue("Avg");
                cell.setCellStyle(cwb.headingStyle);

                cell = row.createCell(7);
                cell.setCellValue("Total");
                cell.setCellStyle(cwb.headingStyle);

                LogUtil.warn("lsiKeywords: " + CoraData.lsiKeywords.size());

                // The tracked-site columns get headings only if at least one keyword has a tracked
                // domain, and the loop stops at the first such keyword so the pair is written
                // once. Their label comes from CoraData's first tracked ordinal and domain name,
                // not from the keyword itself.
                for (LsiKeyword lsi : CoraData.lsiKeywords) {
                    if (lsi.getTrackedDomain() != null) {
                        cell = row.createCell(8);
                        LogUtil.debug("lsi.getTrackedOrdinal(): " + lsi.getTrackedOrdinal() + "    CoraContext.firstTrackedOrdinal: " + CoraData.firstTrackedOrdinal);
                        cell.setCellValue("#" + CoraData.firstTrackedOrdinal + " " + CoraData.trackedDomainName);
                        cell.setCellStyle(cwb.headingStyle);
                        cell = row.createCell(9);
                        cell.setCellValue("Deficit");
                        cell.setCellStyle(cwb.headingStyle);
                        break;
                    }
                }

            } catch (Exception e) {
                LogUtil.error("Output LSI Headings Error", e);
            }

            // Moves past the heading row even if writing it threw, so keyword rows start on the
            // row after it.
            rowCursor++;

            // Output LSI Keyword Rows
            LogUtil.info("Output LSI Keyword Rows");
            for (LsiKeyword lsi : CoraData.lsiKeywords) {
                // Each keyword has its own try, so a failure on one is logged and the rest are
                // still written; the cursor advances only at the end of a full row, so the next
                // keyword is written at the failed row's index.
                try {

                    // Stop if aborted
                    if (CoraContext.aborted)
                        return;

                    row = sheet.createRow(rowCursor);

                    cell = row.createCell(0);
                    cell.setCellValue(lsi.getKeyword());

                    cell = row.createCell(1);
                    cell.setCellValue(lsi.getSpearmans());
                    cell.setCellStyle(cwb.doubleStyle);
                    // A correlation is marked when its magnitude reaches the critical value in
                    // either direction: with a critical value of 0.3, both 0.35 and -0.35 turn
                    // orange while 0.2 keeps the number style.
                    if (lsi.getSpearmans() >= spearmansCrit) {
                        cell.setCellStyle(cwb.orangeBackgroundStyle);
                    } else if (lsi.getSpearmans() <= (-1.0 * spearmansCrit)) {
                        cell.setCellStyle(cwb.orangeBackgroundStyle);
                    }

                    cell = row.createCell(2);
                    cell.setCellValue(lsi.getPearsons());
                    cell.setCellStyle(cwb.doubleStyle);
                    if (lsi.getPearsons() >= pearsonsCrit) {
                        cell.setCellStyle(cwb.orangeBackgroundStyle);
                    } else if (lsi.getPearsons() <= (-1 * pearsonsCrit)) {
                        cell.setCellStyle(cwb.orangeBackgroundStyle);
                    }

                    cell = row.createCell(3);
                    cell.setCellValue(lsi.getBestOfBoth());
                    cell.setCellStyle(cwb.doubleStyle);
                    // Best of Both is highlighted from the Spearman and Pearson values, not its
                    // own: it turns orange when either correlation passes its threshold in either
                    // direction.
                    if (lsi.getSpearmans() >= spearmansCrit || lsi.getPearsons() >= pearsonsCrit) {
                        cell.setCellStyle(cwb.orangeBackgroundStyle);
                    } else if (lsi.getSpearmans() <= (-1 * spearmansCrit) || lsi.getPearsons() <= (-1 * pearsonsCrit)) {
                        cell.setCellStyle(cwb.orangeBackgroundStyle);
                    }

                    cell = row.createCell(4);
                    cell.setCellValue(lsi.getPages());
                    cell.setCellStyle(cwb.doubleStyle);

                    cell = row.createCell(5);
                    cell.setCellValue(lsi.getMaxOccurences());
                    cell.setCellStyle(cwb.doubleStyle);

                    cell = row.createCell(6);
                    cell.setCellValue(lsi.getAvgOccurences());
                    cell.setCellStyle(cwb.doubleStyle);

                    cell = row.createCell(7);
                    cell.setCellValue(lsi.getTotalOccurences());
                    cell.setCellStyle(cwb.doubleStyle);

                    // Deficit is the average occurrence count minus the tracked page's count,
                    // written only when positive: average 4.5 and tracked 2 give 2.5, while
                    // tracked 5 leaves the cell empty.
                    if (lsi.getTrackedOccurances() != null) {
                        cell = row.createCell(8);
                        cell.setCellValue(lsi.getTrackedOccurances());
                        cell.setCellStyle(cwb.doubleStyle);

                        Double deficit = lsi.getAvgOccurences() - lsi.getTrackedOccurances();
                        if (deficit > 0) {
                            cell = row.createCell(9);
                            cell.setCellValue(deficit);
                            cell.setCellStyle(cwb.doubleStyle);
                        }
                    } else {
                        // With no tracked count the tracked column shows 0 and the whole average
                        // becomes the deficit.
                        cell = row.createCell(8);
                        cell.setCellValue(0);
                        cell.setCellStyle(cwb.doubleStyle);

                        Double deficit = lsi.getAvgOccurences();
                        if (deficit > 0) {
                            cell = row.createCell(9);
                            cell.setCellValue(deficit);
                            cell.setCellStyle(cwb.doubleStyle);
                        }
                    }

                    rowCursor++;
                } catch (Exception e) {
                    LogUtil.error("Output LSI Keyword Row Error", e);
                }
            }

            // Update workbook and save row number
            cwb.setLsiSheetRowCursor(rowCursor);

        } catch (Exception e) {
            // Errors not caught by the inner blocks also go to the global exception state, but the
            // columns below are still sized.
            e.printStackTrace();
            LogUtil.error("LsiUtil.populateLsiSheet() Exception:", e);
            CoraContext.handleExceptionState();
        }

        try {
            // Each column is sized in its own try so one failure does not stop the rest; sizing
            // covers columns 0 through 8.
            sheet.autoSizeColumn(0);
        } catch (Exception e) {
        }
        try {
            sheet.autoSizeColumn(1);
        } catch (Exception e) {
        }
        try {
            sheet.autoSizeColumn(2);
        } catch (Exception e) {
        }
        try {
            sheet.autoSizeColumn(3);
        } catch (Exception e) {
        }
        try {
            sheet.autoSizeColumn(4);
        } catch (Exception e) {
        }
        try {
            sheet.autoSizeColumn(5);
        } catch (Exception e) {
        }
        try {
            sheet.autoSizeColumn(6);
        } catch (Exception e) {
        }
        try {
            sheet.autoSizeColumn(7);
        } catch (Exception e) {
        }
        try {
            sheet.autoSizeColumn(8);
        } catch (Exception e) {
        }

        LogUtil.debug("End Populating LSI Keywords");

        // PhaseUtil: Clear the report name
        PhaseUtil.reportName = "";
        // Cleared on the normal path as on the disabled one, so later phase updates do not show
        // this report.
        PhaseUtil.updateReportPhase();
        LogUtil.info("populateLsiSheet end");
    }

}
