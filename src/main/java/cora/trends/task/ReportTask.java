/*
 * Builds the Correlations report inside a worker Task: every .xlsx in the Cora Trends folder is
 * read through CoraJson, and each Overview row becomes a Sample. Samples are grouped by factor ID
 * and averaged, and the sorted rows are rendered as an HTML table. Progress and the finished page
 * reach progressBar, statusLabel and contentWebView only through Platform.runLater, because
 * report() runs off the FX thread.
 */
package cora.trends.task;

import cora.diff.util.NumberUtil;
import cora.trends.GlobalContext;
import cora.trends.model.Sample;
import cora.trends.util.CoraJson;
import cora.trends.util.PrefsUtil;
import cora.util.LogUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.concurrent.Task;

/**
 * The Correlations report: reads the Overview factor rows of every .xlsx report in the chosen
 * folder, one Sample per factor and report, and shows per factor its average correlation (most
 * negative, the strongest, first) with the averages of its page-one values, in contentWebView.
 */
public class ReportTask extends Task {
    /**
     * Returns true at once; running this object itself as a Task reads no files.
     */
    @Override
    protected Object call() throws Exception {
        return true;
    }

    /**
     * GoButtonHandler runs the Task returned here. This object's own call() does no report work.
     */
    public Task createWorker() {
        return new Task() {
            @Override protected Object call() throws Exception {
                report();
                return true;
            }
        };
    }

    public void report() {
        // The folder comes from the Cora Trends preference, which falls back to the main program's
        // output directory.
        File folder = new File(PrefsUtil.getCoraTrendsFolder());
        String[] files = folder.list();
        final List<String> list = new CopyOnWriteArrayList<String>();
        for (String filename : files) {
            // Keeps only .xlsx names, once each. It skips names beginning with "~", such as the
            // owner files Excel writes beside an open workbook.
            if (!filename.endsWith(".xlsx") || list.contains(filename) || filename.startsWith("~")) {
                continue;
            }
            list.add(filename);
        }

        // Insertion order keeps factors in the order first seen, which decides ties in the stable
        // sort below.
        Map<String, List<Sample>> samples = new LinkedHashMap<String, List<Sample>>();
        int x = 0;
        for (final String filename : list) {
            // Position is 1-based: the 3rd of 8 files sets the bar to 3 / 8 = 0.375.
            final int finalX = ++x;
            LogUtil.log(finalX + "/" + list.size() + " - " + filename);
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    GlobalContext.progressBar.setProgress((double) finalX / list.size());
                    GlobalContext.statusLabel.setText(finalX + " / " + list.size() + " - " + filename);
                }
            });
            // Each record maps an Overview heading to that row's cell text, so the keys below must
            // match the report's headings exactly.
            for (Map<String, String> rec : CoraJson.getOverviewDataFromFile(new File(folder, filename)).getData()) {
                Sample s = new Sample();
                s.setFactorId(rec.get("Factor ID"));
                s.setFactorName(rec.get("Factor Name"));
                s.setCorrelation(NumberUtil.parse(rec.get("Best of Both Correlation")));
                s.setPage1avg(NumberUtil.parse(rec.get("Page 1 Avg")));
                s.setOverallMax(NumberUtil.parse(rec.get("Overall Max")));
                s.setPracticalMax(NumberUtil.parse(rec.get("Goal")));
                // The page-one maximum is the largest of Result 1 to Result 10, starting from 0.0:
                // results 3, 7 and 5 give 7, and all-negative results give 0.0.
                Double page1max = 0.0;
                for (int i = 1; i <= 10; i++) {
                    page1max = Math.max(page1max, NumberUtil.parse(rec.get("Result " + i)));
                }
                s.setPage1max(page1max);
                // Groups by factor ID; a list is created with its first sample, so every group has
                // at least one entry and n below is never zero.
                samples.computeIfAbsent(s.getFactorId(), k -> new ArrayList<Sample>()).add(s);
            }
        }

        // One row per factor: name, count, average correlation, page 1 avg, page 1 max, goal, and
        // the highest overall max.
        List<Object[]> rows = new ArrayList<Object[]>();
        // Sums, then divides by n, so correlations -0.2 and -0.4 give -0.3; max starts at 0, so
        // all-negative overall maxima give 0.
        for (List<Sample> group : samples.values()) {
            double corr = 0, p1avg = 0, p1max = 0, goal = 0, max = 0;
            for (Sample s : group) {
                corr += s.getCorrelation();
                p1avg += s.getPage1avg();
                p1max += s.getPage1max();
                goal += s.getPracticalMax();
                max = Math.max(max, s.getOverallMax());
            }
            int n = group.size();
            // The first sample stands in for the group, so its factor ID and name head the row.
            rows.add(new Object[] {group.get(0), n, corr / n, p1avg / n, p1max / n, goal / n, max});
        }
        // Sorts ascending on the average correlation; List.sort is stable, so equal averages keep
        // first-seen order.
        rows.sort(Comparator.comparingDouble(r -> (Double) r[2]));

        // These are default-locale formats with grouping: df gives two decimals, df3 three and df0
        // none, so df shows 1234.5 as 1,234.50.
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        DecimalFormat df3 = new DecimalFormat();
        df3.setMinimumFractionDigits(3);
        df3.setMaximumFractionDigits(3);
        DecimalFormat df0 = new DecimalFormat();
        df0.setMaximumFractionDigits(0);

        String css = "<style>\n";
        css += ".heading{ background-color: black; color:#dddddd; font-weight:bold;text-align:center; }\n";
        css += ".heading td{padding:4px;}\n";
        css += ".datarow:nth-child(even) { background-color: #f2f2f2 }\n";
        css += "body{font-family:arial;}";
        css += "table{cellspacing:0; cellpadding:0;width:100%;border-collapse:collapse;}\n";
        css += "td{font-family:arial;font-size:18px;}\n";
        css += ".right{text-align:right;}\n";
        css += ".center{text-align:center;}\n";
        css += "</style>\n";
        StringBuilder html = new StringBuilder("<html>\n<head>\n" + css + "</head>\n<body>\n");
        // The count is the number of report files read.
        html.append("<h3>This aggregate was created from " + list.size() + " keywords.</h3>\n<table>\n");
        html.append("<tr class=\"heading\"><td>Rank</td><td>Factor ID</td><td>Factor</td><td>Samples</td><td>%</td>"
                + "<td>Avg Correlation</td><td>Avg Page 1 Avg</td><td>Avg Page 1 Max</td><td>Avg Goal</td><td>Overall Max</td></tr>\n");
        int id = 0;
        for (Object[] r : rows) {
            Sample s = (Sample) r[0];
            int n = (Integer) r[1];
            // The % column is the share of reports that carry the factor, so 3 of 12 gives 25%.
            // Names and IDs are escaped because they come from the workbooks.
            html.append("<tr class=\"datarow\"><td class=\"center\">" + (++id) + "</td>"
                    + "<td class=\"center\">" + escapeHtml(s.getFactorId()) + "</td>"
                    + "<td style=\"color:#000077;\">" + escapeHtml(s.getFactorName()) + "</td>"
                    + "<td class=\"center\">" + n + "</td>"
                    + "<td class=\"right\">" + df0.format(100d * n / list.size()) + "%</td>"
                    + "<td class=\"right\">" + df3.format(r[2]) + "</td>"
                    + "<td class=\"right\">" + df.format(r[3]) + "</td>"
                    + "<td class=\"right\">" + df.format(r[4]) + "</td>"
                    + "<td class=\"right\">" + df.format(r[5]) + "</td>"
                    + "<td class=\"right\">" + df.format(r[6]) + "</td></tr>\n");
        }
        html.append("</table>\n</body>\n</html>\n");
        final String finalHtml = html.toString();

        LogUtil.log("Report created.");
        // runLater tasks run in order, so this page load and reset come after every progress
        // update queued above.
        Platform.runLater(new Runnable() {
            public void run() {
                GlobalContext.contentWebView.getEngine().loadContent(finalHtml);
                GlobalContext.progressBar.setProgress(0d);
                GlobalContext.statusLabel.setText("");
            }
        });
        LogUtil.log("done.");
    }

    /**
     * Null gives "". The & is replaced first so the entities added after it are not escaped again:
     * a<b becomes a&lt;b.
     */
    private static String escapeHtml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
