package cora.util;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.GoogleResult;
import cora.model.Search;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ResultsUtil {
  
  /**
   * Writes a heading row at the workbook's results cursor, then one row per non-null SERP result.
   * It must run after CoraData.serp has its results. A bad URL leaves only that row's host blank.
   * Any exception stops the remaining rows, is logged and goes to handleExceptionState.
   */
  public static void populateResultsSheet(Search s, CoraWorkBook cwb) {
    // this has to be called after serp has been filled in
    try {
      Sheet sheet = cwb.getResultsSheet();
      cwb.getWorkbook();
      CellStyle style = cwb.headingStyle;
      Integer rowIndex = cwb.getResultsSheetRowCursor();
      // Post-increment: the heading takes the cursor row and data starts on the row after it.
      Row row = sheet.createRow(rowIndex++);
      Cell c = row.createCell(0);
      c.setCellValue("Rank");
      c = row.createCell(1);
      c.setCellValue("Avg Rank");
      c = row.createCell(2);
      c.setCellValue("Weighted Rank");
      c = row.createCell(3);
      c.setCellValue("Data");
      c = row.createCell(4);
      c.setCellValue("Host");
      c = row.createCell(5);
      c.setCellValue("Link Text");
      c = row.createCell(6);
      c.setCellValue("URL");
      c = row.createCell(7);
      c.setCellValue("Summary");
      // populate search data
      for (GoogleResult r : CoraData.serp.getResults()) {
        if (r != null) {
          row = sheet.createRow(rowIndex++);
          c = row.createCell(0);
          if (r.getOrdinal() != null) {
            c.setCellValue(r.getOrdinalRank().intValue());
          }
          c = row.createCell(1);
          Double avgR = r.getAverageRank();
          if (avgR!=null) {
            // Formatting with rankf and parsing back stores the rounded number. A missing rank is
            // written as 0.0, not left blank.
            c.setCellValue(Double.valueOf(CoraContext.rankf.format(avgR)));
          } else {
            c.setCellValue(0.0);
          }
          c = row.createCell(2);
          Double WavgR = r.getWeightedAverageRank();
          if (WavgR!=null) {
            c.setCellValue(Double.valueOf(CoraContext.rankf.format(WavgR)));
          } else {
            c.setCellValue(0.0);
          }
          c = row.createCell(3);
          String data = CoraData.urlRankingData.get(r.getUrl());
          if (data!=null) {
            c.setCellValue(data);
          } else {
            c.setCellValue("");
          }
          c = row.createCell(4);
          // get hostname from url
          String url = r.getUrl();
          // A malformed or null URL leaves the host blank for this row only.
          String host = "";
          if (url != null) {
            try {
              URL u = new URL(url);
              host = u.getHost();
            } catch (MalformedURLException e) {
              host = "";
            }
          }
          c.setCellValue(host);
          c = row.createCell(5);
          c.setCellValue(r.getText());
          c = row.createCell(6);
          if (r.getUrl() != null) {
            c.setCellValue(r.getUrl());
          }
          c = row.createCell(7);
          if (r.getDescription() != null) {
            c.setCellValue(r.getDescription());
          }
        }
      }
      // Only the first five columns are autosized. Host, text, URL and summary keep their default
      // widths.
      ExcelUtil.autosize(sheet, 0);
      ExcelUtil.autosize(sheet, 1);
      ExcelUtil.autosize(sheet, 2);
      ExcelUtil.autosize(sheet, 3);
      ExcelUtil.autosize(sheet, 4);
      // Stores the index of the next free row. The trailing increment changes only the local
      // variable.
      cwb.setResultsSheetRowCursor(rowIndex++);
    } catch (Exception e) {
      LogUtil.error("ResultsUtil Error: ", e);
      CoraContext.handleExceptionState();
    }
  }
  
  public ResultsUtil() {
    
  }
  
}
