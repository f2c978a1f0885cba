/*
 * Builds a table on the Schema sheet from the ranked results and the schema tokens recorded per
 * URL. It writes a title, then the Spearman critical value for the number of results, then one row
 * per token. Each token row gives its user count, the Spearman correlation between rank position
 * and a 0/1 presence vector, and the ranks and hosts of its users. Rows start at the sheet's row
 * cursor, and the cursor is moved past the table at the end.
 */
package cora.reports;

import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.CriticalValuesUtil;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Writes one row per schema token found on the result pages (CoraData.urlSchema): how many
 * results use it, how its presence correlates with rank, and the ranks and hosts using it.
 */
public class SchemaReport {

	public static void makeReport(Search search, CoraWorkBook cwb) {
		LogUtil.highlight("Creating Schema Report");
		PhaseUtil.reportName = "Schema Report";
		PhaseUtil.updateReportPhase();
		try {
			List<SearchResult> results = new ArrayList<SearchResult>(CoraData.serp.getSearchResults());
			double[] rankPositions = new double[results.size()];
			for (int i = 0; i < results.size(); i++) {
				// Positions run 1..n in list order and form the x side of every correlation below.
				rankPositions[i] = i + 1;
			}

			// token -> results using it, in rank order
			Map<String, List<SearchResult>> users = new LinkedHashMap<String, List<SearchResult>>();
			for (SearchResult sr : results) {
				List<String> tokens = CoraData.urlSchema.get(sr.getUrl());
				if (tokens == null) continue;
				for (String token : tokens) {
					// Tokens are keyed in the order they are first met while walking the results
					// in rank order. The contains check keeps a result listed only once, even if
					// its URL's token list repeats a token.
					List<SearchResult> list = users.computeIfAbsent(token, k -> new ArrayList<SearchResult>());
					if (!list.contains(sr)) list.add(sr);
				}
			}

			Sheet sheet = cwb.getSchemaSheet();
			Integer x = cwb.getSchemaSheetRowCursor();
			Row row = sheet.createRow(x);
			Cell c = row.createCell(0);
			c.setCellValue("Schema Report");
			c.setCellStyle(cwb.headingStyle);
			x++;
			row = sheet.createRow(x);
			row.createCell(0).setCellValue("Spearman's Crit.Value");
			c = row.createCell(1);
			c.setCellValue(CriticalValuesUtil.getSpearmansCriticalValue(results.size()));
			c.setCellStyle(cwb.doubleStyle);
			x++;
			row = sheet.createRow(x);
			String[] headings = { "Schema", "Count", "Correlation", "Ranks", "Hosts" };
			for (int i = 0; i < headings.length; i++) {
				c = row.createCell(i);
				c.setCellValue(headings[i]);
				c.setCellStyle(cwb.subheadingStyle);
			}

			for (Map.Entry<String, List<SearchResult>> e : users.entrySet()) {
				double[] vec = new double[results.size()];
				StringBuilder ranks = new StringBuilder();
				StringBuilder hosts = new StringBuilder();
				for (SearchResult sr : e.getValue()) {
					// Presence vector: 1 at each user's list position and 0 everywhere else.
					vec[results.indexOf(sr)] = 1;
					if (ranks.length() > 0) ranks.append(", ");
					ranks.append(sr.getOrdinal());
					String host = sr.getWebPage() == null ? null : sr.getWebPage().getHostName();
					if (host != null && hosts.indexOf(host) < 0) {
						if (hosts.length() > 0) hosts.append(", ");
						hosts.append(host);
					}
				}
				// Example with 4 results and a token used by ranks 1 and 2: vec is [1,1,0,0] and
				// the correlation is about -0.894, so negative values mean the token sits higher
				// up. Fewer than two results give 0. A token used by every result makes vec
				// constant, which yields NaN and is written as 0.
				double corr = results.size() < 2 ? 0.0 : new SpearmansCorrelation().correlation(rankPositions, vec);
				x++;
				row = sheet.createRow(x);
				row.createCell(0).setCellValue(e.getKey());
				c = row.createCell(1);
				c.setCellValue(e.getValue().size());
				c.setCellStyle(cwb.integerStyle);
				c = row.createCell(2);
				c.setCellValue(Double.isNaN(corr) ? 0.0 : corr);
				c.setCellStyle(cwb.doubleStyle);
				row.createCell(3).setCellValue(ranks.toString());
				row.createCell(4).setCellValue(hosts.toString());
			}
			for (int i = 0; i < headings.length; i++) {
				ExcelUtil.autosize(sheet, i);
			}
			cwb.setSchemaSheetRowCursor(x + 1);
		} catch (Exception e) {
			LogUtil.error("Schema Report Error:", e);
		}
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		LogUtil.highlight("Schema Report done.");
	}
}
