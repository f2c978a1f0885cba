package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.CoraWorkBook;
import cora.model.GoogleResult;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.CriticalValuesUtil;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Chart;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.charts.AxisCrosses;
import org.apache.poi.ss.usermodel.charts.AxisPosition;
import org.apache.poi.ss.usermodel.charts.ChartAxis;
import org.apache.poi.ss.usermodel.charts.ChartDataSource;
import org.apache.poi.ss.usermodel.charts.ChartLegend;
import org.apache.poi.ss.usermodel.charts.DataSources;
import org.apache.poi.ss.usermodel.charts.LegendPosition;
import org.apache.poi.ss.usermodel.charts.LineChartData;
import org.apache.poi.ss.usermodel.charts.LineChartSeries;
import org.apache.poi.ss.usermodel.charts.ValueAxis;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * A report for individual numbers of all quantitative factors.
 * 
 * For each factor, there is a chart.
 * The trend line is computed and plotted as its own series
 * instead of using an Excel trend line.
 */
public class ChartsReport {

    /**
     * Generates full charts report of all numeric factors.
     *
     * @param search the search object.
     * @param cwb    the workbook generator.
     */
    public static void makeReport(Search search, CoraWorkBook cwb) {

        // Update user phase
        LogUtil.highlight("Creating Charts Report");
        PhaseUtil.reportName = "Charts Report";
        PhaseUtil.updateReportPhase();

        // If enabled...
        if (PrefsUtil.getEnableCharts()) {
            // Any exception in the body below abandons the remaining factors, but the phase reset
            // after the catch still runs.
            try {

                // Match search results to google results by url.
                Map<GoogleResult, SearchResult> grsrMap = new ConcurrentHashMap<>();
                for (GoogleResult gr : CoraData.serp.getResults()) {
                    boolean found = false;
                    for (SearchResult sr : CoraData.serp.getSearchResults()) {
                        // Every search result is checked, so when two share a URL the later one
                        // replaces the earlier in the map.
                        if (sr.getUrl().equals(gr.getUrl())) {
                            grsrMap.put(gr, sr);
                            found = true;
                        }
                    }
                }

                // Get reference to sheet
                Sheet sheet = cwb.getCharts2Sheet();
                // x is the next row to write on the charts sheet. Every createRow below uses it,
                // and it only grows.
                Integer x = cwb.getCharts2SheetRowCursor();

                // Section title
                Row row = sheet.createRow(x);
                Cell c = row.createCell(0);
                c.setCellValue("Charts Report");
                c.setCellStyle(cwb.headingStyle);
                c = row.createCell(3);
                c.setCellValue("Note: Excel charts might not work in Numbers, Open Office, or Google Sheets.");

                // Increment row
                x++;
                // Two empty spacer rows separate the title from the first factor. x ends on the
                // second, which the first heading replaces.
                row = sheet.createRow(x);
                x++;
                row = sheet.createRow(x);

                // Convert tracked domain result number to page number
                // Every tenth result is a new page.
                // The math bin here will always bin result = [1-10] to page = 1
                Integer trackedResultNumber = Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", ""));
                // Example: "Result 23" gives 23 / 10.0 = 2.3, ceiled to page 3, while "Result 10"
                // stays on page 1. Text that is not a number after removing the prefix throws
                // NumberFormatException, and the outer catch then skips the whole report.
                Integer trackedPageNumber = Double.valueOf(Math.ceil(trackedResultNumber / 10.0)).intValue();

                // For each quantitative factor, plot to excel chart
                for (CoraPlugin plugin : CoraData.plugins) {

                    // Get name
                    String factorId = plugin.getCode();
                    String factorName = plugin.getNewDisplayName();

                    // measures holds raw values, and measuresPage bins every ten for average
                    List<Double> measures = new CopyOnWriteArrayList<>();
                    List<Double> measuresPage = new CopyOnWriteArrayList<>();

                    // Get measures in search results
                    // Missing values are stored as 0.
                    for (GoogleResult gr : CoraData.serp.getResults()) {

                        // Get search result from map
                        SearchResult sr = grsrMap.get(gr);
                        // A result with no matched search result or no data is skipped rather than
                        // stored as 0. Later measures then move up one position, so positions in
                        // measures match SERP rank only when every result has data.
                        if (sr != null && sr.getData() != null) {

                            // Get data value
                            // It may be a double or integer, depending on plugin
                            Map<String, Object> data = sr.getData();
                            String dataKey = plugin.getKey();
                            Object datum = data.get(dataKey);

                            // Plot value
                            Double value = 0d;
                            if (datum != null) {
                                if (datum.getClass().getName().equals("java.lang.Double")) {
                                    value = (Double) datum;
                                } else if (datum.getClass().getName().equals("java.lang.Integer")) {
                                    Integer integer = (Integer) datum;
                                    value = integer.doubleValue();
                                } else {
                                    LogUtil.discreetError("Unhandled Plugin Data Type: " + datum.getClass().getName());
                                    value = (Double) datum;
                                }
                            }

                            // Store value
                            measures.add(value);
                        }
                    }

                    // Bin every 10 and calculate averages.
                    // This results in measures becomes measures page.
                    // Does not track if there are negative values.
                    // Trends may resolve to negative value when there are negative sr.
                    Double max = 0d;
                    Double sum = 0d;
                    Integer count = 0;
                    for (Double m : measures) {
                        count++;
                        sum += m;
                        if (m > max) {
                            max = m;
                        }
                        // Only complete groups of ten become a page, each divided by exactly ten.
                        // A trailing partial group is dropped, so 95 measures give nine pages.
                        if (count % 10 == 0) {
                            measuresPage.add(sum / count);
                            count = 0;
                            sum = 0d;
                        }
                    }

                    // Is this a relevant factor at all?
                    if (max > 0d) {

                        // Set defaults for empty data
                        // Have to make sure that 10 pages are tracked, even if plugin data doesn't exist for them
                        while (measuresPage.size() < 10) {
                            // The page arrays below hold exactly ten entries, so this relies on
                            // measures giving at most ten full pages, that is 100 values.
                            measuresPage.add(0d);
                        }

                        // Set up data for measures
                        // Ranks of SERP results top to bottom
                        // The measure from the ranked results
                        double [] simpleMeasuresRanks = new double [measures.size()];
                        double [] simpleMeasures = new double [measures.size()];

                        // Same thing, but where measures are averaged for page
                        // Same thing, but for data structures that are non-primitive for null handling
                        double [] simpleMeasuresPage = new double [10];
                        Double []simpleMeasuresPageD = new Double [10];

                        // Ranks for pages used to calculate correlation
                        // Same thing, but for data structures that are non-primitive for null handling
                        double [] simpleMeasuresPageRanks = new double [10];
                        Double [] simpleMeasuresPageRanksD = new Double [10];

                        // Same thing for tracked results
                        // But only the tracked page has tracked results
                        Double [] trackedMeasuresPageD = new Double [10];

                        // Same thing for trend values
                        Double [] trendsMeasuresPageD = new Double [10];

                        // Create list of actual ranks of results and raw values
                        // We use math3 correlation utilities
                        Double trackedValue = 0d;
                        int n = 0;
                        for (Double m : measures) {
                            if (m == null) {
                                m = 0d;
                            }
                            if (m.isNaN()) {
                                m = 0d;
                            }
                            if (m.isInfinite()) {
                                m = 0d;
                            }
                            // The tracked value is taken by position in measures, so it is the
                            // tracked result's own value only when no earlier result was skipped.
                            if ((n + 1) == trackedResultNumber) {
                                trackedValue = m;
                            }
                            simpleMeasures[n] = m;
                            simpleMeasuresRanks[n] = n + 1;
                            n++;
                        }

                        // Same thing, but for page results
                        n = 0;
                        for (Double m : measuresPage) {
                            if (m == null) {
                                m = 0d;
                            }
                            if (m.isNaN()) {
                                m = 0d;
                            }
                            if (m.isInfinite()) {
                                m = 0d;
                            }
                            simpleMeasuresPage[n] = m;
                            simpleMeasuresPageD[n] = m;
                            simpleMeasuresPageRanks[n] = n + 1;
                            simpleMeasuresPageRanksD[n] = Integer.valueOf(n + 1).doubleValue();
                            n++;
                        }

                        // Same thing, but for tracked values
                        // One of these is the actual tracked value, the rest are 0d
                        n = 0;
                        for (Double m : measuresPage) {
                            // If the tracked page is beyond ten, every entry stays 0 and the
                            // tracked series is flat.
                            if ((n + 1) == trackedPageNumber) {
                                trackedMeasuresPageD[n] = trackedValue;
                            } else {
                                trackedMeasuresPageD[n] = 0d;
                            }
                            n++;
                        }

                        // Get correlation stats
                        Double simpleMeasuresSpearmans = (new SpearmansCorrelation()).correlation(simpleMeasuresRanks, simpleMeasures);
                        Double simpleMeasuresPearsons = (new PearsonsCorrelation()).correlation(simpleMeasuresRanks, simpleMeasures);
                        Double simpleMeasuresPageSpearmans = (new SpearmansCorrelation()).correlation(simpleMeasuresPageRanks, simpleMeasuresPage);
                        Double simpleMeasuresPagePearsons = (new PearsonsCorrelation()).correlation(simpleMeasuresPageRanks, simpleMeasuresPage);

                        // What are the critical values to check significance?
                        Double simpleMeasuresCriticalValueSpearmans = CriticalValuesUtil.getSpearmansCriticalValue(simpleMeasures.length);
                        Double simpleMeasuresCriticalValuePearsons = CriticalValuesUtil.getPearsonsCriticalValue(simpleMeasures.length);
                        Double simpleMeasuresPageCriticalValueSpearmans = CriticalValuesUtil.getSpearmansCriticalValue(simpleMeasuresPage.length);
                        Double simpleMeasuresPageCriticalValuePearsons = CriticalValuesUtil.getPearsonsCriticalValue(simpleMeasuresPage.length);

                        // What are the results of the significance checks?
                        Boolean simpleMeasuresIsSignificantSpearmans = Math.abs(simpleMeasuresSpearmans) >= simpleMeasuresCriticalValueSpearmans;
                        Boolean simpleMeasuresIsSignificantPearsons = Math.abs(simpleMeasuresPearsons) >= simpleMeasuresCriticalValuePearsons;
                        Boolean simpleMeasuresPageIsSignificantSpearmans = Math.abs(simpleMeasuresPageSpearmans) >= simpleMeasuresPageCriticalValueSpearmans;
                        Boolean simpleMeasuresPageIsSignificantPearsons = Math.abs(simpleMeasuresPagePearsons) >= simpleMeasuresPageCriticalValuePearsons;

                        // Take the lower of both correlations for display.
                        // Not technically correct, but for purpose of our user, it is an approximation.
                        Double bestOfBoth = simpleMeasuresPearsons < simpleMeasuresSpearmans ? simpleMeasuresPearsons : simpleMeasuresSpearmans;
                        Double bestOfBothByPage = simpleMeasuresPagePearsons < simpleMeasuresPageSpearmans ? simpleMeasuresPagePearsons : simpleMeasuresPageSpearmans;

                        // Significant if either correlation is significant
                        Boolean bestOfBothIsSignificant = simpleMeasuresIsSignificantSpearmans || simpleMeasuresIsSignificantPearsons;
                        Boolean bestOfBothByPageIsSignificant = simpleMeasuresPageIsSignificantSpearmans || simpleMeasuresPageIsSignificantPearsons;

                        // Calculate the trend line.
                        // We want a line that follows apparent trend regardless of correlation.
                        // We also don't mind plotting the line a bit outside the range represented in the average
                        // Adding average variance to the max and subtracting from the min gives this.
                        Double overallAvg = 0d;
                        Double overallAvgDeviation = 0d;
                        Double overallMin = Double.MAX_VALUE;
                        Double overallMax = Double.MIN_VALUE;

                        // Average by page
                        double [] tempD = new double [10];
                        double sumTempD = 0d;
                        int idx = 0;
                        for (Double d : simpleMeasuresPageD) {

                            // Filter for null, inf or nan
                            if (d == null) {
                                d = 0d;
                            }
                            if (d.isNaN()) {
                                d = 0d;
                            }
                            if (d.isInfinite()) {
                                d = 0d;
                            }

                            // Increment
                            tempD[idx] = d;
                            sumTempD += d;
                            overallAvg += d;

                            // Do we have a max or min?
                            if (d > overallMax) {
                                overallMax = d;
                            }
                            if (d < overallMin) {
                                overallMin = d;
                            }

                            idx++;
                        }
                        // Dividing by ten matches the count because the padding above guarantees
                        // ten page values.
                        overallAvg = overallAvg/10;

                        // Average of variance
                        for (Double d : simpleMeasuresPageD) {

                            // Filter for null, inf or nan
                            if (d == null) {
                                d = 0d;
                            }
                            if (d.isNaN()) {
                                d = 0d;
                            }
                            if (d.isInfinite()) {
                                d = 0d;
                            }

                            // Increment
                            overallAvgDeviation += Math.abs(d - overallAvg);
                            idx++;
                        }
                        overallAvgDeviation = overallAvgDeviation/10;
                        // Example: a page mean of 5 and a deviation of 2 give slope 0.4 and
                        // offset 3, so page 1 plots 3.4 and page 10 plots 7.0. When Spearman
                        // by page is negative, the sign flips and the offset becomes 7, giving 6.6
                        // down to 3.0.
                        Double slope = (simpleMeasuresPageSpearmans < 0 ? -1d : 1d)*((overallAvg + overallAvgDeviation) - (overallAvg - overallAvgDeviation))/10;
                        // A NaN Spearman value compares false against zero, so it yields the
                        // rising line.
                        Double offset = simpleMeasuresPageSpearmans < 0 ? (overallAvg + overallAvgDeviation) : (overallAvg - overallAvgDeviation);

                        // Calculate trends from slope
                        for (int i = 0; i < 10; i++) {
                            if (i < simpleMeasuresPageRanks.length) {
                                Double trend = slope*simpleMeasuresPageRanks[i] + offset;
                                if (trend == null || trend.isNaN() || trend.isInfinite()) {
                                    trend = 0d;
                                }
                                trendsMeasuresPageD[i] = trend;
                            }
                        }

                        // Plot headings
                        row = sheet.createRow(x);
                        Cell c1 = row.createCell(0);
                        Cell c2 = row.createCell(4);
                        Cell c3 = row.createCell(7);

                        // Plot headings values for factor
                        c1.setCellValue(factorId);
                        c2.setCellValue(factorName);
                        // This shows the ceiling of the page 1 average as a whole number.
                        c3.setCellValue(Double.valueOf(Math.ceil(simpleMeasuresPage[0])).intValue());

                        // Set styling
                        c1.setCellStyle(cwb.headingStyle);
                        c2.setCellStyle(cwb.headingStyle);
                        c3.setCellStyle(cwb.headingStyle);

                        // Increment the row
                        x++;

                        // Table header for averages by page
                        row = sheet.createRow(x);
                        c1 = row.createCell(0);
                        c2 = row.createCell(1);
                        c1.setCellValue("Page");
                        c2.setCellValue("Avg Value");

                        // Rows of page values
                        Integer firstRowByPage = x + 1;
                        Integer lastRowByPage = firstRowByPage;
                        int ord = 0;
                        for (double d : simpleMeasuresPage) {
                            ord++;
                            x++;
                            lastRowByPage =  x;
                            row = sheet.createRow(x);
                            c1 = row.createCell(0);
                            c2 = row.createCell(1);
                            c1.setCellValue(ord);
                            c2.setCellValue(d);
                            c1.setCellStyle(cwb.integerStyle);
                            c2.setCellStyle(cwb.doubleStyle);
                        }

                        // Correlation title
                        x++;
                        row = sheet.createRow(x);
                        c1 = row.createCell(4);
                        c1.setCellValue("Best of Both By Page: " + CoraContext.df.format(bestOfBothByPage));
                        if (bestOfBothByPageIsSignificant) {
                            c1.setCellStyle(cwb.orangeBackgroundStyle);
                        }
                        c3 = row.createCell(6);
                        c3.setCellValue("Best of Both: " + CoraContext.df.format(bestOfBoth));
                        if (bestOfBothIsSignificant) {
                            c3.setCellStyle(cwb.orangeBackgroundStyle);
                        }

                        // Tracked value
                        Cell c5 = row.createCell(8);
                        c5.setCellValue("Tracked: " + CoraContext.df.format(trackedValue));

                        // Goal
                        Cell c6 = row.createCell(9);
                        Double goal =  CoraData.goals.get(factorId);
                        // A factor with no goal entry shows "Goal: 0".
                        if (goal == null || goal.isNaN() || goal.isInfinite()) {
                            goal = 0d;
                        }
                        c6.setCellValue("Goal: " + CoraContext.df.format(goal));

                        // Spacing
                        x++;
                        row = sheet.createRow(x);
                        x++;
                        // x is left on this empty row, so the next factor's heading row is created
                        // over it and replaces it.
                        row = sheet.createRow(x);

                        // Build data sources
                        ChartDataSource<Number> trackedByPage = DataSources.fromArray(trackedMeasuresPageD);
                        ChartDataSource<Number> pagesRanks = DataSources.fromArray(simpleMeasuresPageRanksD);
                        ChartDataSource<Number> valuesByPage = DataSources.fromArray(simpleMeasuresPageD);
                        ChartDataSource<Number> trendByPage = DataSources.fromArray(trendsMeasuresPageD);

                        // A chart failure is logged here and only this factor's chart is lost. The
                        // table and labels already written stay, and the loop moves on to the next
                        // factor.
                        try {
                            // Get drawing
                            XSSFDrawing drawing = ((XSSFSheet) sheet).createDrawingPatriarch();

                            // relative anchor to set chart position/size
                            ClientAnchor anchor = drawing.createAnchor(0, 0, 0, 0, 4,
                                    firstRowByPage, 11,
                                    lastRowByPage);

                            // create
                            Chart chart = drawing.createChart(anchor);

                            // define legend position
                            ChartLegend legend = chart.getOrCreateLegend();
                            legend.setPosition(LegendPosition.TOP_RIGHT);

                            // create data
                            LineChartData data = chart.getChartDataFactory().createLineChartData();

                            // define axis
                            ChartAxis bottomAxis = chart.getChartAxisFactory().createCategoryAxis(AxisPosition.BOTTOM);
                            ValueAxis leftAxis = chart.getChartAxisFactory().createValueAxis(AxisPosition.LEFT);
                            // AUTO_ZERO makes the category axis cross the value axis at zero where
                            // the range includes it, so negative trend values plot below it.
                            leftAxis.setCrosses(AxisCrosses.AUTO_ZERO);

                            // create series
                            LineChartSeries trendSeries = data.addSeries(pagesRanks, trendByPage);
                            trendSeries.setTitle("Trend Line");

                            LineChartSeries trackedSeries = data.addSeries(pagesRanks, trackedByPage);
                            trackedSeries.setTitle("Tracked Domain");

                            LineChartSeries xsSeries = data.addSeries(pagesRanks, valuesByPage);
                            xsSeries.setTitle(" Average By Page");

                            // plot it
                            chart.plot(data, bottomAxis, leftAxis);

                        } catch (Exception e) {
                            LogUtil.error("CHART ERROR:", e);
                        }

                        // If not sufficient correlation, hide rows
                        if (!bestOfBothByPageIsSignificant && !bestOfBothIsSignificant) {
                            // firstRowByPage - 2 is this factor's heading row. Hiding runs through
                            // the last spacing row, so the whole block collapses when neither the
                            // raw nor the page correlation is significant.
                            for (int bb = firstRowByPage - 2; bb <= x; bb++) {
                                Row r2 = sheet.getRow(bb);
                                if (r2 == null) {
                                    // getRow returns null for rows never created, and
                                    // setZeroHeight needs a Row object.
                                    sheet.createRow(bb);
                                    r2 = sheet.getRow(bb);
                                }
                                if (r2 != null) {
                                    r2.setZeroHeight(true);
                                }
                            }
                        }
                    }
                }

                // Size columns
                sheet.setColumnWidth(0, 10240);
                // Column widths are in 1/256ths of a character, so 10240 is 40 characters.
                ExcelUtil.autosize(sheet, 2);
                sheet.setColumnWidth(4, 10240);
                ExcelUtil.autosize(sheet, 5);
                ExcelUtil.autosize(sheet, 6);
                ExcelUtil.autosize(sheet, 7);
                ExcelUtil.autosize(sheet, 8);

                // Store sheet row cursor
                cwb.setCharts2SheetRowCursor(x);

            } catch (Exception e) {
                LogUtil.error("Charts Report Error:", e);
            }
        }

        // Update user phase
        PhaseUtil.reportName = "";
        PhaseUtil.updateReportPhase();
        LogUtil.highlight("Charts Report done.");
    }
}
