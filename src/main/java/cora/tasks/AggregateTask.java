/*
 * createWorker scans the output directory and passes each report workbook to readWorkbook, which
 * adds its factor rows to names and values. It then writes a summary of the files read, hands
 * buildRecs' recommendations to CorrelationsUtil and saves. names and values are filled only by
 * readWorkbook and read only by buildRecs, so buildRecs must run after the scan; nothing clears
 * them, so a second worker from the same object adds to the earlier data. A file that cannot be
 * read is skipped; other errors are logged and passed to CoraContext.handleExceptionState.
 */
package cora.tasks;

import cora.AggregateWorkBook;
import cora.CoraContext;
import cora.CoraPlugin;
import cora.model.AggregateRecommendation;
import cora.util.CorrelationsUtil;
import cora.util.LogUtil;
import cora.util.PluginUtil;
import cora.util.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javafx.concurrent.Task;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Aggregates the reports in the output directory: reads the Recommendations table of each
 * workbook's Overview sheet, averages every listed factor's value per rank position 1 to 10 across the
 * searches, correlates those averages with rank and writes them to aggregate.xlsx through
 * AggregateWorkBook and CorrelationsUtil.
 */
public class AggregateTask {

    /**
     * Positions read from each report, matched to the columns Result 1 to Result 10.
     */
    private static final int RANKS = 10;

    /** Factor code to display name and to the rank values of each workbook read. */
    private final Map<String, String> names = new LinkedHashMap<String, String>();
    /**
     * Each array holds ten entries by position; a null entry means the report had no number there.
     */
    private final Map<String, List<Double[]>> values = new LinkedHashMap<String, List<Double[]>>();

    public Task createWorker() {
        return new Task() {
            @Override
            protected Object call() throws Exception {
                try {
                    AggregateWorkBook awb = new AggregateWorkBook();
                    File[] files = new File(PrefsUtil.getOutputDirectory()).listFiles();
                    List<String> read = new ArrayList<String>();
                    if (files != null) {
                        int n = 0;
                        for (File f : files) {
                            n++;
                            // Progress counts every directory entry, including those skipped
                            // below.
                            updateProgress(n, files.length);
                            String name = f.getName();
                            // Skipped: folders, non-xlsx files, names starting with ~$ (lock
                            // files) and the aggregate workbook itself, so its own output is never
                            // read back in.
                            if (!f.isFile() || !name.endsWith(".xlsx") || name.startsWith("~$") || name.equals(awb.getFileName())) {
                                continue;
                            }
                            updateMessage("Aggregating " + name);
                            if (readWorkbook(f)) {
                                read.add(name);
                            }
                        }
                    }
                    Sheet summary = awb.getSummarySheet();
                    int x = awb.getSummarySheetRowCursor();
                    // x++ writes the heading at the cursor row and then moves on. The count of
                    // reports read goes beside the heading, followed by one file name per row.
                    Row row = summary.createRow(x++);
                    row.createCell(0).setCellValue("Aggregated Reports");
                    row.getCell(0).setCellStyle(awb.headingStyle);
                    row.createCell(1).setCellValue(read.size());
                    for (String name : read) {
                        summary.createRow(x++).createCell(0).setCellValue(name);
                    }
                    awb.setSummarySheetRowCursor(x);

                    CorrelationsUtil.addRecs(awb, buildRecs());
                    awb.save();
                    LogUtil.info("Aggregate written from " + read.size() + " reports.");
                } catch (Exception e) {
                    LogUtil.error("AggregateTask Error: ", e);
                    CoraContext.handleExceptionState();
                }
                updateMessage("");
                updateProgress(0, 10);
                return true;
            }
        };
    }

    /**
     * Reads the factor rows below the "Recommendation" heading of the Overview sheet. Returns false
     * when the file is not a report.
     */
    private boolean readWorkbook(File f) {
        // Opened read-only with no password; a file that fails to open is logged and counted as
        // not read.
        try (Workbook wb = WorkbookFactory.create(f, null, true)) {
            Sheet sheet = wb.getSheet("Overview");
            if (sheet == null) {
                return false;
            }
            Map<String, Integer> cols = null;
            boolean found = false;
            for (Row row : sheet) {
                if (cols == null) {
                    // Rows up to and including the heading row are skipped. The heading row is
                    // recognised by its first two cells, and every header text in it is mapped to
                    // its column index.
                    if ("Recommendation".equals(text(row.getCell(0))) && "Spearman's Correlation".equals(text(row.getCell(1)))) {
                        cols = new HashMap<String, Integer>();
                        for (Cell c : row) {
                            cols.put(text(c), c.getColumnIndex());
                        }
                        // Without Factor ID or Result 1 headings the table cannot be read, so the
                        // file is rejected.
                        if (!cols.containsKey("Factor ID") || !cols.containsKey("Result 1")) {
                            return false;
                        }
                    }
                    continue;
                }
                String code = text(row.getCell(cols.get("Factor ID")));
                // Rows with an empty or non-text Factor ID are skipped but do not end the table,
                // so every later row is still read.
                if (code.isEmpty()) {
                    continue;
                }
                Double[] ranks = new Double[RANKS];
                for (int i = 0; i < RANKS; i++) {
                    Integer col = cols.get("Result " + (i + 1));
                    Cell c = col == null ? null : row.getCell(col);
                    // Only numeric cells count; text, formula and blank cells leave that position
                    // null.
                    if (c != null && c.getCellType() == CellType.NUMERIC) {
                        ranks[i] = c.getNumericCellValue();
                    }
                }
                Integer nameCol = cols.get("Factor Name");
                String name = nameCol == null ? "" : text(row.getCell(nameCol));
                // The first report's name for a code wins, and the code itself is used when no
                // name was given.
                names.putIfAbsent(code, name.isEmpty() ? code : name);
                values.computeIfAbsent(code, k -> new ArrayList<Double[]>()).add(ranks);
                found = true;
            }
            return found;
        } catch (Exception e) {
            LogUtil.error("AggregateTask cannot read " + f.getName(), e);
            return false;
        }
    }

    private static String text(Cell c) {
        // Non-text cells, numbers included, read as the empty string.
        if (c == null || c.getCellType() != CellType.STRING) {
            return "";
        }
        return c.getStringCellValue().trim();
    }

    private TreeSet<AggregateRecommendation> buildRecs() {
        Map<String, CoraPlugin> plugins = new HashMap<String, CoraPlugin>();
        for (CoraPlugin p : PluginUtil.getPlugins()) {
            plugins.put(p.getCode(), p);
        }
        TreeSet<AggregateRecommendation> recs = new TreeSet<AggregateRecommendation>();
        for (Map.Entry<String, List<Double[]>> e : values.entrySet()) {
            // Runtime factors (variations, themes, outbound hosts) belong to one search only.
            if (!plugins.containsKey(e.getKey())) continue;
            List<Double[]> samples = e.getValue();
            double[] sums = new double[RANKS];
            int[] counts = new int[RANKS];
            double total = 0, nonZero = 0;
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sumMin = 0, sumAvg = 0, sumMax = 0;
            int top5Samples = 0;
            // For each report, positions 1 to 5 give that report's min, max and mean over its
            // non-null entries. Reports with no entries there do not count toward top5Samples.
            for (Double[] ranks : samples) {
                double sMin = Double.MAX_VALUE, sMax = -Double.MAX_VALUE, sSum = 0;
                int sCount = 0;
                for (int i = 0; i < RANKS; i++) {
                    if (ranks[i] == null) continue;
                    sums[i] += ranks[i];
                    counts[i]++;
                    total++;
                    if (ranks[i] != 0) nonZero++;
                    if (i < 5) {
                        sMin = Math.min(sMin, ranks[i]);
                        sMax = Math.max(sMax, ranks[i]);
                        sSum += ranks[i];
                        sCount++;
                    }
                }
                if (sCount > 0) {
                    top5Samples++;
                    min = Math.min(min, sMin);
                    max = Math.max(max, sMax);
                    sumMin += sMin;
                    sumMax += sMax;
                    sumAvg += sSum / sCount;
                }
            }
            Double[] averages = new Double[RANKS];
            double[] avg = new double[RANKS];
            double[] rank = new double[RANKS];
            for (int i = 0; i < RANKS; i++) {
                // A position that no report filled averages to 0.0 and still enters the
                // correlation. Example: two reports with 4 and 6 at position 1 give 5.0; one
                // report with 3 and another with null give 3.0.
                avg[i] = counts[i] == 0 ? 0.0 : sums[i] / counts[i];
                averages[i] = avg[i];
                rank[i] = i + 1;
            }
            // t5 avoids dividing by zero; with no top-5 samples the sums are 0, so the min, mean
            // and max averages all come out as 0.
            double t5 = Math.max(1, top5Samples);
            // Example: averages falling steadily from 10 at rank 1 to 1 at rank 10 give a Spearman
            // value of -1.
            AggregateRecommendation r = new AggregateRecommendation(names.get(e.getKey()), null, null,
                    top5Samples == 0 ? 0.0 : min, sumMin / t5, sumAvg / t5, sumMax / t5, top5Samples == 0 ? 0.0 : max,
                    correlation(new SpearmansCorrelation().correlation(rank, avg)),
                    correlation(new PearsonsCorrelation().correlation(rank, avg)));
            r.setAverages(averages);
            r.setSampleSize(samples.size());
            r.setTotalMeasures(total);
            r.setNonZeroMeasures(nonZero);
            r.setPlugin(plugins.get(e.getKey()));
            // The headline correlation is whichever of the two has the larger magnitude, with
            // Pearson chosen on a tie. It is set before getAdvice is called on the finished
            // recommendation.
            r.setCorrelation(Math.abs(r.getSpearmansCorrelation()) > Math.abs(r.getPearsonsCorrelation()) ? r.getSpearmansCorrelation() : r.getPearsonsCorrelation());
            r.setText(CorrelationsUtil.getAdvice(r));
            recs.add(r);
        }
        return recs;
    }

    /** Constant data gives NaN, which counts as no correlation. */
    private static Double correlation(double value) {
        return Double.isNaN(value) ? 0.0 : value;
    }
}
