/*
 * When the entity API preference is on and its key is not blank, appends an entities section to
 * the workbook's entities sheet: one row per entity in CoraData.entityMatches, with its metadata,
 * Spearman and Pearson correlations between result position and how often the entity appears in
 * each result's clean content, and how many more mentions the tracked result needs to reach the
 * highest count in any result. Rows follow the order SortUtil gives by the smaller of the two
 * coefficients. While running it raises PhaseUtil.reports, sets PhaseUtil.reportName and clears it
 * at the end. The sheet's row cursor is read from cwb at the start and the last row written is
 * stored back when the section completes.
 */
package cora.reports;

import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.CriticalValuesUtil;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;
import cora.util.SortUtil;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Stateless holder for the report builder; state lives in CoraData, PhaseUtil and the workbook.
 */
public class EntitiesReport {

    /**
     * Does nothing when the preference is off or the key is blank.
     */
    public static void makeReport(final Search search, final CoraWorkBook cwb) {
        if (PrefsUtil.getEnableTextRazorAPI() && !PrefsUtil.getTextRazorAPIKey().trim().isEmpty()) {
            LogUtil.highlight("Creating Entities Report");
            PhaseUtil.reportName = "Entities Report";
            PhaseUtil.reports++;
            PhaseUtil.updateReportPhase();
            // fails early if the tracked result label is not numeric
            Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", ""));
            // The tracked result is found by position: label "Result N" matches the Nth result
            // counting from 1, so "Result 3" selects the third result; at most one position can
            // match.
            SearchResult trackedResult = null;
            int ii = 0;
            for (SearchResult sr : CoraData.serp.getSearchResults()) {
                ii++;
                final String rname = "Result " + ii;
                final boolean tracked = rname.equals(CoraData.trackedDomainResultNumber);
                if (tracked) {
                    trackedResult = sr;
                }
            }
            // With no tracked result the URL is empty, the URL constructor throws, and the domain
            // stays empty.
            final String trackedURL = trackedResult == null ? "" : trackedResult.getUrl();
            String trackedDomain = "";
            try {
                final URL u = new URL(trackedURL);
                trackedDomain = u.getHost().replaceFirst("^www\\.", "");
            } catch (Exception ex) {
                // not a valid url
            }
            if (trackedDomain == null) {
                trackedDomain = "";
            }

            try {
                Map<String, Integer> trackedCounts = new ConcurrentHashMap<>();
                Map<String, Integer> maxCounts = new ConcurrentHashMap<>();

                // Writes a title row at the cursor, a blank row, then the header row; x ends on
                // the header row and each entity row increments it before being created.
                final Sheet sheet = cwb.getEntitiesSheet();
                Integer x = cwb.getEntitiesSheetRowCursor();
                Row r = sheet.createRow(x);
                Cell c = r.createCell(0);

                c.setCellValue("Entities Report");
                c.setCellStyle(cwb.headingStyle);

                x++;

                r = sheet.createRow(x);

                x++;

                r = sheet.createRow(x);

                c = r.createCell(0);
                c.setCellValue("Entity");
                c.setCellStyle(cwb.headingStyle);
                c = r.createCell(1);
                c.setCellValue("Freebase ID");
                c.setCellStyle(cwb.headingStyle);
                c = r.createCell(2);
                c.setCellValue("Wikidata ID");
                c.setCellStyle(cwb.headingStyle);
                c = r.createCell(3);
                c.setCellValue("Wiki Link");
                c.setCellStyle(cwb.headingStyle);
                c = r.createCell(4);
                c.setCellValue("Relevance");
                c.setCellStyle(cwb.headingStyle);
                c = r.createCell(5);
                c.setCellValue("Confidence");
                c.setCellStyle(cwb.headingStyle);
                c = r.createCell(6);
                c.setCellValue("Type");
                c.setCellStyle(cwb.headingStyle);
                c = r.createCell(7);
                c.setCellValue("Spearmans");
                c.setCellStyle(cwb.headingStyle);
                c = r.createCell(8);
                c.setCellValue("Pearsons");
                c.setCellStyle(cwb.headingStyle);
                c = r.createCell(9);
                c.setCellValue("Best of Both");
                c.setCellStyle(cwb.headingStyle);
                c = r.createCell(10);
                // The header of column 10 shows the tracked domain, or "No Tracked Domain" when
                // none was found.
                String temp = "Null Tracked Domain";
                if (trackedDomain != null) {
                    temp = trackedDomain.isEmpty() ? "No Tracked Domain" : trackedDomain;
                }
                c.setCellValue(temp);
                c.setCellStyle(cwb.headingStyle);
                c = r.createCell(11);
                c.setCellValue("Max");
                c.setCellStyle(cwb.headingStyle);
                c = r.createCell(12);
                c.setCellValue("Deficit");
                c.setCellStyle(cwb.headingStyle);

                // keep maps as we must sort by value later on
                final Map<String, Double> spearmansMap = new ConcurrentHashMap<>();
                final Map<String, Double> pearsonsMap = new ConcurrentHashMap<>();
                final Map<String, Double> bobMap = new ConcurrentHashMap<>();

                final List<SearchResult> results = CoraData.serp.getSearchResults();
                // Critical values depend only on the number of results; bobCrit takes the smaller,
                // matching bob, which takes the smaller coefficient.
                final double spearmansCrit = CriticalValuesUtil.getSpearmansCriticalValue(results.size());
                final double pearsonsCrit = CriticalValuesUtil.getPearsonsCriticalValue(results.size());
                final double bobCrit = spearmansCrit < pearsonsCrit ? spearmansCrit : pearsonsCrit;
                // Column 13 of the header row records both thresholds used for highlighting below.
                c = r.createCell(13);
                c.setCellValue("critical values: s=" + spearmansCrit + " p=" + pearsonsCrit);

                // Ranks are 1..n in result order, so each coefficient measures counts against
                // position: counts 10, 5, 0 for ranks 1, 2, 3 give -1 for both, meaning
                // higher-placed results mention the entity more.
                final double[] ranks = new double[results.size()];

                for (int i = 1, n = results.size(); i <= n; i++) {
                    ranks[i - 1] = (double) i;
                }

                int num = 0;

                for (final String match : CoraData.entityMatches) {

                    num++;

                    // Progress and resource use are logged every tenth entity.
                    if (num % 10 == 0) {
                        LogUtil.logResources("Reports");
                        LogUtil.info("Analyzing Entities: " + num + " completed.");
                    }

                    // Counts are kept in result order so index i lines up with rank i+1.
                    final double[] counts = new double[results.size()];
                    int n = 0;
                    for (SearchResult result : results) {
                        final String content = result.getWebPage().getCleanContent();
                        final int count = MatchUtil.countMatches(content, match);
                        counts[n] = count;

                        // The tracked count is matched by URL ignoring case; if several results
                        // share that URL the last one's count is kept.
                        if (trackedResult != null && result.getUrl().equalsIgnoreCase(trackedResult.getUrl())) {
                            trackedCounts.put(match, count);
                        }

                        // The first result seeds the maximum and later results only raise it.
                        if (maxCounts.containsKey(match)) {
                            if (count > maxCounts.get(match)) {
                                maxCounts.put(match, count);
                            }
                        } else {
                            maxCounts.put(match, count);
                        }

                        n++;
                    }

                    // Fresh correlation objects are made per entity; counts that are the same in
                    // every result, such as zero everywhere, give NaN, and fewer than two results
                    // make the library throw, which the catch below logs.
                    double spearmans = new SpearmansCorrelation().correlation(ranks, counts);
                    double pearsons = new PearsonsCorrelation().correlation(ranks, counts);
                    double bob = spearmans < pearsons ? spearmans : pearsons;

                    bobMap.put(match, bob);

                    spearmansMap.put(match, spearmans);
                    pearsonsMap.put(match, pearsons);

                }

                // The maps above exist because SortUtil orders the entries by their bob value; the
                // other two maps are then looked up by entity text.
                final Set sorted = SortUtil.entriesSortedByValues(bobMap);

                for (Object entry : sorted) {
                    final String match = (String) ((Map.Entry) entry).getKey();
                    final Double spearmans = spearmansMap.get(match);
                    final Double pearsons = pearsonsMap.get(match);
                    final Double bob = bobMap.get(match);
                    // Entity metadata comes from CoraData maps keyed by the same entity text used
                    // for counting.
                    final String link = CoraData.wikilinks.get(match);
                    final Double relevance = CoraData.relevances.get(match);
                    final Double confidence = CoraData.confidences.get(match);
                    final String wikidataId = CoraData.wikidataIds.get(match);
                    final String freebaseId = CoraData.freebaseIds.get(match);
                    final String type = CoraData.types.get(match);

                    x++;

                    r = sheet.createRow(x);

                    c = r.createCell(0);
                    c.setCellValue(match);
                    c = r.createCell(1);
                    c.setCellValue(freebaseId);
                    c = r.createCell(2);
                    c.setCellValue(wikidataId);
                    c = r.createCell(3);
                    c.setCellValue(link);
                    c = r.createCell(4);
                    c.setCellValue(relevance);
                    c.setCellStyle(cwb.doubleStyle);
                    c = r.createCell(5);
                    c.setCellValue(confidence);
                    c.setCellStyle(cwb.doubleStyle);
                    c = r.createCell(6);
                    c.setCellValue(type);
                    c = r.createCell(7);
                    c.setCellValue(spearmans);
                    // A coefficient whose absolute value reaches its critical value is shaded
                    // orange; otherwise it gets the plain number style.
                    if (Math.abs(spearmans) >= spearmansCrit) {
                        c.setCellStyle(cwb.orangeBackgroundStyle);
                    } else {
                        c.setCellStyle(cwb.doubleStyle);
                    }
                    c = r.createCell(8);
                    c.setCellValue(pearsons);
                    if (Math.abs(pearsons) >= pearsonsCrit) {
                        c.setCellStyle(cwb.orangeBackgroundStyle);
                    } else {
                        c.setCellStyle(cwb.doubleStyle);
                    }
                    c = r.createCell(9);
                    c.setCellValue(bob);
                    if (Math.abs(bob) >= bobCrit) {
                        c.setCellStyle(cwb.orangeBackgroundStyle);
                    } else {
                        c.setCellStyle(cwb.doubleStyle);
                    }
                    c = r.createCell(10);
                    // An entity never counted for the tracked result shows 0.
                    c.setCellValue(trackedCounts.get(match) == null ? 0.0 : trackedCounts.get(match));
                    c.setCellStyle(cwb.doubleStyle);
                    c = r.createCell(11);
                    c.setCellValue(maxCounts.get(match));
                    c.setCellStyle(cwb.doubleStyle);

                    // Deficit is the best count minus the tracked count: max 7 and tracked 3 give
                    // 4 and "Add 4 more."; when the tracked result has the highest count the
                    // advice cell is empty.
                    final int m = maxCounts.get(match);
                    final int t = trackedCounts.get(match) == null ? 0 : trackedCounts.get(match);
                    final int advice = m - t;

                    c = r.createCell(12);
                    c.setCellValue(advice);
                    c.setCellStyle(cwb.doubleStyle);
                    c = r.createCell(13);
                    c.setCellValue(advice > 0 ? "Add " + advice + " more." : "");
                    c = r.createCell(14);

                    // Column 14 holds an HTML link to the entity's wiki page, written only when
                    // the link is not blank.
                    if (!link.trim().isEmpty()) {
                        c.setCellValue("<a href=\"" + link + "\" title=\"" + match + "\" rel=\"nofollow\">" + match + "</a>");
                    }

                    // Columns 15 to 17 hold a QR-code image URL that encodes the link and entity
                    // joined by "?", an img tag for it, and an iframe around the same URL.
                    final String qrcode = "https://chart.googleapis.com/chart?chs=150x150&cht=qr&chl=" + link + "?" + match;
                    c = r.createCell(15);
                    c.setCellValue(qrcode);
                    final String qrimg = "<img src=\"https://chart.googleapis.com/chart?chs=150x150&cht=qr&chl=" + link + "?" + match + "\" alt=\"" + match + "\" />";
                    c = r.createCell(16);
                    c.setCellValue(qrimg);
                    final String qrframe = "<iframe src=\"" + qrcode
                            + "\" style=\"border:0px #ffffff none;\" name=\"myiFrame\" scrolling=\"no\" frameborder=\"1\" marginheight=\"0px\" marginwidth=\"0px\" height=\"400px\" width=\"600px\" allowfullscreen></iframe>";
                    c = r.createCell(17);
                    c.setCellValue(qrframe);
                }

                // All 18 written columns, 0 through 17, are sized to their content.
                ExcelUtil.autosize(sheet, 0);
                ExcelUtil.autosize(sheet, 1);
                ExcelUtil.autosize(sheet, 2);
                ExcelUtil.autosize(sheet, 3);
                ExcelUtil.autosize(sheet, 4);
                ExcelUtil.autosize(sheet, 5);
                ExcelUtil.autosize(sheet, 6);
                ExcelUtil.autosize(sheet, 7);
                ExcelUtil.autosize(sheet, 8);
                ExcelUtil.autosize(sheet, 9);
                ExcelUtil.autosize(sheet, 10);
                ExcelUtil.autosize(sheet, 11);
                ExcelUtil.autosize(sheet, 12);
                ExcelUtil.autosize(sheet, 13);
                ExcelUtil.autosize(sheet, 14);
                ExcelUtil.autosize(sheet, 15);
                ExcelUtil.autosize(sheet, 16);
                ExcelUtil.autosize(sheet, 17);

                // Stores the index of the last row written; it is skipped if anything above threw.
                cwb.setEntitiesSheetRowCursor(x);

            } catch (Exception e) {
                LogUtil.error("Entities Report Error:", e);
            }

            // Runs after the catch, so the phase name is cleared even when the sheet could not be
            // filled.
            PhaseUtil.reportName = "";
            PhaseUtil.updateReportPhase();

            LogUtil.highlight("Entities Report done.");

        }
    }

}
