/*
 * Builds the "Service Areas" worksheet: a title, a header row, then one row per entry in
 * CoraData.serviceAreas with its location fields and its distance in miles and kilometres from the
 * coordinates typed into CoraContext's latitude and longitude fields. makeReport runs
 * populateReport, then counts the report and refreshes the phase display through PhaseUtil.
 * populateReport sets PhaseUtil.reportName while it works and clears it afterwards. Any exception
 * is logged and handed to CoraContext.handleExceptionState, and the rows already written stay in
 * the sheet.
 */
package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.ServiceArea;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.ProximityUtil;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ServiceAreaReport{

	public static void makeReport(CoraWorkBook cwb){
		populateReport(cwb);
		// The counter goes up even when populateReport returned early on abort or stopped on an
		// exception.
		PhaseUtil.reports++;
		PhaseUtil.updateReportPhase();
	}

	private static void populateReport(CoraWorkBook cwb){
		LogUtil.debug("Begin Populating Service Area Report");
		PhaseUtil.reportName = "Service Areas";
		PhaseUtil.updateReportPhase();
		try{
			// An aborted run returns here, before the sheet is created, so no Service Areas sheet
			// is added.
			if(CoraContext.aborted){
				return;
			}
			LogUtil.info("populateServiceAreaReport start");
			Workbook wb = cwb.getWorkbook();
			Sheet sheet = wb.createSheet("Service Areas");

			// Row indexes trace as follows: titleRow is 0, the title goes to row 1, the header to
			// row 2 and the first service area to row 3, so row 0 stays empty.
			Integer x = 0;
			Integer titleRow = x;
			x = x+1;

			Row row = sheet.createRow(x);
			Cell cell = row.createCell(0);
			cell.setCellValue("Service Areas");
			cell.setCellStyle(cwb.headingStyle);

			Integer headerRow = x;
			x = x+1;
			row = sheet.createRow(x);

			cell = row.createCell(0);
			cell.setCellValue("Country Code");
			cell.setCellStyle(cwb.headingStyle);

			cell = row.createCell(1);
			cell.setCellValue("Country");
			cell.setCellStyle(cwb.headingStyle);

			cell = row.createCell(2);
			cell.setCellValue("Region Code");
			cell.setCellStyle(cwb.headingStyle);

			cell = row.createCell(3);
			cell.setCellValue("Region");
			cell.setCellStyle(cwb.headingStyle);

			cell = row.createCell(4);
			cell.setCellValue("City");
			cell.setCellStyle(cwb.headingStyle);

			cell = row.createCell(5);
			cell.setCellValue("Population");
			cell.setCellStyle(cwb.headingStyle);

			cell = row.createCell(6);
			cell.setCellValue("latitude");
			cell.setCellStyle(cwb.headingStyle);

			cell = row.createCell(7);
			cell.setCellValue("longitude");
			cell.setCellStyle(cwb.headingStyle);

			cell = row.createCell(8);
			cell.setCellValue("Distance Miles");
			cell.setCellStyle(cwb.headingStyle);

			cell = row.createCell(9);
			cell.setCellValue("Distance KM");
			cell.setCellStyle(cwb.headingStyle);

			// The coordinates are parsed only after the header is written, so non-numeric text
			// throws here and the catch leaves a sheet holding just the title and header.
			Double lat = Double.valueOf(CoraContext.latitude.getText());
			Double lon = Double.valueOf(CoraContext.longitude.getText());

			Integer firstDataRow = x;
			x = x+1;

			for(ServiceArea sa : CoraData.serviceAreas){
				row = sheet.createRow(x);
	
				cell = row.createCell(0);
				cell.setCellValue(sa.getCountryCode());

				cell = row.createCell(1);
				cell.setCellValue(sa.getCountry());

				cell = row.createCell(2);
				cell.setCellValue(sa.getRegionCode());

				cell = row.createCell(3);
				cell.setCellValue(sa.getRegion());

				cell = row.createCell(4);
				cell.setCellValue(sa.getCity());

				cell = row.createCell(5);
				// A service area with a null population or coordinate throws on unboxing, which
				// ends the loop through the catch and keeps only the rows before it.
				cell.setCellValue(sa.getPopulation().longValue());

				cell = row.createCell(6);
				cell.setCellValue(sa.getLatitude().doubleValue());

				cell = row.createCell(7);
				cell.setCellValue(sa.getLongitude().doubleValue());

				cell = row.createCell(8);
				// Both distance cells pass the points in the order typed lat, area lat, typed lon,
				// area lon, with the same two trailing zero arguments.
				cell.setCellValue(
					ProximityUtil.distanceMiles(
						lat,
						sa.getLatitude(),
						lon,
						sa.getLongitude(),
						0.0,
						0.0)
				);

				cell = row.createCell(9);
				cell.setCellValue(
					ProximityUtil.distanceKM(
						lat,
						sa.getLatitude(),
						lon,
						sa.getLongitude(),
						0.0,
						0.0)
				);

				Integer dataRow = x;
				x = x+1;

			}

			// Columns are sized once all rows exist, so each width fits the longest value in that
			// column.
			sheet.autoSizeColumn(0);
			sheet.autoSizeColumn(1);
			sheet.autoSizeColumn(2);
			sheet.autoSizeColumn(3);
			sheet.autoSizeColumn(4);
			sheet.autoSizeColumn(5);
			sheet.autoSizeColumn(6);
			sheet.autoSizeColumn(7);
			sheet.autoSizeColumn(8);
			sheet.autoSizeColumn(9);

		}catch(Exception e){
			LogUtil.error("ServiceAreasReport.populateReport() Exception:", e);
			CoraContext.handleExceptionState();
		}
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		LogUtil.debug("End Populating ServiceAreas Report");
	}

}
