/*
 * Writes one sheet section: a heading row, a subheading row, then one row per entry of
 * CoraData.hostSites. Each row holds the host, its count and the ordinals of the results whose
 * outbound host list contains that host. The row cursor is read from the workbook and written back
 * so the next section starts below this one. The phase name is set for the run and cleared
 * afterwards, even when writing fails.
 */
package cora.reports;

import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.SearchResult;
import cora.util.LogUtil;
import cora.util.PhaseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Host level view of the outbound links: one row per linked host with the number of result sites
 * linking to it (CoraData.hostSites) and their ranks (CoraData.urlOutboundHosts), most linked
 * first.
 */
public class OutboundLinksReport2 {

    public static void makeReport(CoraWorkBook cwb) {
        LogUtil.highlight("Creating Outbound Links Report 2");
        PhaseUtil.reportName = "Outbound Links Report 2";
        PhaseUtil.updateReportPhase();
        try {
            Sheet sheet = cwb.getOutboundLinks2Sheet();
            Integer rowCursor = cwb.getOutboundLinks2SheetRowCursor();

            Row row = sheet.createRow(rowCursor);
            Cell cell = row.createCell(0);
            cell.setCellValue("Outbound Hosts");
            cell.setCellStyle(cwb.headingStyle);
            rowCursor++;
            row = sheet.createRow(rowCursor);
            String[] headings = { "Outbound Host", "Linking Sites", "Linking Ranks" };
            for (int i = 0; i < headings.length; i++) {
                cell = row.createCell(i);
                cell.setCellValue(headings[i]);
                cell.setCellStyle(cwb.subheadingStyle);
            }

            List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(CoraData.hostSites.entrySet());
            // Sorts by count descending, then by host name ascending on ties. For example, a:3,
            // c:1, b:3 becomes a, b, c.
            entries.sort((a, b) -> b.getValue().equals(a.getValue()) ? a.getKey().compareTo(b.getKey()) : b.getValue().compareTo(a.getValue()));
            for (Map.Entry<String, Integer> e : entries) {
                StringBuilder ranks = new StringBuilder();
                // Ranks are collected in result-list order, not sorted, and a result with no
                // outbound host list is skipped. A host that no listed result links to gets an
                // empty cell.
                for (SearchResult sr : CoraData.serp.getSearchResults()) {
                    List<String> hosts = CoraData.urlOutboundHosts.get(sr.getUrl());
                    if (hosts != null && hosts.contains(e.getKey())) {
                        if (ranks.length() > 0) ranks.append(", ");
                        ranks.append(sr.getOrdinal());
                    }
                }
                rowCursor++;
                row = sheet.createRow(rowCursor);
                row.createCell(0).setCellValue(e.getKey());
                cell = row.createCell(1);
                cell.setCellValue(e.getValue());
                cell.setCellStyle(cwb.integerStyle);
                row.createCell(2).setCellValue(ranks.toString());
            }

            // Widths are in 1/256ths of a character, so 15360 is 60 characters and 4096 is 16.
            sheet.setColumnWidth(0, 15360);
            sheet.setColumnWidth(1, 4096);
            sheet.setColumnWidth(2, 15360);
            // Stores the row just after the last one written, so no blank row is left. When an
            // exception occurs, the cursor is not written back.
            cwb.setOutboundlinks2SheetRowCursor(rowCursor + 1);
        } catch (Exception e) {
            LogUtil.error("Outbound Links Report 2 Error:", e);
        }
        PhaseUtil.reportName = "";
        PhaseUtil.updateReportPhase();
        LogUtil.highlight("Outbound Links Report 2 done.");
    }
}
