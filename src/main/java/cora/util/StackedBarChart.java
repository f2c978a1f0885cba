/*
 * Draws a two-series stacked column chart on an XSSF sheet that shows, for each ranking factor, a
 * current value and a deficit taken from two maps keyed by factor name. It uses the POI XDDF API
 * to create the anchor, legend and axes, then the category and value sources, then the plotted bar
 * data. After plotting it sets overlap, stacking and direction, and solidFillSeries colours each
 * series by its index.
 */
package cora.util;

import cora.CoraWorkBook;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xddf.usermodel.PresetColor;
import org.apache.poi.xddf.usermodel.XDDFColor;
import org.apache.poi.xddf.usermodel.XDDFShapeProperties;
import org.apache.poi.xddf.usermodel.XDDFSolidFillProperties;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.BarGrouping;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.LegendPosition;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFChartLegend;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFNumericalDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class StackedBarChart {
    /**
     * Requires sheet to be an XSSFSheet; every exception inside, including a failed cast or a null
     * map, is caught and logged, so the method returns normally and may leave a partly built
     * chart.
     */
    public static void stackedBarChart(CoraWorkBook cwb, Sheet sheet, Map<String, Double> trackedValuesMap, Map<String, Double> deficitsValuesMap) throws FileNotFoundException, IOException {
        try {
            // createDrawingPatriarch returns the sheet's drawing, creating it when absent, so
            // repeated calls add further charts to the same drawing.
            XSSFDrawing drawing = ((XSSFSheet)sheet).createDrawingPatriarch();
            // Zero offsets put the top-left corner at column index 2, row index 1 and the
            // bottom-right at column index 13, row index 24, so the chart runs from cell C2 to the
            // top-left of N25.
            XSSFClientAnchor anchor =
                    drawing.createAnchor(0, 0, 0, 0, (short)2, 1, (short)13, 24);
            XSSFChart chart = drawing.createChart(anchor);
            chart.setTitleText("");
            chart.setTitleOverlay(false);
            XDDFChartLegend legend = chart.getOrAddLegend();
            legend.setPosition(LegendPosition.TOP_RIGHT);
            XDDFCategoryAxis bottomAxis = chart.createCategoryAxis(AxisPosition.BOTTOM);
            XDDFValueAxis leftAxis = chart.createValueAxis(AxisPosition.LEFT);
            // The 13 categories begin and end with an empty label whose values are fixed at 0.0,
            // padding the chart on both sides; index i here labels index i of both value arrays,
            // so all three must keep the same length and order.
            String[] factorTypes = new String[] {"", "Meta", "Size", "Structure", "Keywords", "Entities", "LSI", "Page Links", "Backlinks", "Schema", "Social", "Other", ""};
            // A factor missing from the map plots as 0.0 and map keys not named here are ignored,
            // e.g. {Meta=3.0} gives 3.0 at index 1 and 0.0 everywhere else.
            Double[] trackedValues = new Double[] {
                    0.0d,
                    trackedValuesMap.get("Meta")==null?0.0d:trackedValuesMap.get("Meta"),
                    trackedValuesMap.get("Size")==null?0.0d:trackedValuesMap.get("Size"),
                    trackedValuesMap.get("Structure")==null?0.0d:trackedValuesMap.get("Structure"),
                    trackedValuesMap.get("Keywords")==null?0.0d:trackedValuesMap.get("Keywords"),
                    trackedValuesMap.get("Entities")==null?0.0d:trackedValuesMap.get("Entities"),
                    trackedValuesMap.get("LSI")==null?0.0d:trackedValuesMap.get("LSI"),
                    trackedValuesMap.get("Page Links")==null?0.0d:trackedValuesMap.get("Page Links"),
                    trackedValuesMap.get("Backlinks")==null?0.0d:trackedValuesMap.get("Backlinks"),
                    trackedValuesMap.get("Schema")==null?0.0d:trackedValuesMap.get("Schema"),
                    trackedValuesMap.get("Social")==null?0.0d:trackedValuesMap.get("Social"),
                    trackedValuesMap.get("Other")==null?0.0d:trackedValuesMap.get("Other"),
                    0.0d
            };
            Double[] deficits = new Double[] {
                    0.0d,
                    deficitsValuesMap.get("Meta")==null?0.0d:deficitsValuesMap.get("Meta"),
                    deficitsValuesMap.get("Size")==null?0.0d:deficitsValuesMap.get("Size"),
                    deficitsValuesMap.get("Structure")==null?0.0d:deficitsValuesMap.get("Structure"),
                    deficitsValuesMap.get("Keywords")==null?0.0d:deficitsValuesMap.get("Keywords"),
                    deficitsValuesMap.get("Entities")==null?0.0d:deficitsValuesMap.get("Entities"),
                    deficitsValuesMap.get("LSI")==null?0.0d:deficitsValuesMap.get("LSI"),
                    deficitsValuesMap.get("Page Links")==null?0.0d:deficitsValuesMap.get("Page Links"),
                    deficitsValuesMap.get("Backlinks")==null?0.0d:deficitsValuesMap.get("Backlinks"),
                    deficitsValuesMap.get("Schema")==null?0.0d:deficitsValuesMap.get("Schema"),
                    deficitsValuesMap.get("Social")==null?0.0d:deficitsValuesMap.get("Social"),
                    deficitsValuesMap.get("Other")==null?0.0d:deficitsValuesMap.get("Other"),
                    0.0d
            };
            XDDFDataSource<String> factorType = XDDFDataSourcesFactory.fromArray(factorTypes);
            XDDFNumericalDataSource<Double> trackedValue = XDDFDataSourcesFactory.fromArray(trackedValues);
            XDDFNumericalDataSource<Double> deficit = XDDFDataSourcesFactory.fromArray(deficits);
            XDDFChartData data = chart.createData(ChartTypes.BAR, bottomAxis, leftAxis);
            // Both series share the factor categories and are indexed in the order added, which
            // the solidFillSeries calls rely on: 0 is tracked, 1 is deficit.
            XDDFChartData.Series series1 = data.addSeries(factorType, trackedValue);
            series1.setTitle("Current Tuning", null);
            XDDFChartData.Series series2 = data.addSeries(factorType, deficit);
            series2.setTitle("Deficit", null);
            data.setVaryColors(true);
            solidFillSeries(data, 0, PresetColor.LIGHT_GREEN);
            solidFillSeries(data, 1, PresetColor.LIGHT_CORAL);
            // plot writes the series into the chart XML, so the bar chart element read on the next
            // line exists only after this call.
            chart.plot(data);
            // Full overlap so the two series stack on the same bar
            chart.getCTChart().getPlotArea().getBarChartArray(0).addNewOverlap().setVal((byte)100);
            // The cast holds because createData received ChartTypes.BAR; stacking draws each
            // deficit on top of its tracked value in one column per factor.
            XDDFBarChartData bar = (XDDFBarChartData) data;
            bar.setBarGrouping(BarGrouping.STACKED);
            bar.setBarDirection(BarDirection.COL);
        } catch (Exception e) {
            LogUtil.error("Stacked Bar Chart Error:", e);
        }
    }
    /**
     * Replaces only the fill of the series at index, keeping its other shape properties or
     * creating a new set when it has none; an index past the added series makes getSeries throw.
     */
    private static void solidFillSeries(XDDFChartData data, int index, PresetColor color) {
        XDDFSolidFillProperties fill = new XDDFSolidFillProperties(XDDFColor.from(color));
        XDDFChartData.Series series = data.getSeries(index);
        XDDFShapeProperties properties = series.getShapeProperties();
        if (properties == null) {
            properties = new XDDFShapeProperties();
        }
        properties.setFillProperties(fill);
        series.setShapeProperties(properties);
    }
}
