/*
 * Builds the Deficits report. It collects the .xlsx files in the folder stored by PrefsUtil, reads
 * Deficit entries from each through CoraJson, and keeps per-factor counts, totals and maxima in
 * three maps keyed by factor name. From these it writes an HTML table ranked by entry count and
 * shows it in the content view. report() runs on a worker thread, so every change to a control
 * goes through Platform.runLater.
 */
package cora.trends.task;

import cora.trends.GlobalContext;
import cora.trends.model.Deficit;
import cora.trends.util.CoraJson;
import cora.trends.util.PrefsUtil;
import cora.util.LogUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class DeficitReportTask extends Task {
    @Override
    protected Object call() throws Exception {
        return true;
    }

    /**
     * Returns a new Task on each call, because a JavaFX Task can run only once; that Task's call
     * runs report() and then yields true.
     */
    public Task createWorker() {
        return new Task() {
            @Override protected Object call() throws Exception{
                report();
                return true;
            }
        };
    }

    public void report() {
        File folder = new File(PrefsUtil.getCoraTrendsFolder());
        String[] files = folder.list();
        // Names are kept only if they end in .xlsx and do not start with ~, which drops Office
        // lock files such as ~$name.xlsx; the contains check keeps each name only once.
        final List<String> list = new CopyOnWriteArrayList<String>();
        for(String filename : files) {
            if(!filename.endsWith(".xlsx")
                    || list.contains(filename)
                    || filename.startsWith("~")) {
                continue;
            }
            list.add(filename);
        }

        // This is the file count, not the entry count, and it serves as the denominator of the %
        // column and the number in the heading.
        final Integer numSamples = list.size();
        final List<String> samplesDone = new ArrayList<String>();
        Integer x = 0;

        Map<String, Double> sampleCount = new HashMap<String, Double>();
        Map<String, Double> deficitTotal = new HashMap<String, Double>();
        Map<String, Double> deficitMax = new HashMap<String, Double>();

        for(final String filename : list){
            // Pre-increment makes the counter 1-based, and the final copy lets the Runnable
            // capture it; for file 3 of 8 the bar shows 0.375 and the label reads "3 / 8 - name".
            final Integer finalX = ++x;
            LogUtil.log(finalX + "/" + list.size() + " - " + filename);
            Platform.runLater(new Runnable(){
                @Override
                public void run(){
                    GlobalContext.progressBar.setProgress(finalX.doubleValue() / Integer.valueOf(list.size()).doubleValue());
                    GlobalContext.statusLabel.setText(finalX + " / " + list.size() + " - " + filename);
                }
            });

            File file = new File(folder, filename);
            List<Deficit> deficits = CoraJson.getRoadmapDataFromFile(file);
            for(Deficit d : deficits) {
                Double deficit = d.getDeficit();
                String factor = d.getFactorName();
                // Counts are kept as Double so averages and percentages divide without casts; a
                // factor listed twice in one file counts twice.
                if(sampleCount.containsKey(factor)) {
                    sampleCount.put(factor, sampleCount.get(factor) + 1);
                } else {
                    sampleCount.put(factor, 1d);
                }
                // The first entry for a factor seeds both its max and its total; for deficits 2.0,
                // 5.0 and 3.0 the maps end at count 3, max 5.0 and total 10.0.
                if(deficitMax.containsKey(factor)) {
                    if(deficit > deficitMax.get(factor)) {
                        deficitMax.put(factor, deficit);
                    }
                } else {
                    deficitMax.put(factor, deficit);
                }
                if(deficitTotal.containsKey(factor)) {
                    deficitTotal.put(factor, deficitTotal.get(factor) + deficit);
                } else {
                    deficitTotal.put(factor, deficit);
                }
            }
        }

        String css = "<style>\n";
        css += ".heading{ background-color: black; color:#dddddd; font-weight:bold;text-align:center; }\n";
        css += ".heading td{padding:4px;}\n";
        css += ".datarow:nth-child(even) { background-color: #f2f2f2 }\n";
        css += "body{font-family:arial;}";
        css += "table{cellspacing:0; cellpadding:0;width:100%;border-collapse:collapse;}\n";
        css += "td{font-family:arial;font-size:18px;}\n";
        css += "h1{font-size:16px;}\n";
        css += ".right{text-align:right;}\n";
        css += ".center{text-align:center;}\n";
        css += "</style>\n";
        String html = "<html>\n<head>\n" + css + "</head>\n<body>\n";
        html += "<h3>This aggregate was created from " + numSamples + " keywords.</h3>\n";
        html += "<table>\n";
        String row = "<tr class=\"heading\">\n";
        row += "<td class=\"center\">Rank</td>\n";
        row += "<td class=\"center\">Factor</td>\n";
        row += "<td class=\"center\">Samples</td>\n";
        row += "<td class=\"center\">%</td>\n";
        row += "<td class=\"center\">Avg Deficit</td>\n";
        row += "<td class=\"center\">Max Deficit</td>\n";
        row += "</tr>\n";
        html += row;

        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        DecimalFormat df0 = new DecimalFormat();
        df0.setMinimumFractionDigits(0);
        df0.setMaximumFractionDigits(0);
        Map<String,Double> avgDeficit = new HashMap<String,Double>();
        // Every factor in sampleCount also has a total; with the numbers above the average is 10.0
        // / 3, which prints as 3.33.
        for(String factor : sampleCount.keySet()) {
            Double factorSamples = sampleCount.get(factor);
            Double avg = deficitTotal.get(factor) / factorSamples;
            avgDeficit.put(factor, avg);
        }

        // Ranks factors by sample count, highest first, not by deficit; ties keep the HashMap's
        // iteration order because the sort is stable.
        Map<String, Double> sort = sortByValue(sampleCount);
        int id = 0;
        for(String factor : sort.keySet()) {
            // Blank names are skipped before id increments, so ranks stay consecutive.
            if(factor.trim().isEmpty()) {
                continue;
            }
            id++;
            Double factorSamples = sampleCount.get(factor);

            row = "<tr class=\"datarow\">\n";
            row += "<td class=\"center\">" + id + "</td>\n";
            row += "<td style=\"color:#000077;\">" + factor + "</td>\n";
            row += "<td class=\"center\" style=\"color:#bbbbbb;\">" + sampleCount.get(factor).intValue() + "</td>\n";
            // Share of files: 6 entries over 8 files prints as 75%.
            row += "<td class=\"right\">" + df0.format(100d * sampleCount.get(factor) / numSamples) + "%</td>\n";
            row += "<td class=\"right\">" + df.format(avgDeficit.get(factor)) + "</td>\n";
            // The regex drops a trailing .00, so a max of 5.00 prints as 5 while 5.50 stays 5.50.
            row += "<td class=\"right\" style=\"color:#bbbbbb;\">" + df.format(deficitMax.get(factor)).replaceAll("\\.00", "") + "</td>\n";
            row += "</tr>\n";
            html += row;
        }
        html += "</table>\n";
        html += "</body>\n</html>\n";
        final String finalHtml = html;

        LogUtil.log("Report created.");
        // Loading the content and resetting the bar and label must happen on the JavaFX thread.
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
     * Returns a LinkedHashMap that iterates in descending value order, because the comparator
     * compares o2 to o1 and the LinkedHashMap keeps insertion order; values must be Comparable or
     * compare throws ClassCastException.
     */
    private static <K, V> Map<K, V> sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(map.entrySet());
        Collections.sort(list, new Comparator<Object>() {
            @SuppressWarnings("unchecked")
            public int compare(Object o1, Object o2) {
                return ((Comparable<V>) ((Map.Entry<K, V>) (o2)).getValue()).compareTo(((Map.Entry<K, V>) (o1)).getValue());
            }
        });

        Map<K, V> result = new LinkedHashMap<K, V>();
        for (Iterator<Map.Entry<K, V>> it = list.iterator(); it.hasNext();) {
            Map.Entry<K,V> entry = it.next();
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
