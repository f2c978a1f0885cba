/*
 * Scans each result's rendered page, reduced to text and split into sentences, for sentences that
 * contain one of the search's match words. It writes one row per such sentence on the Sentences
 * sheet, below the sheet's row cursor. Results with no page or no rendered HTML are skipped. The
 * cursor ends on the row after the last sentence written.
 */
package cora.reports;

import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.QuestionUtil;
import cora.util.WebPageUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Lists, for every result in rank order, the sentences of its page text that contain one of the
 * search's match words, on the Sentences sheet.
 */
public class SentenceReport {

	public static void makeReport(Search search, CoraWorkBook cwb) {
		LogUtil.highlight("Creating Sentences Report");
		PhaseUtil.reportName = "Sentences Report";
		PhaseUtil.updateReportPhase();
		try {
			List<String> words = new ArrayList<String>();
			// Words are lowercased and trimmed so they match the lowercased sentence. Null or
			// blank words are dropped, and with no words only the heading row is written.
			if (search != null && search.getMatchWords() != null) {
				for (String w : search.getMatchWords()) {
					if (w != null && !w.isBlank()) {
						words.add(w.toLowerCase().trim());
					}
				}
			}

			Sheet sheet = cwb.getSentencesSheet();
			Integer x = cwb.getSentencesSheetRowCursor();
			Row row = sheet.createRow(x);
			String[] headings = { "Rank", "Domain", "Match Word", "Sentence" };
			for (int i = 0; i < headings.length; i++) {
				Cell c = row.createCell(i);
				c.setCellValue(headings[i]);
				c.setCellStyle(cwb.headingStyle);
			}

			for (SearchResult sr : CoraData.serp.getSearchResults()) {
				if (sr == null || sr.getWebPage() == null || sr.getWebPage().getRenderedHtml() == null) {
					continue;
				}
				String text = WebPageUtil.cleanHtml(sr.getWebPage().getRenderedHtml());
				for (String sentence : QuestionUtil.parseSentences(text)) {
					String lower = sentence.toLowerCase();
					for (String w : words) {
						// Matching is by substring, so a word also matches inside longer words.
						// The break gives each sentence at most one row, for the first word in
						// list order that it contains.
						if (lower.contains(w)) {
							x++;
							row = sheet.createRow(x);
							row.createCell(0).setCellValue(sr.getOrdinal());
							row.createCell(1).setCellValue(sr.getWebPage().getHostName());
							row.createCell(2).setCellValue(w);
							row.createCell(3).setCellValue(sentence.replaceAll("\\s+", " ").trim());
							break;
						}
					}
				}
			}
			ExcelUtil.autosize(sheet, 0);
			ExcelUtil.autosize(sheet, 1);
			ExcelUtil.autosize(sheet, 2);
			cwb.setSentencesSheetRowCursor(x + 1);
		} catch (Exception e) {
			LogUtil.error("Sentences Report Error:", e);
		}
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		LogUtil.highlight("Sentences Report done.");
	}
}
