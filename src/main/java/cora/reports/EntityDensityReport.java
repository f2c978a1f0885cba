/*
 * Builds an "Entity Density" worksheet with one header row, then one row per search result. Each
 * result row gives word counts, entity match counts and match-per-word ratios for the page's
 * script-free HTML and for its cleaned text, followed by four columns per entity term. makeReport
 * decides whether to run and advances the shared PhaseUtil progress state. generate reads results
 * from CoraData.serp and terms from CoraData.entityMatches, and styles cells using the
 * CoraWorkBook's styles. Any ratio of 0.05 or more gets the yellow percent style.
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
import cora.util.WebPageUtil;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class EntityDensityReport {

	/**
	 * Counts a token as one word character followed by 2 to 64 word characters, apostrophes or
	 * hyphens, so only runs of three or more characters count. In "it's a well-known fact" it
	 * finds it's, well-known and fact, giving 3. A run longer than 65 characters is split across
	 * successive matches.
	 */
	private final static Pattern words = Pattern.compile("(\\w[\\w'\\-]{2,64})", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

	private static DecimalFormat df = new DecimalFormat();

	/**
	 * Report code that must be present in CoraContext.activeReportCodes for makeReport to build
	 * the sheet.
	 */
	private static final String code = "ENTITY_DENSITY_VIEW";

   	static {
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(1);
        df.setMinimumFractionDigits(1);
   	}

   	/**
   	 * Builds the sheet only when its code is active, then bumps PhaseUtil.reports and refreshes
   	 * the progress phase. When the code is inactive, no sheet is created and the counter stays
   	 * unchanged.
   	 */
   	public static void makeReport( CoraWorkBook cwb )
   	{
		if (CoraContext.activeReportCodes.contains(code)) {
			generate( cwb );
			PhaseUtil.reports++;
			PhaseUtil.updateReportPhase();
		}
   	}

    private static void generate( CoraWorkBook cwb ) {

    	long bench1 = System.currentTimeMillis();

		LogUtil.info("Generating Entity Density Sheet.");

		// Names the current report for the progress display; the name is cleared again once the
		// sheet is finished.
		PhaseUtil.reportName = "Entity Density Report";
		PhaseUtil.updateReportPhase();

		// -1 means no tracked domain has been found yet, so the check below keeps only the first
		// result that matches.
		Double tracked = -1D;
		String trackedDomain = null;

		Workbook wb = cwb.getWorkbook();
		Sheet sheet = wb.createSheet("Entity Density");

		Integer x = 0;
		Row row = sheet.createRow(x);
		Cell c = row.createCell(0);
		c.setCellValue( "#" );
		c = row.createCell(1);
		c.setCellValue( "Host" );
		c = row.createCell(2);
		c.setCellValue( "Raw Word Count" );
		c = row.createCell(3);
		c.setCellValue( "Raw Entities" );
		c = row.createCell(4);
		c.setCellValue( "Raw Density" );
		c = row.createCell(5);
		c.setCellValue( "Clean Word Count" );
		c = row.createCell(6);
		c.setCellValue( "Clean Entities" );
		c = row.createCell(7);
		c.setCellValue( "Clean Density" );
		c = row.createCell(8);
		c.setCellValue( "Raw Entities vs. Clean Words ed%" );

		// xid is incremented before each use, so the per-entity columns start at 10 and column 9
		// stays empty. Entity k (counting from 0) fills columns 10+4k to 13+4k; for example, the
		// second entity uses 14 to 17. The data loop below must walk the same list in the same
		// order to line up with these headers.
		int xid = 9;

	  	for (String word : CoraData.entityMatches) {
			xid++;
			c = row.createCell(xid);
			c.setCellValue( word );
			xid++;
			c = row.createCell(xid);
			c.setCellValue( word + " - clean" );
			xid++;
			c = row.createCell(xid);
			c.setCellValue( "raw ed%" );
			xid++;
			c = row.createCell(xid);
			c.setCellValue( "clean ed%" );
		}

        for (SearchResult sr : CoraData.serp.getSearchResults()) {
        	Double ordinal = sr.getOrdinal();
			x++;
			row = sheet.createRow(x);
			c = row.createCell(0);
			c.setCellValue( ordinal );
          	c = row.createCell(1);
          	// A URL that fails to parse leaves the host blank instead of aborting the row.
          	String host = "";
          	try {
              	URL url = new URL( sr.getUrl() );
              	host = url.getHost();
            } catch (Exception e1) {}
            c.setCellValue( host );

            LogUtil.info("Checking entity density for #" + ordinal + " " + host);

			// Null HTML becomes an empty string, so every count and ratio for the row comes out
			// zero. Otherwise the HTML is lowercased before cleaning, so both the raw and the
			// clean text are lowercase.
			String rawHtml = sr.getWebPage().getHtmlNoScripts();
			if (rawHtml == null) {
				rawHtml = "";
			} else {
				rawHtml = rawHtml.toLowerCase();
			}
			String cleanHtml = WebPageUtil.cleanHtml( rawHtml );

			Integer rawWords = 0;

			Matcher m = words.matcher( rawHtml);

			while (m.find()) {
			  rawWords++;
			}

			Integer cleanWords = 0;

			m = words.matcher( cleanHtml);

			while (m.find()) {
			  cleanWords++;
			}

			// Copying into a TreeSet drops duplicate terms for the total counts, while the
			// per-entity columns still walk the full list.
			Set<String> entities = new TreeSet<String>();
			for (String ent : CoraData.entityMatches) {
				entities.add( ent );
			}

			int rawMatches = MatchUtil.countMatches( rawHtml, entities );
			int cleanMatches = MatchUtil.countMatches( cleanHtml, entities );

			double rawDensity = 0;
			double cleanDensity = 0;
			double aggroDensity = 0;

			// Each ratio is computed only when its word count is positive, so an empty page shows
			// 0 rather than NaN or infinity. For example, 6 raw matches over 100 raw words give
			// 0.06.
			if (rawWords > 0) {
				rawDensity = rawMatches * 1D / rawWords;
			}

			if (cleanWords > 0) {
				cleanDensity = cleanMatches * 1D / cleanWords;
			}

			// Divides raw-HTML matches by the clean word count, so this ratio can exceed the raw
			// density; 6 raw matches over 40 clean words give 0.15.
			if (cleanWords > 0) {
				aggroDensity = rawMatches * 1D / cleanWords;
			}

			c = row.createCell(2);
			c.setCellValue( rawWords );

			c = row.createCell(3);
			c.setCellValue( rawMatches );

			c = row.createCell(4);
			c.setCellValue( rawDensity );
			c.setCellStyle( cwb.percentStyle );
			// Styles are applied in order and the last call wins, so the yellow style replaces the
			// base style at 0.05 and above.
			if (rawDensity >= 0.05) {
				c.setCellStyle( cwb.yellowPercentStyle );
			}

			c = row.createCell(5);
			c.setCellValue( cleanWords );
			c.setCellStyle( cwb.greyStyleDouble );

			c = row.createCell(6);
			c.setCellValue( cleanMatches );
			c.setCellStyle( cwb.greyStyleDouble );

			c = row.createCell(7);
			c.setCellValue( cleanDensity );
			c.setCellStyle( cwb.greyStylePercent );
			if (cleanDensity >= 0.05) {
				c.setCellStyle( cwb.yellowPercentStyle );
			}

			c = row.createCell(8);
			c.setCellValue( aggroDensity );
			c.setCellStyle( cwb.percentStyle );
			if (aggroDensity >= 0.05) {
				c.setCellStyle( cwb.yellowPercentStyle );
			}

			boolean isTracked = false;

			// An exact case-insensitive match against the trimmed domain is tried first, then a
			// containment test. Either branch records ordinal - 1 and stops the loop, and once
			// tracked is set neither branch fires for later results.
			for (String domain : CoraContext.myDomains) {
				if (tracked.equals(-1D) && sr.getUrl().equalsIgnoreCase( domain.trim() )) {
					tracked = ordinal - 1;
					trackedDomain = sr.getWebPage().getDomainName();
					LogUtil.highlight("Tracking: #" + tracked + " " + trackedDomain );
					isTracked = true;
					break;
				} else if (tracked.equals(-1D) && sr.getUrl().toLowerCase().contains( domain.toLowerCase().trim() )) {
					tracked = ordinal - 1;
					trackedDomain = sr.getWebPage().getDomainName();
					LogUtil.highlight("Tracking: #" + tracked + " " + trackedDomain );
					isTracked = true;
					break;
				}
			}

			xid = 9;
			// flip is bumped before use, so the first entity sees 2 and gets grey cells while the
			// second sees 3 and keeps the defaults, banding the groups alternately.
			int flip = 1;
			for (String word : CoraData.entityMatches) {
				flip++;
				int rawCount = MatchUtil.countMatches( rawHtml, word );
				int cleanCount = MatchUtil.countMatches( cleanHtml, word );
				xid++;
				c = row.createCell(xid);

				c.setCellValue(rawCount);
				if (flip%2 == 0) {
					c.setCellStyle(cwb.greyStyleDouble);
				}
				xid++;
				c = row.createCell(xid);

				c.setCellValue(cleanCount);
				if (flip%2 == 0) {
					c.setCellStyle(cwb.greyStyleDouble);
				}

				xid++;
				c = row.createCell(xid);
				if (rawWords > 0) {
					double val = (double)rawCount/rawWords;
					c.setCellValue( val );
					c.setCellStyle( cwb.percentStyle );
					if (flip%2 == 0) {
						c.setCellStyle( cwb.greyStylePercent );
					}
					if (val >= 0.05) {
						c.setCellStyle( cwb.yellowPercentStyle );
					}
				} else {
					c.setCellValue( 0 );
					c.setCellStyle( cwb.percentStyle0 );
					if (flip%2 == 0) {
						c.setCellStyle( cwb.greyStylePercent );
					}
				}

				xid++;
					c = row.createCell(xid);
				if (cleanWords > 0) {
					double val = (double)cleanCount/cleanWords;
					c.setCellValue( val );
					c.setCellStyle( cwb.percentStyle );
					if (flip%2 == 0) {
						c.setCellStyle( cwb.greyStylePercent );
					}
					if (val >= 0.05) {
						c.setCellStyle( cwb.yellowPercentStyle );
					}
				} else {
					c.setCellValue( 0 );
					c.setCellStyle( cwb.percentStyle0 );
					if (flip%2 == 0) {
						c.setCellStyle( cwb.greyStylePercent );
					}
				}


			}


		}

		// Autosizes a fixed range of 26 columns (0 to 25), which covers the fixed columns and the
		// first four entity groups.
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
	    ExcelUtil.autosize(sheet, 21);
	    ExcelUtil.autosize(sheet, 22);
	    ExcelUtil.autosize(sheet, 23);
	    ExcelUtil.autosize(sheet, 24);
	    ExcelUtil.autosize(sheet, 25);

		long bench2 = System.currentTimeMillis();
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();
		// Logs elapsed seconds; for example, 2500 ms gives 2.5.
		LogUtil.debug( "BENCHMARK: EntityDensityReport: " + ((bench2-bench1)/1000D) );

    }

}
