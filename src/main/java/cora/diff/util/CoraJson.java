/*
 * Turns the three sheets of a saved report into model objects: OverviewData with its settings and
 * factor rows, Result rows and Deficit rows. Each reader opens the workbook read-only, walks the
 * rows by index and reads every cell through text(), which gives a trimmed string or "". Numbers
 * taken from cells go through NumberUtil.parse, so unreadable ranks and deficits become 0. A
 * missing sheet gives an empty result rather than an error.
 */
package cora.diff.util;

import cora.diff.model.Deficit;
import cora.diff.model.OverviewData;
import cora.diff.model.Result;
import cora.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads the sheets of the .xlsx reports the main program saves (Overview, Results, Roadmap).
 * Every reader closes the workbook and, on a file it cannot read, logs the error and returns an
 * empty result.
 */
public class CoraJson {

    /**
     * Captures the number after "Add", so "Add 1,234.5 more. ( words )" gives "1,234.5"; apart
     * from leading spaces, the match must start the cell.
     */
    private static final Pattern ADD_MORE = Pattern.compile("^\\s*Add\\s+([-0-9.,]+)\\s+more");

    /**
     * Sheet "Overview": the label/value pairs in columns D/E, the header row that starts with
     * "Recommendation", and one header-to-text map per factor row below it, hidden rows included.
     */
    public static OverviewData getOverviewDataFromFile(File file) {
        OverviewData od = new OverviewData();
        // Opened read-only with no password; try-with-resources closes the workbook on every path.
        try (Workbook wb = WorkbookFactory.create(file, null, true)) {
            Sheet sheet = wb.getSheet("Overview");
            List<String> headers = null;
            for (int r = 0; sheet != null && r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                // Before the header row, empty rows are skipped and every other row may set one
                // label from columns D and E.
                if (headers == null) {
                    if (row == null) {
                        continue;
                    }
                    if ("Recommendation".equals(text(row.getCell(0)))) {
                        headers = new ArrayList<String>();
                        for (int c = 0; c < row.getLastCellNum(); c++) {
                            headers.add(text(row.getCell(c)));
                        }
                        od.setHeaders(headers);
                    } else {
                        setLabel(od, text(row.getCell(3)), text(row.getCell(4)));
                    }
                    // Every row up to and including the header is consumed here, so factor rows
                    // start on the row after the header.
                    continue;
                }
                if (row == null) {
                    // After the header, the first empty row ends the factor table.
                    break;
                }
                // Header order is kept; when two headers share a name, the later column's text
                // wins.
                Map<String, String> rec = new LinkedHashMap<String, String>();
                for (int c = 0; c < headers.size(); c++) {
                    rec.put(headers.get(c), text(row.getCell(c)));
                }
                // Rows with a blank Factor ID are dropped, and if no header reads "Factor ID",
                // every row is dropped.
                if (rec.get("Factor ID") != null && !rec.get("Factor ID").isEmpty()) {
                    od.getData().add(rec);
                }
            }
        } catch (Exception e) {
            LogUtil.error("CoraJson cannot read the Overview of " + file, e);
        }
        return od;
    }

    private static void setLabel(OverviewData od, String label, String value) {
        // The label is never null, since text() returns "" for a missing cell; unknown labels, ""
        // included, are ignored.
        switch (label) {
            case "Version": od.setVersion(value); break;
            case "User Agent": od.setUserAgent(value); break;
            case "Date": od.setDate(value); break;
            case "Search Terms": od.setSearchTerms(value); break;
            case "Results on Page": od.setResultsOnPage(value); break;
            case "Estimated Results": od.setEstimatedResults(value); break;
            case "Keywords": od.setKeywords(value); break;
            case "Spearman's Crit.Value": od.setSpearmansCritValue(value); break;
            case "Pearson's Crit.Value": od.setPearsonsCritValue(value); break;
            case "Spearman's by Page Crit.Value": od.setSpearmansByPageCritValue(value); break;
            case "Pearson's by Page Crit.Value": od.setPearsonsByPageCritValue(value); break;
            default: break;
        }
    }

    /**
     * Sheet "Results": header in the first row (Rank, Host, Link Text, URL, Summary are read by
     * name), one result per row until the first empty one. Rows without a rank or URL are skipped.
     */
    public static List<Result> getResultsDataFromFile(File file) {
        List<Result> results = new ArrayList<Result>();
        try (Workbook wb = WorkbookFactory.create(file, null, true)) {
            Sheet sheet = wb.getSheet("Results");
            Row head = sheet == null ? null : sheet.getRow(0);
            if (head == null) {
                return results;
            }
            // A repeated header name maps to its last column, and a blank header cell maps "" to
            // its column.
            Map<String, Integer> cols = new LinkedHashMap<String, Integer>();
            for (int c = 0; c < head.getLastCellNum(); c++) {
                cols.put(text(head.getCell(c)), c);
            }
            for (int r = 1; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                // The first missing row ends the list, even if rows follow it.
                if (row == null) {
                    break;
                }
                String rank = cell(row, cols, "Rank");
                String url = cell(row, cols, "URL");
                // With no Rank or URL column, cell() gives "" for every row and the list comes
                // back empty.
                if (rank.isEmpty() || url.isEmpty()) {
                    continue;
                }
                Result res = new Result();
                // An unreadable rank becomes 0; "2.0" gives 2, and "2.7" is cut to 2.
                res.setOrdinal(NumberUtil.parse(rank).intValue());
                res.setHost(cell(row, cols, "Host"));
                res.setLinkText(cell(row, cols, "Link Text"));
                res.setUrl(url);
                res.setSummary(cell(row, cols, "Summary"));
                results.add(res);
            }
        } catch (Exception e) {
            LogUtil.error("CoraJson cannot read the Results of " + file, e);
        }
        return results;
    }

    /**
     * Sheet "Roadmap": column A the factor, column B "Add n more. ( units )". Phase headings
     * ("Phase ...") are kept with a deficit of 0.0; rows without "Add n more" are skipped.
     */
    public static List<Deficit> getRoadmapDataFromFile(File file) {
        List<Deficit> deficits = new ArrayList<Deficit>();
        try (Workbook wb = WorkbookFactory.create(file, null, true)) {
            Sheet sheet = wb.getSheet("Roadmap");
            for (int r = 0; sheet != null && r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                // Empty rows are skipped, and reading goes on to the last row.
                if (row == null) {
                    continue;
                }
                String name = text(row.getCell(0));
                Matcher m = ADD_MORE.matcher(text(row.getCell(1)));
                Double deficit = null;
                // The Add text is tried first, so a Phase row that also has one keeps its number.
                if (m.find()) {
                    deficit = NumberUtil.parse(m.group(1));
                } else if (name.startsWith("Phase ")) {
                    deficit = 0.0;
                }
                if (deficit != null) {
                    Deficit d = new Deficit();
                    d.setFactorName(name);
                    d.setDeficit(deficit);
                    deficits.add(d);
                }
            }
        } catch (Exception e) {
            LogUtil.error("CoraJson cannot read the Roadmap of " + file, e);
        }
        return deficits;
    }

    private static String cell(Row row, Map<String, Integer> cols, String name) {
        Integer c = cols.get(name);
        // A header that is not present reads as "", which the callers treat as empty.
        return c == null ? "" : text(row.getCell(c));
    }

    /**
     * Cell text: numbers keep full precision ("7" when whole), dates are formatted, formulas give
     * their cached value, and a missing cell gives "".
     */
    static String text(Cell c) {
        if (c == null) {
            return "";
        }
        // Formula cells are read through their cached result type, so the formula is not evaluated
        // here.
        CellType type = c.getCellType() == CellType.FORMULA ? c.getCachedFormulaResultType() : c.getCellType();
        switch (type) {
            case STRING:
                return c.getStringCellValue().trim();
            case NUMERIC:
                // Dates are formatted by DataFormatter using the cell's own format.
                if (DateUtil.isCellDateFormatted(c)) {
                    return new DataFormatter().formatCellValue(c).trim();
                }
                double d = c.getNumericCellValue();
                // A whole finite number prints without a fraction: 7.0 gives "7" and 7.25 gives
                // "7.25"; infinities and NaN go through Double.toString.
                return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : Double.toString(d);
            case BOOLEAN:
                return String.valueOf(c.getBooleanCellValue());
            // Blank and error cells, and any other type, give "".
            default:
                return "";
        }
    }
}
