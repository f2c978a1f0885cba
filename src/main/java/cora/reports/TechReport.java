/*
 * Appends a tech listing to the workbook's tech sheet: a "Tech Report" title at the sheet's row
 * cursor, then one row per search result with its position, domain name and the CoraData.tech
 * entry for its URL. The cursor is saved afterwards so later writers continue below. An error is
 * only logged, and the cursor is then left unchanged.
 */
package cora.reports;

import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.TrackedDomainUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class TechReport{

	public static void makeReport(Search search,CoraWorkBook cwb){
		LogUtil.highlight("Creating Tech Report");
		PhaseUtil.reportName = "Tech Report";
		PhaseUtil.updateReportPhase();

		try{
			String trackedURL = TrackedDomainUtil.getTrackedURL();
			SearchResult tracked = null;
			Map<String,Double> trackedData = new ConcurrentHashMap<String,Double>();
			Map<String,Double> trackedGoal = new ConcurrentHashMap<String,Double>();
			String trackedDomain = "";

			// Finds the first result whose URL equals the tracked URL ignoring case. A failed host
			// lookup leaves trackedDomain empty.
			for(SearchResult sr : CoraData.serp.getSearchResults()){
				if(trackedURL != null && trackedURL.equalsIgnoreCase(sr.getUrl())){
					tracked = sr;
					trackedDomain = "";
					try{
						trackedDomain = sr.getWebPage().getHostName();
					}catch(Exception e){}
					break;
				}
			}

			Sheet sheet = cwb.getTechSheet();
			Integer x = cwb.getTechSheetRowCursor();

			Row r = sheet.createRow(x);
			Cell c = r.createCell(0);
			c.setCellValue("Tech Report");
			c.setCellStyle(cwb.headingStyle);
			Integer titleRow = x;
			x = x+1;

			Integer headerRow = x;
			x = x+1;
			int y = 1;

			for(SearchResult sr : CoraData.serp.getSearchResults()){

				String tech = CoraData.tech.get(sr.getUrl());

				// x advances before each row is created, so with a cursor of 0 the title is at row
				// 0 and results start at row 3, numbered from 1 by y.
				Integer rowIndex = x;
				x = x+1;

				r = sheet.createRow(x);
				c = r.createCell(0);
				c.setCellValue(y);
				c = r.createCell(1);
				c.setCellValue(sr.getWebPage().getDomainName());
				c = r.createCell(2);
				c.setCellValue(tech);
				y++;
			}

			ExcelUtil.autosize(sheet,0);
			ExcelUtil.autosize(sheet,1);
			ExcelUtil.autosize(sheet,2);
			cwb.setTechSheetRowCursor(x);
		}catch(Exception e){
			LogUtil.error("Tech Report Error:",e);
		}
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		LogUtil.highlight("Tech Report done.");
	}
}
