package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.Attraction;
import cora.util.FileUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;
import cora.util.SortUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class AttractionsReport {

	/****************************************************************************
	 * 
	 * makeReport()<br/>
	 * 
	 * Populate and save the attractions report, then advance the report phase.
	 * 
	 ****************************************************************************/
	public static void makeReport(CoraWorkBook cwb) {
		// populateReport catches every exception itself, so the phase below is advanced even when
		// the report failed or was aborted.
		populateReport(cwb);
		// increment the reports phase and update the phase bar
		PhaseUtil.reports++;
		PhaseUtil.updateReportPhase();
	}

	/*********************************************************
	 * 
	 * populateReport()
	 * 
	 * @param cwb
	 * 
	 *********************************************************/
	private static void populateReport(CoraWorkBook cwb) {
		// Builds the Attractions sheet and a standalone HTML page from
		// CoraData.touristAttractions, nearest first, then writes the HTML to a new file in the
		// output directory. Errors are logged and passed to CoraContext.handleExceptionState
		// rather than thrown.
		LogUtil.debug("Begin Populating Attractions Report");
		PhaseUtil.reportName = "Attractions";
		PhaseUtil.updateReportPhase();
		// build an HTML report as well
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html>\n<html>\n<head>\n");
		html.append("<style>\n");
		html.append(
				".attractionCard{ vertical-align:top; font-family: arial; font-size:1em; color:black; margin:0.3em; padding:2em; display:inline-block; width: 300px; }\n");
		html.append(".attractionName{ font-weight:bold; font-size:1.4em; }\n");
		html.append(".attractionAddress{ color:gray;font-size: 0.8em;margin-top:6px; }\n");
		html.append(
				".attractionAddress a{ color:gray;font-size: 0.8em;margin-top:6px;text-decoration:none; }\n");
		html.append(".attractionDistrict{ color:black; }\n");
		html.append(".attractionDistance{ color:purple; }\n");
		html.append(".attractionPhoto img{ width:100%;margin:auto; }\n");
		html.append(".attractionSummary{  }\n");
		html.append(
				".attractionTypes{ color:black;font-size: 0.6em;margin-bottom:6px;margin-top:6px; }\n");
		html.append(".attractionPlaceLink{ margin-top:8px; }\n");
		html.append(
				".attractionPlaceLink a{ color:blue;text-decoration:none; }\n");
		html.append(".attractionRating{ color:green; }\n");
		html.append(
				".attractionRating a{ color:green;text-decoration:none; }\n");
		html.append("</style>\n");
		html.append("<title>Nearby Tourist Attractions</title>\n");
		html.append("</head>\n<body>\n");
		html.append("<h1>Nearby Tourist Attractions</h1>\n");
		// populate data in a block protected by try/catch
		try {
			// check for abort
			if (CoraContext.aborted) {
				// Returning here leaves the workbook without an Attractions sheet and writes no
				// HTML file.
				return; // exit immediately
			}
			// log start
			LogUtil.info("populateReport start");
			// setup up workbook page
			Workbook wb = cwb.getWorkbook();
			// create an empty sheet and set it in the workbook
			Sheet sheet = wb.createSheet("Attractions");
			// initialize the row index
			Integer rowIndex = 0;
			// #####################################################################################
			// Heading Row
			//
			// advance the row index
			rowIndex++;
			// The index is bumped before use, so row 0 stays blank and the heading lands in row 1.
			Row row = sheet.createRow(rowIndex);
			Cell cell = row.createCell(0);
			cell.setCellValue("Tourist Attractions");
			cell.setCellStyle(cwb.headingStyle);
			// #####################################################################################
			// Header Row
			// #####################################################################################
			//
			// advance the row index
			rowIndex++;
			// Header row is index 2; data rows start at index 3. Cell order here must match the
			// data cells below.
			row = sheet.createRow(rowIndex);
			cell = row.createCell(0);
			cell.setCellValue("Name");
			cell.setCellStyle(cwb.headingStyle);
			cell = row.createCell(1);
			cell.setCellValue("Types");
			cell.setCellStyle(cwb.headingStyle);
			cell = row.createCell(2);
			cell.setCellValue("Rating");
			cell.setCellStyle(cwb.headingStyle);
			cell = row.createCell(3);
			cell.setCellValue("Reviews");
			cell.setCellStyle(cwb.headingStyle);
			cell = row.createCell(4);
			cell.setCellValue("Address");
			cell.setCellStyle(cwb.headingStyle);
			cell = row.createCell(5);
			cell.setCellValue("Distance Miles");
			cell.setCellStyle(cwb.headingStyle);
			cell = row.createCell(6);
			cell.setCellValue("Distance KM");
			cell.setCellStyle(cwb.headingStyle);
			cell = row.createCell(7);
			cell.setCellValue("Summary");
			cell.setCellStyle(cwb.headingStyle);
			cell = row.createCell(8);
			cell.setCellValue("Photo");
			cell.setCellStyle(cwb.headingStyle);
			cell = row.createCell(9);
			cell.setCellValue("Place");
			cell.setCellStyle(cwb.headingStyle);
			// #####################################################################################
			// Data rows
			// #####################################################################################
			//
			rowIndex++;
			// map each attraction to its distance for sorting
			Map<Attraction, Double> attractionDistanceMap = new ConcurrentHashMap<>();
			for (Attraction attraction : CoraData.touristAttractions) {
				// Map keys collapse duplicates, so attractions that compare equal are reported
				// once. ConcurrentHashMap rejects a null distance, which throws into the catch
				// below.
				attractionDistanceMap.put(attraction, attraction.getDistanceInMiles());
			}
			// sort by distance from search origin
			Set sorted = SortUtil.entriesSortedByValues(attractionDistanceMap);
			// get lat and lon
			Double lat = Double.valueOf(CoraContext.latitude.getText());
			// Read once for all directions links; non-numeric text throws NumberFormatException
			// and ends the report through the catch.
			Double lon = Double.valueOf(CoraContext.longitude.getText());
			// iterate over sorted entries
			for (Object entry : sorted) {
				// get attraction
				Attraction attraction = ((Map.Entry<Attraction, Double>) entry).getKey();
				// add html attraction to the div
				html.append("<div class=\"attractionCard\">\n");
				html.append("<h3 class=\"attractionName\">" + escapeHtml(attraction.getName()) + "</h3>\n");
				// rating if there is one
				if (attraction.getRating() != null && attraction.getReviewCount() != null) {
					// Shown only when both rating and review count exist, since the link text
					// needs both.
					html.append("<div class=\"attractionRating\"><a rel=\"nofollow\" href=\""
							+ escapeHtml(attraction.getReviewsUrl()) + "\">" + escapeHtml(attraction.getRating())
							+ " stars / " + escapeHtml(attraction.getReviewCount()) + " reviews</a></div>");
				}
				// build the directions URL
				String directionsURL = "https://www.google.com/maps/dir/?api=1&origin=" + lat + ","
						+ lon + "&destination=" + encode(attraction.getAddress());
				// distance linked to the directions
				html.append("<div class=\"attractionDistance\"><a rel=\"nofollow\" href=\""
						+ escapeHtml(directionsURL) + "\">"
						+ CoraContext.df.format(attraction.getDistanceInMiles()) + " miles | "
						+ CoraContext.df.format(attraction.getDistanceInKilometers()) + " KM</a></div>\n");
				// district if there is one
				if (attraction.getDistrict() != null && !attraction.getDistrict().isBlank()) {
					html.append("<div class=\"attractionDistrict\">" + escapeHtml(attraction.getDistrict())
							+ "</div>\n");
				}
				// types
				html.append("<div class=\"attractionTypes\">"
						+ escapeHtml(attraction.getTypes().replaceAll("\"", "").replaceAll(",\\s*", ", "))
						+ "</div>\n");
				// photo if there is one
				if (attraction.getPhotoUrl() != null && !attraction.getPhotoUrl().isBlank()) {
					html.append("<div class=\"attractionPhoto\"><a rel=\"nofollow\" href=\""
							+ escapeHtml(attraction.getPhotoUrlLarge()) + "\"><img src=\""
							+ escapeHtml(attraction.getPhotoUrl()) + "\" alt=\"" + escapeHtml(attraction.getName()) + ", "
							+ escapeHtml(attraction.getAddress()) + "\"/></a></div>\n");
				}
				// summary
				html.append("<div class=\"attractionSummary\">" + escapeHtml(attraction.getSummary())
						+ "</div>\n");
				// address
				html.append("<div class=\"attractionAddress\"><a href=\"" + escapeHtml(directionsURL) + "\">"
						+ escapeHtml(attraction.getAddress()) + "</a></div>\n");
				html.append("<div class=\"attractionPlaceLink\"><a rel=\"nofollow\" title=\"View "
						+ escapeHtml(attraction.getName()) + " in Maps\" href=\"" + escapeHtml(attraction.getPlaceUrl())
						+ "\">View in Maps</a></div>\n");
				html.append("</div>\n");
				// add row to excel file
				row = sheet.createRow(rowIndex);
				cell = row.createCell(0);
				cell.setCellValue(attraction.getName());
				cell = row.createCell(1);
				cell.setCellValue(attraction.getTypes());
				cell = row.createCell(2);
				// Missing rating or review count is written as -1 so the column stays numeric.
				cell.setCellValue(attraction.getRating() == null ? -1d : attraction.getRating());
				cell = row.createCell(3);
				cell.setCellValue(
						attraction.getReviewCount() == null ? -1 : attraction.getReviewCount());
				cell = row.createCell(4);
				cell.setCellValue(attraction.getAddress());
				cell = row.createCell(5);
				cell.setCellValue(attraction.getDistanceInMiles());
				cell = row.createCell(6);
				cell.setCellValue(attraction.getDistanceInKilometers());
				cell = row.createCell(7);
				cell.setCellValue(attraction.getSummary());
				cell = row.createCell(8);
				cell.setCellValue(attraction.getPhotoUrl());
				cell = row.createCell(9);
				cell.setCellValue(attraction.getPlaceUrl());
				// advance the row index
				rowIndex++;
			}
			html.append("</body>\n");
			html.append("</html>\n");

			// autofit the columns that aren't fixed width
			sheet.autoSizeColumn(0);
			// POI widths are in 1/256ths of a character, so 256 * 50 is about 50 characters.
			sheet.setColumnWidth(1, 256 * 50);
			sheet.autoSizeColumn(2);
			sheet.autoSizeColumn(3);
			sheet.setColumnWidth(4, 256 * 50);
			sheet.autoSizeColumn(5);
			sheet.autoSizeColumn(6);
			// set fixed width columns after autosize
			sheet.setColumnWidth(7, 256 * 50);
			sheet.setColumnWidth(8, 256 * 50);
			sheet.setColumnWidth(9, 256 * 50);
			// #####################################################################################
			//
			// Save the Attraction Report HTML File
			//
			LogUtil.info("Saving the attractions report...");
			// build the file name
			String filename = cwb.buildAttractionsFileName(null);
			// create File object referencing filename in output directory
			File dir = new File(PrefsUtil.getOutputDirectory());
			// Tries the unnumbered name first, then 2, 3, ... until a name is free, so earlier
			// reports are never overwritten.
			File rep = new File(dir, filename);
			// set a counter
			int fileNumber = 2;
			// loop until we have a new filename
			while (rep.exists()) {
				// file name plus instance number
				filename = cwb.buildAttractionsFileName(fileNumber);
				// create File object referencing filename in output directory
				dir = new File(PrefsUtil.getOutputDirectory());
				rep = new File(dir, filename);
				// increment the file number
				fileNumber++;
			}
			// save the file to disk in HTML
			FileUtil.saveTextFile(rep, html.toString());

		} catch (Exception e) {
			// log the error
			LogUtil.error("AttractionsReport.populateReport() Exception:", e);
			CoraContext.handleExceptionState();
		}
		//
		// clear the report name
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		// log end
		LogUtil.debug("End Populating Attractions Report");
	}

	/**************************************************
	 * 
	 * URL-encode the input as UTF-8, returning it unchanged on failure
	 * 
	 *************************************************/
	private static String escapeHtml(Object value) {
		// String.valueOf turns null into the text "null". Both quote kinds are escaped so a value
		// cannot close a quoted attribute.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Form-encodes s as UTF-8, e.g. "1 Main St" becomes "1+Main+St". Any exception, including one
	 * for null input, returns s unchanged.
	 */
	public static String encode(String s) {

		String result;
		try {
			result = URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			result = s;
		}

		return result;
	}

}
