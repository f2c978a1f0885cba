/*
 * Builds the top-words sheet of the workbook, with one two-column block per search result listing
 * the most frequent words of that result's page body and their counts. generate lays out 32 rows
 * starting at the sheet's row cursor: a rank row, a host row, then 30 word rows. It walks the
 * results of the static CoraData.serp in order and pairs each with the SearchResult that has the
 * same URL to get its script-free body text. DensityUtil.getTop30's counts for that text are
 * sorted in descending order and written into the rows. Afterwards it autosizes columns 0 to 100
 * and clears the report name it set in the static PhaseUtil state on entry.
 */
package cora.reports;

import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.GoogleResult;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.DensityUtil;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;

import java.net.URL;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Holder for the single static report method; everything it reads or writes comes from its
 * arguments or from the static CoraData and PhaseUtil state.
 */
public class TopWordsUtil {

	/**
	 * Fills the top-words sheet of cwb, using search only for the match words that get
	 * highlighted. CoraData.serp must already hold both the ranked results and the fetched search
	 * results before this is called, because both lists are read here and nothing is fetched.
	 */
	public static void generate(CoraWorkBook cwb, Search search) {
		// Start time in milliseconds, turned into elapsed seconds for the benchmark log at the
		// end.
		long bench1 = System.currentTimeMillis();
		LogUtil.info("Generating Top Words Report");
		// Publishes the running report's name before work starts; it is reset to an empty string
		// only after the autosizing at the end.
		PhaseUtil.reportName = "Top Words Report"; PhaseUtil.updateReportPhase();
		Sheet sheet               = cwb.getTopWordsSheet();
		// Rows are created from this cursor downward; the local copy is advanced 32 times below
		// but is not stored back to cwb in this method.
		Integer rowCursor         = cwb.getTopWordsSheetRowCursor();
		// Layout of the 32 rows, e.g. with a cursor of 10: rank row 10, host row 11, and word
		// ranks 1 to 30 on rows 12 to 41. All rows exist before any result is read, so a result
		// with fewer words leaves empty cells in its lower rows rather than missing rows.
		Row rankRow               = sheet.createRow(rowCursor); rowCursor++;
		Row hostRow               = sheet.createRow(rowCursor); rowCursor++;
		// Row for the highest-count word; num2Row to num30Row hold ranks 2 to 30 in order, and the
		// rank checks below pick them by number.
		Row num1Row               = sheet.createRow(rowCursor); rowCursor++;
		Row num2Row               = sheet.createRow(rowCursor); rowCursor++;
		Row num3Row               = sheet.createRow(rowCursor); rowCursor++;
		Row num4Row               = sheet.createRow(rowCursor); rowCursor++;
		Row num5Row               = sheet.createRow(rowCursor); rowCursor++;
		Row num6Row               = sheet.createRow(rowCursor); rowCursor++;
		Row num7Row               = sheet.createRow(rowCursor); rowCursor++;
		Row num8Row               = sheet.createRow(rowCursor); rowCursor++;
		Row num9Row               = sheet.createRow(rowCursor); rowCursor++;
		Row num10Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num11Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num12Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num13Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num14Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num15Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num16Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num17Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num18Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num19Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num20Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num21Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num22Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num23Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num24Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num25Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num26Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num27Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num28Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num29Row              = sheet.createRow(rowCursor); rowCursor++;
		Row num30Row              = sheet.createRow(rowCursor); rowCursor++;
		// Left column of the current result's block; the word goes here and its count goes in
		// columnIndex+1.
		int columnIndex = 0;
		// Parity counter for alternating shading: it becomes 2 before the first result is written,
		// so the first, third and fifth results (even flip) are grey and the others keep the
		// default style.
		int flip = 1;
		// Body text of the current result, reassigned for every result.
		String html;
		// Results are written left to right in the order this list returns them, two columns each,
		// e.g. the third result fills columns 4 and 5.
		for (GoogleResult gr:CoraData.serp.getResults()) {
			// Raised before any cell of this result is written, so all 30 rows of one block share
			// the same parity.
			flip++;
			Double ordinal = gr.getOrdinal();
			// Stays empty when the URL can't be parsed, so the host cell is then a link with blank
			// text while the rest of the block is still written.
			String host = "";
			// new URL throws on a malformed or protocol-less address; the catch swallows it so
			// that one bad address does not stop the report.
			try {
				URL url = new URL(gr.getUrl());
				host = url.getHost();
			} catch(Exception ex) {
				//do nothing
			}
			
			// Only the word column of the rank row gets a heading cell; the count column beside it
			// is left empty, and the host row below follows the same pattern.
			Cell cell = rankRow.createCell(columnIndex);
			// ordinal is a Double, so string concatenation shows it with a decimal part, e.g. 3
			// becomes "#3.0", and a null ordinal would print as "#null".
			cell.setCellValue("#" + ordinal);
			cell.setCellStyle(cwb.headingStyle);
			
			cell = hostRow.createCell(columnIndex);
			// The link text is the host name, but the link target is the full result URL.
			ExcelUtil.addLink(cwb, cell, host, gr.getUrl());
			cell.setCellStyle(cwb.headingStyle);
			// Cleared for every result so that a result with no matching fetched page is not
			// counted with the previous result's body.
			html = "";
			// Linear search by exact URL string equality, where the first match wins and ends the
			// loop. A URL that differs in any character, such as a trailing slash, finds no page,
			// and html stays empty.
			for (SearchResult sr:CoraData.serp.getSearchResults()) {
				if (gr.getUrl().equals(sr.getUrl())) {
					html = sr.getWebPage().getBodyNoScripts();
					break;
				}
			}
			
			// Logged before counting, so when a page is slow the last logged host shows which
			// result is being processed.
			LogUtil.info("Getting top words for #" + ordinal + " " + host);
			// Word counts for the page body. Only the first 30 keys after sorting reach a row,
			// because the rank checks below stop at 30.
			Map<String, Integer> words = DensityUtil.getTop30(html);
			// LinkedHashMap keeps insertion order, which is what carries the descending sort into
			// the key loop below; a plain HashMap would lose the ranking.
			LinkedHashMap<String, Integer> sortedMap = new LinkedHashMap<String, Integer>();
			// Sorts the entries by count, largest first, and forEachOrdered inserts them in that
			// order. Words with equal counts keep the order in which the entry set yields them,
			// which depends on the map getTop30 returns.
			words.entrySet().stream().sorted(Map.Entry.<String,Integer>comparingByValue(Comparator.reverseOrder()))
			.forEachOrdered(x -> sortedMap.put(x.getKey(), x.getValue()));
			// the total entry is not a word
			sortedMap.remove("__meta_total");
			// 1-based rank of the current word, counted after the total entry has been removed, so
			// rank 1 is never the total entry even when its value is the largest.
			int wordRank = 0;
			// Iterates in descending count order; only ranks 1 to 30 match a row below, so a 31st
			// or later word is counted but not written.
			for (String word:sortedMap.keySet()) {
				wordRank++;
				// Count looked up again by key; it is the same value the sort used.
				Integer count = sortedMap.get(word);
				
				// Each rank block writes the word and its count into its own row, the word in
				// columnIndex and the count in columnIndex+1, both with the same styling. Example:
				// for the second result (columnIndex 2), a rank 1 word with count 14 goes to
				// num1Row in columns C and D.
				if (wordRank == 1) {
					cell = num1Row.createCell(columnIndex);
					cell.setCellValue(word);
					// Grey shading for results with an even flip is applied first, so the
					// match-word highlight below can replace it.
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					// Words found in the search's match words get the yellow style, and since it
					// is set after the grey one it wins on shaded columns. The test is collection
					// containment of the word exactly as the density map spelled it.
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					// The count cell sits directly right of the word cell in the same row.
					cell = num1Row.createCell(columnIndex+1);
					// count is an Integer and is written as a numeric cell value, so the
					// spreadsheet can sum and sort it.
					cell.setCellValue(count);
					// The count cell repeats the word cell's styling so that the pair reads as one
					// entry.
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				// Rank 2 goes to num2Row; the blocks for ranks 3 to 30 repeat this pattern and
				// differ only in the row used.
				if (wordRank == 2) {
					cell = num2Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num2Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 3) {
					cell = num3Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num3Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 4) {
					cell = num4Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num4Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 5) {
					cell = num5Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num5Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 6) {
					cell = num6Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num6Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 7) {
					cell = num7Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num7Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 8) {
					cell = num8Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num8Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 9) {
					cell = num9Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num9Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				// Rank 10 is the last word of the first third of the block, on the twelfth row
				// after the cursor.
				if (wordRank == 10) {
					cell = num10Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num10Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 11) {
					cell = num11Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num11Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 12) {
					cell = num12Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num12Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 13) {
					cell = num13Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num13Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 14) {
					cell = num14Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num14Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 15) {
					cell = num15Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num15Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 16) {
					cell = num16Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num16Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 17) {
					cell = num17Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num17Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 18) {
					cell = num18Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num18Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 19) {
					cell = num19Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num19Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				// Rank 20 lands on the 22nd row of the block, counting the rank and host rows.
				if (wordRank == 20) {
					cell = num20Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num20Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 21) {
					cell = num21Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num21Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 22) {
					cell = num22Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num22Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 23) {
					cell = num23Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num23Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 24) {
					cell = num24Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num24Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 25) {
					cell = num25Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num25Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 26) {
					cell = num26Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num26Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 27) {
					cell = num27Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num27Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 28) {
					cell = num28Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num28Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				if (wordRank == 29) {
					cell = num29Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num29Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				// Rank 30 fills the bottom row of the 32-row block; no row exists for lower ranks.
				if (wordRank == 30) {
					cell = num30Row.createCell(columnIndex);
					cell.setCellValue(word);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
					cell = num30Row.createCell(columnIndex+1);
					cell.setCellValue(count);
					if (flip % 2 == 0) { cell.setCellStyle(cwb.greyStyleDouble); }
					if (search.getMatchWords().contains(word)) { 
						cell.setCellStyle(cwb.yellowBackgroundStyle0);
					}
				}

				
			} //foreach unique word
			// Advances two columns so that the next result starts right after this result's count
			// column, e.g. from 0 to 2.
			columnIndex++;
			columnIndex++;
		} //foreach result
		
		// One try covers all autosize calls: if any call throws, the remaining calls are skipped
		// and the exception is dropped, leaving later columns at their default width.
		try {
			// Columns 0 and 1 hold the first result's words and counts, and each following pair
			// holds the next result.
			ExcelUtil.autosize(sheet,0);
			ExcelUtil.autosize(sheet,1);
			ExcelUtil.autosize(sheet,2);
			ExcelUtil.autosize(sheet,3);
			ExcelUtil.autosize(sheet,4);
			ExcelUtil.autosize(sheet,5);
			ExcelUtil.autosize(sheet,6);
			ExcelUtil.autosize(sheet,7);
			ExcelUtil.autosize(sheet,8);
			ExcelUtil.autosize(sheet,9);
			ExcelUtil.autosize(sheet,10);
			ExcelUtil.autosize(sheet,11);
			ExcelUtil.autosize(sheet,12);
			ExcelUtil.autosize(sheet,13);
			ExcelUtil.autosize(sheet,14);
			ExcelUtil.autosize(sheet,15);
			ExcelUtil.autosize(sheet,16);
			ExcelUtil.autosize(sheet,17);
			ExcelUtil.autosize(sheet,18);
			ExcelUtil.autosize(sheet,19);
			ExcelUtil.autosize(sheet,20);
			ExcelUtil.autosize(sheet,21);
			ExcelUtil.autosize(sheet,22);
			ExcelUtil.autosize(sheet,23);
			ExcelUtil.autosize(sheet,24);

			// Column 25 is the count column of the 13th result (columns 24 and 25).
			ExcelUtil.autosize(sheet,25);
			ExcelUtil.autosize(sheet,26);
			ExcelUtil.autosize(sheet,27);
			ExcelUtil.autosize(sheet,28);
			ExcelUtil.autosize(sheet,29);
			ExcelUtil.autosize(sheet,30);
			ExcelUtil.autosize(sheet,31);
			ExcelUtil.autosize(sheet,32);
			ExcelUtil.autosize(sheet,33);
			ExcelUtil.autosize(sheet,34);
			ExcelUtil.autosize(sheet,35);
			ExcelUtil.autosize(sheet,36);
			ExcelUtil.autosize(sheet,37);
			ExcelUtil.autosize(sheet,38);
			ExcelUtil.autosize(sheet,39);
			ExcelUtil.autosize(sheet,40);
			ExcelUtil.autosize(sheet,41);
			ExcelUtil.autosize(sheet,42);
			ExcelUtil.autosize(sheet,43);
			ExcelUtil.autosize(sheet,44);
			ExcelUtil.autosize(sheet,45);
			ExcelUtil.autosize(sheet,46);
			ExcelUtil.autosize(sheet,47);
			ExcelUtil.autosize(sheet,48);
			
			// Column 49 is the count column of the 25th result (columns 48 and 49).
			ExcelUtil.autosize(sheet,49);
			ExcelUtil.autosize(sheet,50);
			ExcelUtil.autosize(sheet,51);
			ExcelUtil.autosize(sheet,52);
			ExcelUtil.autosize(sheet,53);
			ExcelUtil.autosize(sheet,54);
			ExcelUtil.autosize(sheet,55);
			ExcelUtil.autosize(sheet,56);
			ExcelUtil.autosize(sheet,57);
			ExcelUtil.autosize(sheet,58);
			ExcelUtil.autosize(sheet,59);
			ExcelUtil.autosize(sheet,60);
			ExcelUtil.autosize(sheet,61);
			ExcelUtil.autosize(sheet,62);
			ExcelUtil.autosize(sheet,63);
			ExcelUtil.autosize(sheet,64);
			ExcelUtil.autosize(sheet,65);
			ExcelUtil.autosize(sheet,66);
			ExcelUtil.autosize(sheet,67);
			ExcelUtil.autosize(sheet,68);
			ExcelUtil.autosize(sheet,69);
			ExcelUtil.autosize(sheet,70);
			ExcelUtil.autosize(sheet,71);
			ExcelUtil.autosize(sheet,72);
			ExcelUtil.autosize(sheet,73);
			ExcelUtil.autosize(sheet,74);
			ExcelUtil.autosize(sheet,75);
			ExcelUtil.autosize(sheet,76);
			ExcelUtil.autosize(sheet,77);
			ExcelUtil.autosize(sheet,78);
			ExcelUtil.autosize(sheet,79);
			ExcelUtil.autosize(sheet,80);
			ExcelUtil.autosize(sheet,81);
			ExcelUtil.autosize(sheet,82);
			ExcelUtil.autosize(sheet,83);
			ExcelUtil.autosize(sheet,84);
			ExcelUtil.autosize(sheet,85);
			ExcelUtil.autosize(sheet,86);
			ExcelUtil.autosize(sheet,87);
			ExcelUtil.autosize(sheet,88);
			ExcelUtil.autosize(sheet,89);
			ExcelUtil.autosize(sheet,90);
			ExcelUtil.autosize(sheet,91);
			ExcelUtil.autosize(sheet,92);
			ExcelUtil.autosize(sheet,93);
			ExcelUtil.autosize(sheet,94);
			ExcelUtil.autosize(sheet,95);
			ExcelUtil.autosize(sheet,96);
			ExcelUtil.autosize(sheet,97);
			ExcelUtil.autosize(sheet,98);
			ExcelUtil.autosize(sheet,99);
			// Column 100 is the last one autosized. It is the word column of the 51st result, so
			// that result's count column and every column of later results keep their default
			// width.
			ExcelUtil.autosize(sheet,100);
		}catch (Exception ex) {
			//nothing
		}
		// End time for the benchmark, taken after autosizing so that the logged time includes it.
		long bench2 = System.currentTimeMillis();
		// Clears the report name set on entry and pushes the update, mirroring the start of the
		// method.
		PhaseUtil.reportName = ""; PhaseUtil.updateReportPhase();
		// Elapsed time in seconds with a fractional part, e.g. 2350 ms logs as 2.35.
		LogUtil.debug("BENCHMARK: TopWordsUtil: " + ((bench2-bench1)/1000.0));
	}
}
