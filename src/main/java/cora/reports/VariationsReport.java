/*
 * Builds a keyword-variation table on the workbook's top-words sheet. It reads target keywords
 * from a text area and counts each one's matches in every search result's page HTML. It then
 * writes a header row, a page-1 maximum row, a page-1 average row, and one row per kept result.
 * Kept results are the first ten plus the tracked result. makeReport gates the work and advances
 * the phase counter, while populateReport counts, averages and then writes. Writing starts at the
 * sheet's stored row cursor, and the next free row is stored back for whatever writes to the sheet
 * afterwards.
 */
package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.SearchResult;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.MatchUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class VariationsReport {
	
	public static void makeReport(CoraWorkBook cwb) {
		// The gate is the top-words preference, and the report counter only advances when the
		// report actually runs.
		if (PrefsUtil.getEnableTopWordsReport()) {
			populateReport(cwb);
			PhaseUtil.reports++;
			PhaseUtil.updateReportPhase();
		}
	}

	private static void populateReport(CoraWorkBook cwb) {
		LogUtil.debug("Begin Populating Variations Report");
		PhaseUtil.reportName = "Variations Report";
		PhaseUtil.updateReportPhase();
		
		// Takes the tracked rank from a label such as "Result 14", giving 14. Later rows are
		// matched against this same label.
		Integer trackedResultNumber = Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", ""));		
		
		try {				
			// An abort returns before any sheet rows are written and also skips the reportName
			// reset at the end of the method.
			if (CoraContext.aborted) {
				return;
			}
				
			LogUtil.info("populateReport Variations start");
			
			// Get the target keywords
			String[] temp = CoraContext.matchWordTextArea.getText().trim().split("\n");
			List<String> words = new CopyOnWriteArrayList<>();
			// Keywords are lowercased and trimmed. Blank lines, duplicates, and lines holding an
			// apostrophe, parenthesis, bracket or period are dropped, so "Red Shoes" and "red
			// shoes" give one column.
			for (String w : temp ) {
				w = w.toLowerCase().trim();
				if (w.isEmpty()) continue;
				if (w.contains("'")) continue;
				if (w.contains("(")) continue;
				if (w.contains(")")) continue;
				if (w.contains("[")) continue;
				if (w.contains("]")) continue;
				if (w.contains(".")) continue;
				if (words.contains(w)) continue;
				words.add(w);
			}
			
			// Store URL host
			Map<String,String> srHost = new ConcurrentHashMap<>();
			
			// Store ranking, 1..10, or tracked domain rank if outside 10
			Map<String,Integer> srRank = new ConcurrentHashMap<>();
			
			// Store keyword x URL : count
			Map<String,Map<String,Integer>> wordURLCount = new ConcurrentHashMap<>();
				            
            // Store page 1 keyword counts
            Map<String,Integer> page1WordTotals = new ConcurrentHashMap<>();  
            Map<String,Double> page1WordAverages = new ConcurrentHashMap<>(); 
            Map<String,Integer> page1WordMaximum = new ConcurrentHashMap<>();

            // Store subset of results, for page 1 or for tracked domain
            List<SearchResult> results = new CopyOnWriteArrayList<>();
            
            // Loop each search result
            Integer resultId = 0;
            // resultId is the 1-based position in the result list, and positions 1 to 10 count as
            // page 1.
            for (SearchResult sr : CoraData.serp.getSearchResults()) {
                resultId++;
                
                // Get the html to compute word counts
                String html = "";
                // Uses rendered HTML first and falls back to raw HTML when the rendered HTML is
                // null or blank. A result with no web page is matched against an empty string.
                if (sr.getWebPage() != null) {
                	html = sr.getWebPage().getRenderedHtml();
                	if (html == null || html.trim().isEmpty()) {
                		html = sr.getWebPage().getHtml();
                		if (html == null) {
                			html = "";
                		}
                	}
                }

                // Store URL and URL host
				String url = sr.getUrl(); 
				String host = "";
                // A URL that fails to parse leaves host as the empty string.
                try {
                	URL u = new URL(url);
                	host = u.getHost().replaceFirst("^www\\.", "");
                } catch (Exception e) {}                    

                // Remember if on page 1 or is tracked domain
				if (resultId < 11 || resultId.equals(trackedResultNumber)) {
					results.add(sr);
					srHost.put(url, host);
					srRank.put(url, resultId);
				}
				
				// Loop target keywords
                for (String word : words) {
                	
        			Integer count = MatchUtil.countMatches(html, word);
        			
        			// Page 1 totals and maximums
        			if (resultId < 11) {

        				// Store total
        				if (page1WordTotals.containsKey(word) )
        				{
        					page1WordTotals.put(word,page1WordTotals.get(word)+count);
        				}
        				else
        				{
        					page1WordTotals.put(word, count);
        				}
        				
        				// Store max
        				if (page1WordMaximum.containsKey(word) )
        				{
        					// For counts of 3, 0 and 5 across three results, the stored maximum
        					// ends at 5.
        					if ( count > page1WordMaximum.get(word) ) {
        						page1WordMaximum.put(word,count);
        					}            					
        				}
        				else
        				{
        					page1WordMaximum.put(word, count);
        				}
        				
        			}
        			
        			// Per-URL counts for page 1 and the tracked domain
        			if (resultId < 11 || resultId.equals(trackedResultNumber)) {

        				// Create empty URL map
        				if (!wordURLCount.containsKey(word)) {
        					Map<String,Integer> urlCount = new ConcurrentHashMap<>();
        					wordURLCount.put(word,urlCount);
        				}
        				
        				// Store count for URL
        				Map<String,Integer> urlCount = wordURLCount.get(word);
        				if (!urlCount.containsKey(url)) {
        					urlCount.put(url,count);
        				} else {
        					urlCount.put(url, urlCount.get(url) + count);
        				}
        			}
                				
                }
            }
			
			// Compute summary stats
			for (String word : words) {
				Integer tot = 0;
				// Counts only the first ten results, matching the totals, so a tracked result
				// ranked past ten is not included.
				Integer sites = Math.min(resultId, 10); 
				Double avg = 0d;
				if (sites > 0) {
					tot = page1WordTotals.get(word);
					avg = tot/(sites*1.0);
					if (avg.isNaN() || avg.isInfinite()) {
						avg = 0d;
					}
				}
				page1WordAverages.put(word, avg);
			}
            
			// Get the workbook sheet
			Sheet sheet = cwb.getTopWordsSheet();
			// The header row sits at the cursor. Column 2 holds the "# used" label, and columns
			// from 3 onward hold the keywords in list order; each later row uses the same column
			// order.
			Integer x = 0;
			
			// Get the row which starts the sheet
			x = cwb.getTopWordsSheetRowCursor();
			Row row = sheet.createRow(x);
			Cell cell = null;
			
			// Headers
			cell = row.createCell(2);
			cell.setCellValue("# used");
			cell.setCellStyle(cwb.purpleFontStyle);
			Integer cid = 3;
			for (String word : words) {
				cell = row.createCell(cid++);
				cell.setCellValue(word);
			}
			
			// Page 1 Max
			x++;
			row = sheet.createRow(x);
			cell = row.createCell(0);
			cell.setCellValue("Page 1 Max");
			cell.setCellStyle(cwb.greenIntegerBackgroundStyle);
			cell = row.createCell(1);
			cell.setCellValue("");
			cell.setCellStyle(cwb.greenIntegerBackgroundStyle);
			cell = row.createCell(2);
			cell.setCellValue("");
			cell.setCellStyle(cwb.greenIntegerBackgroundStyle);
			cid = 3;
			for (String word : words) {
				cell = row.createCell(cid++);
				cell.setCellValue(page1WordMaximum.get(word));
				cell.setCellStyle(cwb.greenIntegerBackgroundStyle);
			}
	
			// Page 1 Average
			x++;
			row = sheet.createRow(x);
			cell = row.createCell(0);
			cell.setCellValue("Page 1 Average");
			cell.setCellStyle(cwb.greyIntegerBackgroundStyle);
			cell = row.createCell(1);
			cell.setCellValue("");
			cell.setCellStyle(cwb.greyIntegerBackgroundStyle);
			cell = row.createCell(2);
			cell.setCellValue("");
			cell.setCellStyle(cwb.greyIntegerBackgroundStyle);
			cid = 3;
			for (String word : words) {
				cell = row.createCell(cid++);
				// The average is rounded up before it is shown, so 2.1 appears as 3.
				cell.setCellValue( (Double.valueOf(Math.ceil(page1WordAverages.get(word))).intValue()) );
				cell.setCellStyle(cwb.greyIntegerBackgroundStyle);
			}
						
			// Result 1, 2, 3, etc.
			x++;					
			// Rows follow result order, so a tracked result ranked past ten comes last.
			for (SearchResult sr : results) {

				String url = sr.getUrl();				
				String resultNum = "Result " + srRank.get(url);
				// The rank is turned back into the same "Result N" form as the stored label, so a
				// tracked row is recognised only when the two labels match exactly. The tracked
				// styles below replace the default style on those cells.
				boolean isTracked = resultNum.equals(CoraData.trackedDomainResultNumber);

				String host = srHost.get(url);
				
				row = sheet.createRow(x);
				cell = row.createCell(0);
				cell.setCellValue(resultNum);					
				cell.setCellStyle(cwb.boldStyle);
				if (isTracked) {
					cell.setCellStyle(cwb.yellowBoldIntegerBackgroundStyle);
				}
				
				cell = row.createCell(1);
				ExcelUtil.addLink(cwb, cell, host, url);
				if (isTracked) {
					cell.setCellStyle(cwb.yellowBackgroundStyle);
				}
					
				// Keywords used count					
				Integer num = 0;
				// num counts the keywords with at least one match for this URL. For example,
				// counts of 0, 2 and 1 give 2.
				for (String word : words) {
					Integer count = 0;

    				Map<String,Integer> urlCount = wordURLCount.get(word);
    				if (urlCount != null) {
    					count = urlCount.get(url);
    					if (count == null) {
    						count = 0;
    					}
    					if (count > 0) {
    						num++;
    					}
    				}
				}					
				
				cell = row.createCell(2);
				cell.setCellValue(num);
				cell.setCellStyle(cwb.purpleFontStyle);
				if (isTracked) {
					cell.setCellStyle(cwb.purpleYellowIntegerBackgroundStyle);
				}
														
				// Keywords counts
				cid = 3;					
				for (String word : words) {

					Integer count = 0;
					
    				// Get count for URL
    				Map<String,Integer> urlCount = wordURLCount.get(word);
    				if (urlCount != null) {
    					count = urlCount.get(url);
    					if (count == null) {
    						count = 0;
    					}
    				}
					
					// Count cells on untracked rows are given no style.
					cell = row.createCell(cid++);
					cell.setCellValue(count);
					if (isTracked) {
						cell.setCellStyle(cwb.yellowIntegerBackgroundStyle);
					}
						
				}

				x++;
			}
			
			// Done
			ExcelUtil.autosize(sheet, 0);
			ExcelUtil.autosize(sheet, 1);
			ExcelUtil.autosize(sheet, 2);
			ExcelUtil.autosize(sheet, 3);
			ExcelUtil.autosize(sheet, 4);
			ExcelUtil.autosize(sheet, 5);
			ExcelUtil.autosize(sheet, 6);
			ExcelUtil.autosize(sheet, 7);
			ExcelUtil.autosize(sheet, 8);
			ExcelUtil.autosize(sheet, 9);
			ExcelUtil.autosize(sheet, 10);
			ExcelUtil.autosize(sheet, 11);
			ExcelUtil.autosize(sheet, 12);
			ExcelUtil.autosize(sheet, 13);
			ExcelUtil.autosize(sheet, 14);
			ExcelUtil.autosize(sheet, 15);
			ExcelUtil.autosize(sheet, 16);
			ExcelUtil.autosize(sheet, 17);
			ExcelUtil.autosize(sheet, 18);
			ExcelUtil.autosize(sheet, 19);
			ExcelUtil.autosize(sheet, 20);
			// Stores the row just after the last result row, so the next writer to this sheet
			// starts below this table.
			cwb.setTopWordsSheetRowCursor(x);			
																			
            LogUtil.info("populateReport Variations done");
            
		} catch (Exception e) {
			// Errors are logged and not rethrown. Rows already created stay on the sheet, and the
			// row cursor is not advanced.
			LogUtil.error("Variations Report Error: ", e);
		}
		// Clears the report name shown in the phase status once the report completes or fails.
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
	}

}
