/*
 * Builds a per-theme table from the shared CoraData search results and appends it to the
 * workbook's themes sheet. For each theme it counts its ranks and computes the Spearman
 * correlation between result position and whether the theme appears there. It also joins the
 * theme's hosts and ranks into comma lists, and all four values go into maps keyed by theme. The
 * sheet gets a heading row, then one row per theme in the order SortUtil returns for the
 * correlations, starting at the sheet's row cursor, which then moves to the last row written.
 * PhaseUtil's report name is set for the run and cleared at the end.
 */
package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.GoogleResult;
import cora.util.CriticalValuesUtil;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.SortUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class WordPressThemeReport {

	/*
	 * Theme
	 * Count
	 * Correlation
	 * Hosts 
	 * Ranks
	 */
	public static void makeReport(CoraWorkBook cwb){

		LogUtil.highlight("Creating WordPress Theme Report");

		PhaseUtil.reportName = "WordPress Theme Report";
		PhaseUtil.updateReportPhase();

		double[] rankPositions = new double[CoraData.serp.getResults().size()];
		for(int i=0; i<CoraData.serp.getResults().size(); i++) {
			// Positions are 1-based: with three results the array is [1, 2, 3].
			rankPositions[i] = ((Integer)i).doubleValue()+1;
		}

		Map<String,Double> correlation = new ConcurrentHashMap<>();
		Map<String,Integer> counts = new ConcurrentHashMap<>();
		Map<String,String> hosts = new ConcurrentHashMap<>();
		Map<String,String> rankings = new ConcurrentHashMap<>();

		Double critical = CriticalValuesUtil.getSpearmansCriticalValue(CoraData.serp.getResults().size());

		for(String theme:CoraData.themes){
			List<Double> ranks = CoraData.themeRanks.get(theme);
			counts.put(theme, ranks.size());

			double[] vec = new double[CoraData.serp.getResults().size()];
			int x = 0;
			for(GoogleResult gr:CoraData.serp.getResults()){
				if(ranks.contains(gr.getOrdinal())){
					// vec is a 0/1 indicator aligned with rankPositions, so a theme whose ranks
					// hold only the second result's ordinal gives [0, 1, 0].
					vec[x] = 1;
				} else {
					vec[x] = 0;
				}
				x++;
			}

			// A negative value means the theme sits toward the top positions, because low position
			// numbers pair with the 1s.
			double spearmans = new SpearmansCorrelation().correlation(rankPositions, vec);
			correlation.put(theme, spearmans);

			List<String> h = CoraData.themeHosts.get(theme);
			String t = "";
			String rs = "";
			for(Double d:ranks){
				if(rs.length()>0){
					rs+= ", ";
				}
				rs+= d.toString();
			}
			for(String y:h){
				if(t.length()>0){
					t+= ", ";
				}
				t+= y;
			}
			hosts.put(theme, t);
			rankings.put(theme, rs);
		}

		try {

			// Create a report on the new Sheet
			Sheet sheet = cwb.getThemesSheet();
			Integer x = cwb.getThemesSheetRowCursor();


			Row row = sheet.createRow(x);
			Cell c = row.createCell(0);
			c.setCellValue("Theme");
			c.setCellStyle(cwb.headingStyle);

			c = row.createCell(1);
			c.setCellValue("Count");
			c.setCellStyle(cwb.headingStyle);

			c = row.createCell(2);
			c.setCellValue("Correlation");
			c.setCellStyle(cwb.headingStyle);

			c = row.createCell(3);
			c.setCellValue("Hosts");
			c.setCellStyle(cwb.headingStyle);

			c = row.createCell(4);
			c.setCellValue("Ranks");
			c.setCellStyle(cwb.headingStyle);

			Set sorted = SortUtil.entriesSortedByValues(correlation);			

			for(Object me:sorted){

				String theme = (String)(((Map.Entry)me).getKey());

				Integer count = counts.get(theme);

				// Advancing before creating the row puts the first theme directly under the
				// heading and leaves x on the last row written.
				x++;

				row = sheet.createRow(x);

				c = row.createCell(0);
				c.setCellValue(theme);

				c = row.createCell(1);
				c.setCellValue(count);

				c = row.createCell(2);
				c.setCellValue(CoraContext.df.format(correlation.get(theme)));

				c = row.createCell(3);
				c.setCellValue(hosts.get(theme));

				c = row.createCell(4);
				c.setCellValue(rankings.get(theme));
			}

			ExcelUtil.autosize(sheet, 0);
			ExcelUtil.autosize(sheet, 1);
			ExcelUtil.autosize(sheet, 2);
			ExcelUtil.autosize(sheet, 3);
			ExcelUtil.autosize(sheet, 4);
			
			// Saving the last written row lets the next writer to this sheet continue below it.
			cwb.setThemesSheetRowCursor(x);

		} catch(Exception e){
			LogUtil.error("WordPress Theme Report Error:", e);
		}

		// Reached after a caught exception as well, so the phase name is reset either way.
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		LogUtil.highlight("WordPress Theme Report done.");
	}

}
