/*
 * Builds the "Local Report" sheet, comparing the value of each "MAPS-" plugin across the Google
 * results in CoraData.serp. populateReport writes two heading rows, one of domain links and one of
 * factor and "Result n" labels. It then calls populateFactor once per plugin, in the order
 * SortUtil gives by best-of-both value, and each call turns the per-result list from getFactorData
 * into one styled row. The static fields carry the tracked result number and the tracked column
 * from populateReport into populateFactor, so they must be set before any factor row is written.
 */
package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.CoraWorkBook;
import cora.model.GoogleResult;
import cora.model.SearchResult;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.SortUtil;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class LocalReport 
{

	
	/**
	 * The report is counted in PhaseUtil.reports even when populateReport returned early or caught
	 * an exception.
	 */
	public static void makeReport(CoraWorkBook cwb)
	{
		populateReport(cwb);

		PhaseUtil.reports += 1;
		PhaseUtil.updateReportPhase();
	}
	

	/**
	 * Shared between populateReport and populateFactor; each stays -1 until populateReport sets it
	 * for the current run.
	 */
	private static Integer trackedResultNumber 	= -1;
	private static Integer lastGrayCellId 		= -1;
	/**
	 * Column index of the tracked result's domain cell, left at -1 when no result label matches
	 * the tracked one.
	 */
	private static Integer lastTrackedCellId	= -1;

	
	private static void populateReport(CoraWorkBook cwb)
	{
		LogUtil.debug("Begin Populating Local Report");

		PhaseUtil.reportName = "Local Report";
		PhaseUtil.updateReportPhase();
		
		Row row;
		Cell cell;
		Integer rowIndex = 0;

		try
		{
			if (CoraContext.aborted) return;

			LogUtil.info("populateReport start");
			
			lastGrayCellId = -1;
			lastTrackedCellId = -1;
			// Takes the number out of the tracked label, so "Result 3" gives 3; a label that does
			// not parse throws, and the catch ends the report.
			trackedResultNumber	= Integer.valueOf( CoraData.trackedDomainResultNumber.replaceFirst("Result ", "") );
			
			// prepare the workbook
			Workbook wb	= cwb.getWorkbook();	
			Sheet sheet	= wb.createSheet("Local Report");
			
			// Collect the maps plugins with their correlation
			Map<CoraPlugin, Double> correlatedMapsPlugins	= new ConcurrentHashMap<CoraPlugin, Double>();
			for(CoraPlugin cp: CoraData.plugins)
			{
				// Only plugins whose code starts with "MAPS-" are kept, each mapped to its
				// best-of-both value, which drives the row order.
				if (cp.getCode().startsWith("MAPS-"))
				{
					correlatedMapsPlugins.put(cp, cp.getBestOfBoth());
				}
			}
			
			
			// Result columns start after the four factor columns, so Result n sits in column n +
			// 3: Result 1 in column 4, Result 10 in column 13.
			int cid = 4;
			int rid = 1;
			
			// Row 1 holds one domain link above each result's column.
			row = sheet.createRow( ++rowIndex );
			
			
			// Display the domain of each result
			for(GoogleResult gr: CoraData.serp.getResults())
			{
				String rname 		= "Result " + rid;
				boolean tracked		= ( rname.equals(CoraData.trackedDomainResultNumber) );
				
				
				// Domain Headings
				String domain="";			
				try
				{
					URL u = new URL(gr.getUrl());
					domain = u.getHost();
					domain = domain.replaceFirst("^www\\.", ""); //remove the www.
				}
				catch(Exception ex)
				{}
				
				cell= row.createCell( cid );
				ExcelUtil.addLink(cwb, cell, domain, gr.getUrl());				
				// Remembers the tracked column so it can stay visible when the other domain
				// columns are hidden.
				if (tracked)
				{
					lastTrackedCellId = cid;
					cell.setCellStyle( cwb.yellowBackgroundStyle0 );
				}
					
				// next cell
				++cid;
				++rid;

			}
			
			
			// Common Headings
			row = sheet.createRow( ++rowIndex );			
			
			// Row 2 carries the factor headings, then the "Result n" labels that line up with the
			// domain links above.
			cell= row.createCell(0);			cell.setCellValue( "Factor ID" );				cell.setCellStyle( cwb.headingStyle );
			cell= row.createCell(1);			cell.setCellValue( "Factor" );					cell.setCellStyle( cwb.headingStyle ); 
			cell= row.createCell(2);			cell.setCellValue( "Best of Both" );			cell.setCellStyle( cwb.headingStyle ); 
			cell= row.createCell(3);			cell.setCellValue( "Page 1 Average" );			cell.setCellStyle( cwb.headingStyle );
			
			
			
			
			// Result headings
			rid = 1;
			// Resets both counters so the labels fall in the same columns as the domain links.
			cid = 4;

			
			for(GoogleResult gr: CoraData.serp.getResults())
			{
				String rname 		= "Result " + rid;
				boolean tracked		= ( rname.equals(CoraData.trackedDomainResultNumber) );				
							
							
				
				cell= row.createCell( cid );		cell.setCellValue( rname );						
				if (tracked)
					
					cell.setCellStyle( cwb.yellowBackgroundStyle );
				else
					cell.setCellStyle( cwb.headingStyle );
					
				// next cell
				++rid;				
				++cid;
			}

			
			
			// Show each plugin for each SERP
			@SuppressWarnings("rawtypes")
			Set sorted							= SortUtil.entriesSortedByValues(correlatedMapsPlugins); 
			for(Object me: sorted) 
			{
				@SuppressWarnings("unchecked")
				CoraPlugin cp					= ((Map.Entry<CoraPlugin, Double>) me).getKey();					// Each plugin in order of correlation
				// Each plugin gets the next row, so factor rows start at row 3.
				populateFactor(cwb, ++rowIndex, sheet, cp);
			} 
			
			// Autosizes columns 0 to 13, which cover the four factor columns and Results 1 to 10.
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
			sheet.autoSizeColumn(10);
			sheet.autoSizeColumn(11);
			sheet.autoSizeColumn(12);
			sheet.autoSizeColumn(13);
					
			// Hide all domain columns other than the tracked domain
			for(int col = 13; col < 103; ++col)
			{
				// Columns 13 to 102 are hidden unless they hold the tracked result, so Result 10
				// and every later result are hidden unless tracked.
				if (col != lastTrackedCellId)
				{
					sheet.setColumnHidden(col, true);
				}
			}
			
			// Autosized on its own because the tracked column can lie beyond column 13.
			if (lastTrackedCellId >= 0)
				sheet.autoSizeColumn( lastTrackedCellId );
			
			
		}
		catch(Exception ex)
		{
			LogUtil.error("LocalReport.populateReport() Exception:", ex);
			CoraContext.handleExceptionState();
		}

		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		LogUtil.debug("End Populating Local Report");
	}

	
	/**
	 * Writes one factor row: the code, the name, the best-of-both value, the average over the
	 * first ten results, and then one value per result, each colored against the tracked result's
	 * value.
	 */
	@SuppressWarnings("boxing")
	private static void populateFactor(CoraWorkBook cwb, Integer x, Sheet sheet, CoraPlugin plugin)
	{
		List<Double> factorData			= getFactorData(plugin);

		LogUtil.info("Local Report: " + plugin.getCode() + " " + plugin.getNewDisplayName() + " ( " + factorData.size() + " records  " + CoraData.serp.getResults().size() + "GRs  " + CoraData.serp.getSearchResults().size() + " SRs ) " );
		
		if (plugin == null || factorData == null)
			return;
		

		Row row		= sheet.createRow( x );
		
		Cell cell	= row.createCell(0);
		cell.setCellValue( plugin.getCode() );								cell.setCellStyle( cwb.leeBoldStyle );
		cell		= row.createCell(1);
		cell.setCellValue( plugin.getNewDisplayName() );					cell.setCellStyle( cwb.leeBoldStyle );		
		cell		= row.createCell(2);
		// Formatting with CoraContext.df and then parsing back stores the rounded number, so this
		// depends on df output being readable by Double.valueOf.
		cell.setCellValue( Double.valueOf(CoraContext.df.format(plugin.getBestOfBoth())) );		
		
		if (plugin.getSignificant())
			cell.setCellStyle( cwb.orangeBackgroundStyle );
		else
			cell.setCellStyle( cwb.doubleStyle );

		Cell trackedCell = null;
		boolean trackedDeficit 	= false;
		Double trackedValue = 0.0;
		
		// factorData holds null for results without data, so indexes here match result ordinals.
		// If the list is too short or the entry is null, trackedValue stays 0.0.
		if (trackedResultNumber-1 < factorData.size() && factorData.get(trackedResultNumber-1) != null)
			trackedValue = factorData.get(trackedResultNumber-1);
		
		// ord counts result positions from 1 and also advances past nulls, so only positions 1 to
		// 10 count; values 2.0, null, 4.0 give total 6.0, count 2 and an average of 3.0.
		int ord				= 1;
		Double total		= 0.0;
		Integer count		= 0;
		
		// Average over the first ten results
		for(Double v: factorData)
		{
			if (ord++ < 11 && v != null)
			{
				total += v;
				++count;
			}
		}
		cell		= row.createCell(3);
		cell.setCellValue( total/ (double) count );

		// The average gets the highlight style when it is above the tracked value, and the grey
		// style when it is equal or lower.
		if ( (total / (double) count) > trackedValue)
			cell.setCellStyle( cwb.leeDoubleStyle );
		else
			cell.setCellStyle( cwb.greyStyleDouble );

		
		
		// Values for each result
		lastGrayCellId		= 2;
		// Starts at column 4 so each value sits under its "Result n" heading.
		int cid 			= 4;
		ord					= 1;
		for(Double v: factorData)
		{
			// A null leaves a blank cell but still advances ord and cid, so later values stay
			// under their own result column.
			if (v == null)
			{
				++ord;
				++cid;
				continue;
			}
			boolean tracked = ord == ( Integer.valueOf( CoraData.trackedDomainResultNumber.replaceFirst("Result ", "") ) ) ? true : false;
			
			cell= row.createCell( cid );

			cell.setCellValue( v );				
			
			if (tracked)
			{
				cell.setCellStyle( cwb.yellowBackgroundStyle );
				
				trackedCell = cell;
				
			}
			else
			{
				// A higher value than the tracked one is highlighted, and it marks a deficit only
				// when that result ranks above the tracked one; with Result 3 tracked at 5.0,
				// Result 2 at 7.0 sets the deficit, while Result 4 at 7.0 is only highlighted.
				if (v > trackedValue)
				{
					cell.setCellStyle( cwb.leeDoubleStyle );

					if (ord < trackedResultNumber)
					{
						trackedDeficit = true;
					}
				}
				else
				{
					cell.setCellStyle( cwb.doubleStyle );
				}
			}				
			
			// next cell
			++ord;
			++cid;
		}
		
		
		// if a result ranked above the tracked domain has a higher value...
		if (trackedCell != null && trackedDeficit)
		{
			// Deficit styling needs the tracked cell, which is only created when the tracked
			// result has a non-null value.
			trackedCell.setCellStyle( cwb.deficitYellowStyle );
			row.getCell(0).setCellStyle(cwb.deficitStyle);
			row.getCell(1).setCellStyle(cwb.deficitStyle);

		}
		
	}
	
	
	/**
	 * Returns one value per Google result, null when no SearchResult has an exactly equal URL or
	 * there is no value under the plugin key. NaN and infinite values become 0.0.
	 */
	private static List<Double> getFactorData(CoraPlugin plugin)
	{
		// One entry per Google result in result order; for each one, the inner loop takes the
		// first SearchResult whose URL is exactly equal.
		List<Double> data 						= new CopyOnWriteArrayList<Double>();
		SearchResult sr;
		
		for(GoogleResult gr: CoraData.serp.getResults())
		{
			sr = null;
			
			for(SearchResult temp: CoraData.serp.getSearchResults())
			{
				if ( temp.getUrl().equals( gr.getUrl() ) )
				{
					sr		= temp;
					break;
				}
			}

			if (sr != null)
			{
				Object o= sr.getData().get(plugin.getKey());

				if (o == null)
					data.add( null );
				else
				{
					Double v;
					
					v = Double.valueOf(0.0);
					
					// Integers are widened to double; any other type is cast to Double, and a
					// failing cast is caught, which leaves v at 0.0.
					if( o.getClass().getName().equals("java.lang.Integer") )
					{
						v=  ((Integer) o).doubleValue();

						if (v == null || v.isNaN() || v.isInfinite())
							v = 0.0;
					}
					else
					{
						try
						{
							v = (Double) o;

							if (v == null || v.isNaN() || v.isInfinite())
								v = 0.0;
						}
						catch(Exception ex)
						{}							
					}
					data.add( v );
				}				
			}
			else
			{
				// A null is added here, so every later value keeps its position.
				LogUtil.discreetError("No Search Result for #" + gr.getOrdinal() + " " + gr.getUrl());
				data.add( null );
			}
		}

		
		// The list has one entry per Google result, so index i belongs to Result i + 1.
		return data;
	}
	
}
