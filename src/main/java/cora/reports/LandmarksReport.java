/*
 * Builds a "Nearby Historic Landmarks" report in two forms from CoraData.historicLandmarks: an
 * HTML page of cards saved as a text file in the output directory, and a "Landmarks" sheet added
 * to the shared workbook. The landmarks are keyed by their distance in miles and put in the order
 * SortUtil returns. A single loop then appends one card to the StringBuilder and one row to the
 * sheet for each landmark. PhaseUtil's shared reportName and reports counter are updated around
 * the work so progress can be shown, and any exception is logged and handed to
 * CoraContext.handleExceptionState.
 */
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

public class LandmarksReport 
{

	
	/**
	 * populateReport catches its own exceptions, so the report is counted in PhaseUtil.reports
	 * even when population stopped early or failed.
	 */
	public static void makeReport(CoraWorkBook cwb)
	{
		populateReport(cwb);

		PhaseUtil.reports += 1;
		PhaseUtil.updateReportPhase();
	}

	
	private static void populateReport(CoraWorkBook cwb)
	{
		LogUtil.debug("Begin Populating Landmarks Report");

		PhaseUtil.reportName = "Landmarks";
		PhaseUtil.updateReportPhase();

		
		// Build the Summary HTML
		StringBuilder html = new StringBuilder();
		
		// The head, style block and title are built before the try, but the page is only written
		// to disk at the end of the try, after every card has been appended.
		html.append("<!DOCTYPE html>\n<html>\n<head>\n");

		html.append("<style>\n");		
		// Each class here matches a class attribute written by the card markup in the loop below,
		// so renaming one means renaming both.
		html.append(".attractionCard{ vertical-align:top; font-family: arial; font-size:1em; color:black; margin:0.3em; padding:2em; display:inline-block; width: 300px; }\n");
		html.append(".attractionName{ font-weight:bold; font-size:1.4em; }\n");		
		html.append(".attractionAddress{ color:gray;font-size: 0.8em;margin-top:6px; }\n");
		html.append(".attractionAddress a{ color:gray;font-size: 0.8em;margin-top:6px;text-decoration:none; }\n");
		html.append(".attractionDistrict{ color:black; }\n");
		html.append(".attractionDistance{ color:purple; }\n");
		html.append(".attractionDistance a{ color:purple;text-decoration:none; }\n");
		html.append(".attractionPhoto img{ width:100%;margin:auto; }\n");		
		html.append(".attractionSummary{  }\n");
		html.append(".attractionTypes{ color:black;font-size: 0.6em;margin-bottom:6px;margin-top:6px; }\n");		
		html.append(".attractionPlaceLink{ margin-top:8px; }\n");
		html.append(".attractionPlaceLink a{ color:blue;text-decoration:none; }\n");
		html.append(".attractionRating{ color:green; }\n");
		html.append(".attractionRating a { color:green;text-decoration:none; }\n");		
		html.append("</style>\n");
		
		html.append("<title>Nearby Historic Landmarks</title>\n");
		html.append("</head>\n<body>\n");
		html.append("<h1>Nearby Historic Landmarks</h1>\n");

		
		Row row;
		Cell cell;
		// rowIndex is pre-incremented before use, so the title lands on row 1 and the column
		// headings on row 2, leaving row 0 empty.
		Integer rowIndex = 0;

		try
		{
			if (CoraContext.aborted) return;

			LogUtil.info("populateLandmarksReport start");
			
			// prepare the workbook
			Workbook wb	= cwb.getWorkbook();	
			Sheet sheet	= wb.createSheet("Landmarks");
			
			
			// Heading
			row	= sheet.createRow( ++rowIndex );
			cell= row.createCell(0);
			cell.setCellValue("Historic Landmarks");
			cell.setCellStyle( cwb.headingStyle );


			// Column headings
			row = sheet.createRow(++rowIndex);
			cell= row.createCell(0);	cell.setCellValue("Name"); 					cell.setCellStyle( cwb.headingStyle );
			cell= row.createCell(1);	cell.setCellValue("Types"); 				cell.setCellStyle( cwb.headingStyle );
			cell= row.createCell(2);	cell.setCellValue("Rating"); 				cell.setCellStyle( cwb.headingStyle );
			cell= row.createCell(3);	cell.setCellValue("Reviews"); 				cell.setCellStyle( cwb.headingStyle );
			cell= row.createCell(4);	cell.setCellValue("Address"); 				cell.setCellStyle( cwb.headingStyle );
			cell= row.createCell(5);	cell.setCellValue("Distance Miles"); 		cell.setCellStyle( cwb.headingStyle );
			cell= row.createCell(6);	cell.setCellValue("Distance KM"); 			cell.setCellStyle( cwb.headingStyle );			
			cell= row.createCell(7);	cell.setCellValue("Summary"); 				cell.setCellStyle( cwb.headingStyle );
			cell= row.createCell(8);	cell.setCellValue("Photo"); 				cell.setCellStyle( cwb.headingStyle );
			cell= row.createCell(9);	cell.setCellValue("Place"); 				cell.setCellStyle( cwb.headingStyle );

			
			// Moves past the heading row so the first landmark goes on row 3; the loop writes at
			// rowIndex and only increments it afterwards.
			++rowIndex;

			// Prepare the sort order
			Map<Attraction, Double> attractionDistanceMap	= new ConcurrentHashMap<Attraction, Double>();
			// Attractions are map keys, so two attractions that are equal by equals share one
			// entry; ConcurrentHashMap throws on a null value, so a null distance ends the report
			// through the catch.
			for(Attraction a: CoraData.historicLandmarks)
				attractionDistanceMap.put(a, a.getDistanceInMiles());

			// Show each landmark in order of distance
			@SuppressWarnings("rawtypes")
			Set sorted							= SortUtil.entriesSortedByValues(attractionDistanceMap);
			// The origin comes from the text of the latitude and longitude fields; text that is
			// not a number throws NumberFormatException, and the catch then ends the report before
			// anything is saved.
			Double lat							= Double.valueOf( CoraContext.latitude.getText() ); 
			Double lon							= Double.valueOf( CoraContext.longitude.getText() );
			// Each element is a Map.Entry from SortUtil, and the cards and rows follow that
			// iteration order.
			for(Object me: sorted) 
			{
				@SuppressWarnings("unchecked")
				Attraction a					= ((Map.Entry<Attraction, Double>) me).getKey();

				// The Card
				html.append("<div class=\"attractionCard\">\n");
				
				// The name
				html.append("<h3 class=\"attractionName\">" + escapeHtml(a.getName()) + "</h3>\n");
				
			
				// The rating / reviews
				if (a.getRating() != null && a.getReviewCount() != null)				
				{
					// Shown only when both rating and review count exist, reading for example "4.5
					// stars / 120 reviews" and linking to the reviews URL.
					html.append("<div class=\"attractionRating\"><a rel=\"nofollow\" href=\"" + escapeHtml(a.getReviewsUrl()) + "\">" + a.getRating() + " stars / " + a.getReviewCount() + " reviews</a></div>");
				}
				
				// The distance links to directions on google
				String directionsURL	= "https://www.google.com/maps/dir/?api=1&origin=" + lat + "," + lon + "&destination=" + encode(a.getAddress());
				// The address is form-encoded as a query value, then the whole URL is HTML-escaped
				// for the attribute, so "&destination=" is written as "&amp;destination=".
				html.append("<div class=\"attractionDistance\"><a rel=\"nofollow\" href=\"" + escapeHtml(directionsURL) + "\">" + CoraContext.df.format(a.getDistanceInMiles()) + " miles | " + CoraContext.df.format(a.getDistanceInKilometers()) + " KM</a></div>\n");				

				
				// The district line is left out when the district is null or contains only
				// whitespace.
				if (a.getDistrict() != null && ! a.getDistrict().isBlank())
					html.append("<div class=\"attractionDistrict\">" + escapeHtml(a.getDistrict()) + "</div>\n");
				
				
				// The types
				html.append("<div class=\"attractionTypes\">" + escapeHtml(a.getTypes().replaceAll("\"", "").replaceAll(",\\s*", ", ")) + "</div>\n");
				
				
				// The image
				if (a.getPhotoUrl() != null && ! a.getPhotoUrl().isBlank())
				{
					// The thumbnail links to the large photo, and its alt text is the name and
					// address joined by a comma.
					html.append("<div class=\"attractionPhoto\"><a rel=\"nofollow\" href=\"" + escapeHtml(a.getPhotoUrlLarge()) + "\"><img src=\"" + escapeHtml(a.getPhotoUrl()) + "\" alt=\"" + escapeHtml(a.getName()) + ", " + escapeHtml(a.getAddress()) + "\"/></a></div>\n");					
				}
				
				// The summary
				html.append("<div class=\"attractionSummary\">" + escapeHtml(a.getSummary()) + "</div>\n");

				
				// The directions
				html.append("<div class=\"attractionAddress\"><a href=\"" + escapeHtml(directionsURL) + "\">" + escapeHtml(a.getAddress()) + "</a></div>\n");

				
				// The place link
				html.append("<div class=\"attractionPlaceLink\"><a rel=\"nofollow\" title=\"View " + escapeHtml(a.getName()) + " in Maps\" href=\"" + escapeHtml(a.getPlaceUrl()) + "\">View in Maps</a></div>\n");				
				
				// Close the card
				html.append("</div>\n");
				
				
				
				// Add to the excel sheet
				row = sheet.createRow( rowIndex );

				cell= row.createCell(0);			cell.setCellValue(	a.getName() );
				cell= row.createCell(1);			cell.setCellValue( 	a.getTypes() );
				// A missing rating or review count is written as -1 so the column stays numeric;
				// -1 marks the value as absent.
				cell= row.createCell(2);			cell.setCellValue( 	(a.getRating() == null) ? -1 : a.getRating() );
				cell= row.createCell(3);			cell.setCellValue( 	(a.getReviewCount() == null) ? -1 : a.getReviewCount() );
				cell= row.createCell(4);			cell.setCellValue(	a.getAddress() );
				cell= row.createCell(5);			cell.setCellValue(  a.getDistanceInMiles() );
				cell= row.createCell(6);			cell.setCellValue(  a.getDistanceInKilometers() );
				cell= row.createCell(7);			cell.setCellValue(	a.getSummary() );
				cell= row.createCell(8);			cell.setCellValue(	a.getPhotoUrl() );
				cell= row.createCell(9);			cell.setCellValue(	a.getPlaceUrl() );
				
				
				// Advances to the next sheet row so each landmark gets its own row.
				++rowIndex;
			} 
			
			
			html.append("</body>\n");
			html.append("</html>\n");
			
			
			// Size the columns
			sheet.autoSizeColumn(0);	
			// Widths are set in 1/256 of a character, so 256 * 50 fixes the long text columns at
			// about 50 characters, while the short columns autosize to their content.
			sheet.setColumnWidth(1, 256 * 50);
			sheet.autoSizeColumn(2);
			sheet.autoSizeColumn(3);	
			sheet.setColumnWidth(4, 256 * 50);
			sheet.autoSizeColumn(5);
			sheet.autoSizeColumn(6);
			sheet.setColumnWidth(7, 256 * 50);
			sheet.setColumnWidth(8, 256 * 50);
			sheet.setColumnWidth(9, 256 * 50);
								
			
			// Save the report
			LogUtil.info("Saving the landmarks report...");

			// The first name is built with null; while a file with that name exists, numbers from
			// 2 upward are tried in turn, so an existing base name and an existing "2" lead to a
			// name built with 3.
			Integer fileNumber = 2;
			String filename = cwb.buildLandmarksFileName(null);
			
			File dir		= new File(PrefsUtil.getOutputDirectory());
			File rep		= new File(dir, filename);
			while(rep.exists())
			{
				filename = cwb.buildLandmarksFileName(fileNumber);
				dir	= new File(PrefsUtil.getOutputDirectory());
				rep					= new File(dir, filename);
				++fileNumber;
			}

			// Only the HTML page is written here; the sheet stays in cwb's workbook.
			FileUtil.saveTextFile(rep, html.toString());
		}
		catch(Exception ex)
		{
			LogUtil.error("LandmarksReport.populateReport() Exception:", ex);
			CoraContext.handleExceptionState();
		}

		
		// Clearing reportName after the try also runs after a caught exception, so the phase
		// display does not keep showing this report.
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		LogUtil.debug("End Populating Landmarks Report");
	}
	
	
	/**
	 * Escapes the five HTML-special characters so values are safe in both text and double-quoted
	 * attributes. For example, Tom's "A&B" becomes Tom&#39;s &quot;A&amp;B&quot;. Null renders as
	 * the text "null".
	 */
	private static String escapeHtml(String value)
	{
		String s = String.valueOf(value);
		// The buffer starts at the input length; each escape only adds characters, so it can grow
		// but never shrink.
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray())
		{
			switch (c)
			{
				case '&':	sb.append("&amp;");		break;
				case '<':	sb.append("&lt;");		break;
				case '>':	sb.append("&gt;");		break;
				case '"':	sb.append("&quot;");	break;
				case '\'':	sb.append("&#39;");		break;
				default:	sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Form-encodes as UTF-8, so "1 Main St, Town" becomes "1+Main+St%2C+Town"; if encoding throws,
	 * the catch leaves input as it was and it is returned unchanged.
	 */
	public static String encode(String input)
	{
		try
		{
			input = URLEncoder.encode(input, "UTF-8");			
		}
		catch(Exception ex)
		{ }		
		
		return input;
	}
}
