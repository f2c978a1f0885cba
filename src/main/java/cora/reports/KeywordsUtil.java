/*
 * Writes a keyword density block into the workbook's shared keywords sheet, starting at the
 * sheet's current row cursor with one header row and then one row per ranked result from
 * CoraData.serp. Each GoogleResult is looked up to its SearchResult, whose script-free HTML is
 * counted three ways (raw, unabridged and clean) against the search's match words. Each row holds
 * totals and ratios, then five columns per match word. Column 0 holds the result's average rank,
 * weighted or not depending on a UI toggle, and the host cell is written as a hyperlink. Any ratio
 * of 0.05 or more takes the yellow percent style.
 */
package cora.reports;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.GoogleResult;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.LookupUtil;
import cora.util.MatchUtil;
import cora.util.WebPageUtil;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class KeywordsUtil {

	/**
	 * Counts tokens made of one word character plus 2 to 64 word characters, apostrophes or
	 * hyphens, so words under three characters are skipped.
	 */
	private final static Pattern words = Pattern.compile("(\\w[\\w'\\-]{2,64})", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

	/**
	 * Same as words but with {0,64}, so one- and two-character tokens count too; "it's a
	 * well-known fact" gives 4 here against 3 with words.
	 */
	private final static Pattern unabridged = Pattern.compile("(\\w[\\w'\\-]{0,64})", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);

	private static DecimalFormat df = new DecimalFormat();

   	static {
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(1);
        df.setMinimumFractionDigits(1);
   	}

    public static void generate( CoraWorkBook cwb, Search search ) {

    	long bench1 = System.currentTimeMillis();

		LogUtil.info("Generating Keywords Sheet.");

		Double tracked = -1D;
		String trackedDomain = null;

		// The sheet belongs to the workbook and may already hold rows, so the header is written at
		// the cursor row and data rows follow below it.
		Sheet sheet = cwb.getKeywordsSheet();

		Integer x = cwb.getKeywordsSheetRowCursor();
		Row row = sheet.createRow(x);
		Cell c = row.createCell(0);
		c.setCellValue( "#" );
		c = row.createCell(1);
		c.setCellValue( "Host" );
		c = row.createCell(2);
		c.setCellValue( "Raw Word Count" );
		c = row.createCell(3);
		c.setCellValue( "Raw Matches" );
		c = row.createCell(4);
		c.setCellValue( "Raw Density" );
		c = row.createCell(5);
		c.setCellValue( "Unabridged Word Count" );
		c = row.createCell(6);
		c.setCellValue( "Unabridged Matches" );
		c = row.createCell(7);
		c.setCellValue( "Unabridged Density" );
		c = row.createCell(8);
		c.setCellValue( "Clean Word Count" );
		c = row.createCell(9);
		c.setCellValue( "Clean Matches" );
		c = row.createCell(10);
		c.setCellValue( "Clean Density" );
		c = row.createCell(11);
		c.setCellValue( "Raw Matches vs. Clean Words kwd%" );

		// xid is incremented before each use, so the match-word groups start at column 12,
		// straight after the fixed columns 0 to 11. Word k (counting from 0) fills columns 12+5k
		// to 16+5k; for example, the second word uses 17 to 21. The data loop reuses this order,
		// so both loops must iterate the same list.
		int xid = 11;

	  	for (String word : search.getMatchWords()) {
			xid++;
			c = row.createCell(xid);
			c.setCellValue( word );
			xid++;
			c = row.createCell(xid);
			c.setCellValue( word + " - clean" );
			xid++;
			c = row.createCell(xid);
			c.setCellValue( "unabr kwd%" );
			xid++;
			c = row.createCell(xid);
			c.setCellValue( "raw kwd%" );
			xid++;
			c = row.createCell(xid);
			c.setCellValue( "clean kwd%" );
		}

        for (GoogleResult gr : CoraData.serp.getResults()) {
        	// Results are walked in the serp's GoogleResult order, and each is resolved to its
        	// SearchResult for the URL, page and ordinal.
        	SearchResult sr = LookupUtil.lookupSearchResult(gr);
        	Double ordinal = sr.getOrdinal();
        	LogUtil.logResources("Reports");
			x++;
			row = sheet.createRow(x);
			c = row.createCell(0);
			// The rank cell follows the weightTimesharing toggle: weighted average rank when it is
			// selected, plain average rank otherwise.
			if (CoraContext.weightTimesharing.isSelected()) {
				c.setCellValue( gr.getWeightedAverageRank().doubleValue() );
			} else {
				c.setCellValue( gr.getAverageRank().doubleValue() );
			}
          	c = row.createCell(1);
          	String host = "";
          	try {
              	URL url = new URL( sr.getUrl() );
              	host = url.getHost();
              	host = host.replaceFirst("^www\\.", "");
            } catch (Exception e1) {}
			// The host text is written as a hyperlink to the full result URL.
			ExcelUtil.addLink(cwb, c, host, sr.getUrl());

            LogUtil.info("Checking keyword density for #" + ordinal + " " + host);

			// Null HTML becomes an empty string, giving zero counts and zero ratios; non-null HTML
			// is lowercased before cleaning.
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

			// Counted on the clean text with the unabridged pattern, so one- and two-character
			// tokens are included in this count.
			Integer unabridgedWords = 0;

			m = unabridged.matcher( cleanHtml );

			while (m.find()) {
			  unabridgedWords++;
			}

			int rawMatches = MatchUtil.countMatches( rawHtml, search.getMatchWords() );
			int unabridgedMatches = MatchUtil.countMatches( cleanHtml, search.getMatchWords() );
			int cleanMatches = MatchUtil.countMatches( cleanHtml, search.getMatchWords() );

			double rawDensity = 0;
			double unabridgedDensity = 0;
			double cleanDensity = 0;
			double aggroDensity = 0;

			// Each ratio is guarded by its own denominator, so zero words leave the ratio at 0
			// instead of NaN or infinity. For example, 4 matches over 80 words give 0.05, which
			// reaches the yellow threshold.
			if (rawWords > 0) {
				rawDensity = rawMatches * 1D / rawWords;
			}

			if (cleanWords > 0) {
				cleanDensity = cleanMatches * 1D / cleanWords;
			}

			if (unabridgedWords > 0) {
				unabridgedDensity = unabridgedMatches * 1D / unabridgedWords;
			}

			// Divides raw-HTML matches by clean words; 6 raw matches over 40 clean words give
			// 0.15.
			if (cleanWords > 0) {
				aggroDensity = rawMatches * 1D / cleanWords;
			}

			c = row.createCell(2);
			c.setCellValue( rawWords );

			c = row.createCell(3);
			c.setCellValue( rawMatches );

			c = row.createCell(4);
			c.setCellValue( rawDensity );
			// The last setCellStyle call wins, so yellow replaces the base percent style at 0.05
			// and above.
			c.setCellStyle( cwb.percentStyle );
			if (rawDensity >= 0.05) {
				c.setCellStyle( cwb.yellowPercentStyle );
			}

			c = row.createCell(5);
			c.setCellValue( unabridgedWords );
			c.setCellStyle( cwb.greyStyleDouble );

			c = row.createCell(6);
			c.setCellValue( unabridgedMatches );
			c.setCellStyle( cwb.greyStyleDouble );

			c = row.createCell(7);
			c.setCellValue( unabridgedDensity );
			c.setCellStyle( cwb.greyStylePercent );
			if (unabridgedDensity >= 0.05) {
				c.setCellStyle( cwb.yellowPercentStyle );
			}

			c = row.createCell(8);
			c.setCellValue( cleanWords );
			c.setCellStyle( cwb.greyStyleDouble );

			c = row.createCell(9);
			c.setCellValue( cleanMatches );
			c.setCellStyle( cwb.greyStyleDouble );

			c = row.createCell(10);
			c.setCellValue( cleanDensity );
			c.setCellStyle( cwb.greyStylePercent );
			if (cleanDensity >= 0.05) {
				c.setCellStyle( cwb.yellowPercentStyle );
			}

			c = row.createCell(11);
			c.setCellValue( aggroDensity );
			c.setCellStyle( cwb.percentStyle );
			if (aggroDensity >= 0.05) {
				c.setCellStyle( cwb.yellowPercentStyle );
			}

			// Records the first result whose URL either equals a configured domain
			// (case-insensitive, trimmed) or contains it. After that, tracked is no longer -1, so
			// later results skip both branches. If reading the domain name fails, it stays empty
			// for the log line.
			for (String domain : CoraContext.myDomains) {
				if (tracked.equals(-1D) && sr.getUrl().equalsIgnoreCase( domain.trim() )) {
					tracked = ordinal - 1;
					trackedDomain = "";
					try {
						trackedDomain = sr.getWebPage().getDomainName();
					} catch (Exception e1) {}
					LogUtil.highlight("Tracking: #" + tracked + " " + trackedDomain );
					break;
				} else if (tracked.equals(-1D) && sr.getUrl().toLowerCase().contains( domain.toLowerCase().trim() )) {
					tracked = ordinal - 1;
					trackedDomain = "";
						try {
							trackedDomain = sr.getWebPage().getDomainName();
						} catch (Exception e1) {}
					LogUtil.highlight("Tracking: #" + tracked + " " + trackedDomain );
					break;
				}
			}

			xid = 11;
			// flip starts at 1 and is bumped first, so the 1st, 3rd and other odd-numbered words
			// get grey cells while the rest keep the defaults, banding the groups.
			int flip = 1;
			for (String word : search.getMatchWords()) {
				flip++;
				int rawCount = MatchUtil.countMatches( rawHtml, word );
				int unabridgedCount = MatchUtil.countMatches( cleanHtml, word );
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

				// Each of the three ratio cells is styled base percent first, then grey for banded
				// groups, then yellow at 0.05 or more, each later call replacing the earlier one.
				// In the else branch the cell holds 0 in percentStyle0, or in grey for banded
				// groups.
				xid++;
				c = row.createCell(xid);
				if (cleanWords > 0) {
					double val = (double)unabridgedCount/unabridgedWords;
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

		// Autosizes columns 0 to 25, which covers the 12 fixed columns, the first two full
		// match-word groups and four columns of the third.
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
		// Logs elapsed seconds; for example, 1200 ms gives 1.2.
		LogUtil.debug( "BENCHMARK: KeywordsUtil: " + ((bench2-bench1)/1000D) );

    }
}
