/*
 * Builds the "Witcher View" sheet in a POI workbook, with one row per ranking factor and one
 * column per SERP result, plus a page-one average column and the tracked result highlighted in
 * yellow. populateReport lays out the two header rows and then calls the row builders in a fixed
 * order. Each builder reads per-result values through getFactorData, which matches every SERP
 * result to its SearchResult by URL and reads the value stored under a plugin's key. Some rows are
 * derived rather than read: heading totals across H1 to H6, relevant word counts and densities,
 * and squared-density tuning scores. The static fields trackedResultNumber, lastGrayCellId and
 * lastTrackedCellId are shared by the builders and the spacer-row helpers, so populateReport sets
 * them before any factor row is written.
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

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * All members are static and makeReport is the only public entry point; each call that passes the
 * code check adds one sheet to the given workbook.
 */
public class WitcherReport1 {

	/**
	 * Report code looked up in CoraContext.activeReportCodes; the sheet is built only when the
	 * active set contains this exact string.
	 */
	private static final String code = "WITCHER_VIEW";
	/**
	 * Counts the report and refreshes the phase display whenever the code is active, including
	 * runs where populateReport returns early on abort or after catching an exception, because in
	 * both cases it returns normally.
	 */
	public static void makeReport(CoraWorkBook cwb) {
		if (CoraContext.activeReportCodes.contains(code)) {
			populateReport(cwb);
			PhaseUtil.reports++;
			PhaseUtil.updateReportPhase();
		}
	}

	/**
	 * 1-based number of the tracked result, parsed from a label such as "Result 4", which gives 4.
	 * Its values then sit at list index 3 and in sheet column 6. Every row builder reads this, so
	 * it must be set before the first builder runs.
	 */
	private static Integer trackedResultNumber = -1;
	/**
	 * Column that spacer rows paint grey. It starts at -1, and each row builder sets it to 2, the
	 * page-one average column, once that builder has written a row.
	 */
	private static Integer lastGrayCellId = -1;
	/**
	 * Sheet column of the tracked result, recorded while the domain row is written: Result n lands
	 * in column n + 2. Spacer rows paint this column yellow, and the column-hiding loop keeps it
	 * visible.
	 */
	private static Integer lastTrackedCellId = -1;

	/**
	 * Writes the sheet from top to bottom, with x as the running row index advanced once before
	 * every row, including spacer rows. Any exception thrown inside the try block is logged and
	 * passed to CoraContext.handleExceptionState, and the sheet keeps whatever rows were written
	 * before it. One example is a tracked label that does not parse as "Result <n>".
	 */
	private static void populateReport(CoraWorkBook cwb) {
		LogUtil.debug("Begin Populating Witcher View");

		// Phase name shown while this sheet is being built; it is set back to empty after the try
		// block.
		PhaseUtil.reportName = "Witcher View";
		PhaseUtil.updateReportPhase();
		
		try {
			
			// An abort returns before the sheet is created, so nothing is added to the workbook.
			if (CoraContext.aborted) { return; }

			LogUtil.info("populateReport start");

			// Reset on every run so spacer rows never reuse a column found by an earlier call.
			lastGrayCellId = -1;
			lastTrackedCellId = -1;

			// "Result 7" becomes 7 once the prefix is removed. A label in any other form throws
			// NumberFormatException, which the catch block below handles.
			trackedResultNumber = Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", ""));

			Workbook wb = cwb.getWorkbook();
			// POI rejects a second sheet with the same name, so a repeated run on one workbook
			// ends in the catch block.
			Sheet sheet = wb.createSheet("Witcher View");
			
			// x is advanced before each row is created, so row 0 stays empty. Row 1 holds the
			// domains, row 2 the column headings, and factor rows start at row 3.
			Integer x = 0;

			// Each lookup returns the first plugin with that exact code, or null. For a null
			// plugin, populateFactor creates no row, and that row index stays blank.
			CoraPlugin wordCountPlugin = getPlugin("CP492");
			CoraPlugin unabridgedWordCountPlugin = getPlugin("CP492b");
			CoraPlugin numberOfFactorsUsedPlugin = getPlugin("CPZZZ");
			CoraPlugin numberOfSharedFactorsUsed50Plugin = getPlugin("CPZZZ50");
			CoraPlugin numberOfSharedFactorsUsed100Plugin = getPlugin("CPZZZ100");
			CoraPlugin numberOfSharedFactorsUsed200Plugin = getPlugin("CPZZZ200");
			CoraPlugin ddReferringDomainsPlugin = getPlugin("DD008");
			CoraPlugin ahrefsReferringDomainsPlugin = getPlugin("CP062");
			CoraPlugin semrushReferringDomainsPlugin = getPlugin("CP522");
			CoraPlugin numberOfEntitiesUsedPlugin = getPlugin("ENT000a");
			CoraPlugin keywordsInTheHtmlTagPlugin = getPlugin("CP470");
			CoraPlugin entitiesInTheHtmlTagPlugin = getPlugin("ENT001");

			CoraPlugin keywordsInSentencesPlugin = getPlugin("CP469");
			CoraPlugin entitiesInSentencesPlugin = getPlugin("ENT018");
			CoraPlugin lsiInSentencesPlugin = getPlugin("LSI002");
			
			CoraPlugin searchTermsInTitleTagPlugin = getPlugin("CP483a");
			CoraPlugin keywordsInTitleTagPlugin = getPlugin("CP481");
			CoraPlugin entitiesInTitleTagPlugin = getPlugin("ENT009");
			CoraPlugin lsiInTitleTagPlugin = getPlugin("LSI001");
			
			CoraPlugin searchTermsInMetaDescriptionsPlugin = getPlugin("CP381a");
			CoraPlugin keywordsInMetaDescriptionsPlugin = getPlugin("CP381");
			CoraPlugin entitiesInMetaDescriptionsPlugin = getPlugin("ENT008");
			CoraPlugin lsiInMetaDescriptionsPlugin = getPlugin("LSI003");
			
			// H1 Plugins
			CoraPlugin numberOfHeadingsPlugin = getPlugin("CPXR003");
			CoraPlugin numberOfH1TagsPlugin = getPlugin("CPXR004");
			CoraPlugin searchTermsInH1TagsPlugin = getPlugin("CP150a");
			CoraPlugin keywordsInH1TagsPlugin = getPlugin("CP152");
			CoraPlugin entitiesInH1TagsPlugin = getPlugin("ENT002");
			CoraPlugin lsiInH1TagsPlugin = getPlugin("LSI005");

			// H2 Plugins
			CoraPlugin numberOfH2TagsPlugin = getPlugin("CPXR005");
			CoraPlugin searchTermsInH2TagsPlugin = getPlugin("CP150a2");
			CoraPlugin keywordsInH2TagsPlugin = getPlugin("CP165");
			CoraPlugin entitiesInH2TagsPlugin = getPlugin("ENT003");
			CoraPlugin lsiInH2TagsPlugin = getPlugin("LSI006");
			
			// H3 Plugins
			CoraPlugin numberOfH3TagsPlugin = getPlugin("CPXR006");
			CoraPlugin searchTermsInH3TagsPlugin = getPlugin("CP150a3");
			CoraPlugin keywordsInH3TagsPlugin = getPlugin("CP169");
			CoraPlugin entitiesInH3TagsPlugin = getPlugin("ENT004");
			CoraPlugin lsiInH3TagsPlugin = getPlugin("LSI007");

			// H4 Plugins
			CoraPlugin numberOfH4TagsPlugin = getPlugin("CPXR007");
			CoraPlugin searchTermsInH4TagsPlugin = getPlugin("CP150a4");
			CoraPlugin keywordsInH4TagsPlugin = getPlugin("CP173");
			CoraPlugin entitiesInH4TagsPlugin = getPlugin("ENT005");
			CoraPlugin lsiInH4TagsPlugin = getPlugin("LSI008");

			// H5 Plugins
			CoraPlugin numberOfH5TagsPlugin = getPlugin("CPXR008");
			CoraPlugin searchTermsInH5TagsPlugin = getPlugin("CP150a5");
			CoraPlugin keywordsInH5TagsPlugin = getPlugin("CP181");
			CoraPlugin entitiesInH5TagsPlugin = getPlugin("ENT006");
			CoraPlugin lsiInH5TagsPlugin = getPlugin("LSI009");

			// H6 Plugins
			CoraPlugin numberOfH6TagsPlugin = getPlugin("CPXR009");
			CoraPlugin searchTermsInH6TagsPlugin = getPlugin("CP150a6");
			CoraPlugin keywordsInH6TagsPlugin = getPlugin("CP185");
			CoraPlugin entitiesInH6TagsPlugin = getPlugin("ENT007");
			CoraPlugin lsiInH6TagsPlugin = getPlugin("LSI010");
			
			// Result columns start at 3, after Factor ID, Factor and Page 1 Average, so Result n
			// is always in column n + 2.
			int cid = 3;

			int rid = 1;
			x++;
			Row row = sheet.createRow(x);
			// One linked domain cell per SERP result, in SERP order. That order must match
			// getFactorData's order, because both number results from 1 in the same loop over
			// CoraData.serp.getResults().
			for (GoogleResult gr : CoraData.serp.getResults()) {
				String rname = "Result " + rid;
				// The comparison is an exact string match against trackedDomainResultNumber, so
				// only the form "Result n" marks a result as tracked.
				boolean tracked = rname.equals(CoraData.trackedDomainResultNumber);
				
				String domain = "";
				try {
					URL u = new URL(gr.getUrl());
					domain = u.getHost();
					domain = domain.replaceFirst("^www\\.", "");
				} catch (Exception e) { }
				
				// Passes the domain as display text and the full URL to ExcelUtil.addLink.
				Cell cell = row.createCell(cid);
				ExcelUtil.addLink(cwb, cell, domain, gr.getUrl());
				if (tracked) {
					// Records the tracked column for the yellow spacer cells, the hiding loop and
					// the final autosize.
					lastTrackedCellId = cid;
					cell.setCellStyle(cwb.yellowBackgroundStyle0);
				}
				cid++;

				rid++;
			}

			x++;
			row = sheet.createRow(x);
			Cell cell = row.createCell(0);
			cell.setCellValue("Factor ID");
			cell.setCellStyle(cwb.headingStyle);

			cell = row.createCell(1);
			cell.setCellValue("Factor");
			cell.setCellStyle(cwb.headingStyle);

			cell = row.createCell(2);
			cell.setCellValue("Page 1 Average");
			cell.setCellStyle(cwb.headingStyle);

			// A second pass over the same results writes "Result n" labels in the same columns as
			// the domains above them.
			rid = 1;
			cid = 3;
			for (GoogleResult gr : CoraData.serp.getResults()) {
				String rname = "Result " + rid;
				boolean tracked = rname.equals(CoraData.trackedDomainResultNumber);
				
				cell = row.createCell(cid);
				cell.setCellValue(rname);
				if (tracked) {
					cell.setCellStyle(cwb.yellowBackgroundStyle);
				} else {
					cell.setCellStyle(cwb.headingStyle);
				}
				
				rid++;
				cid++;
			}


			
			
			// The first factor row lands at index 3, the first row below the frozen header.
			x++;
			populateFactor(cwb, x, sheet, wordCountPlugin);

			x++;
			populateFactor(cwb, x, sheet, unabridgedWordCountPlugin);

			// Spacer row: only the average column and the tracked column get styled cells, so
			// those two keep unbroken coloured bands down the sheet. It needs lastGrayCellId to be
			// set, which happens inside the row builders above it.
			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);
			
			x++;
			populateFactor(cwb, x, sheet, numberOfSharedFactorsUsed50Plugin);
			x++;
			populateFactor(cwb, x, sheet, numberOfSharedFactorsUsed100Plugin);
			x++;
			populateFactor(cwb, x, sheet, numberOfSharedFactorsUsed200Plugin);
			x++;
			populateFactor(cwb, x, sheet, numberOfFactorsUsedPlugin);
			x++;
			populateFactor(cwb, x, sheet, numberOfEntitiesUsedPlugin);
			
			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			x++;
			populateFactor(cwb, x, sheet, ddReferringDomainsPlugin);
			x++;
			populateFactor(cwb, x, sheet, ahrefsReferringDomainsPlugin);
			x++;
			populateFactor(cwb, x, sheet, semrushReferringDomainsPlugin);
			
			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			x++;
			populateFactor(cwb, x, sheet, keywordsInTheHtmlTagPlugin);
			x++;
			populateFactor(cwb, x, sheet, entitiesInTheHtmlTagPlugin);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			x++;
			populateFactor(cwb, x, sheet, keywordsInSentencesPlugin);
			x++;
			populateFactor(cwb, x, sheet, entitiesInSentencesPlugin);
			x++;
			populateFactor(cwb, x, sheet, lsiInSentencesPlugin);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			// Derived rows. Each builder calls getFactorData again for its inputs instead of
			// sharing lists, so every list reflects CoraData as it is at that moment.
			x++;
			populateRank(cwb, x, sheet, wordCountPlugin);
			x++;
			// The sentence rows combine CP469, ENT018 and LSI002. The word-count row divides by
			// nothing, and the density row divides the same sum by CP492.
			populateRelevantWordCountInSentences(cwb, x, sheet, keywordsInSentencesPlugin, entitiesInSentencesPlugin, lsiInSentencesPlugin);
			x++;
			populateRelevantDensityInSentences(cwb, x, sheet, wordCountPlugin, keywordsInSentencesPlugin, entitiesInSentencesPlugin, lsiInSentencesPlugin);
			x++;
			// The HTML rows take keywords and entities from CP470 and ENT001, and take the third
			// term from LSI002, the same plugin the sentence rows use.
			populateRelevantWordCount(cwb, x, sheet, keywordsInTheHtmlTagPlugin, entitiesInTheHtmlTagPlugin, lsiInSentencesPlugin);
			x++;
			populateRelevantDensity(cwb, x, sheet, wordCountPlugin, keywordsInTheHtmlTagPlugin, entitiesInTheHtmlTagPlugin, lsiInSentencesPlugin);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			x++;
			// Both tuning scores multiply a squared density, capped at 1, by the per-result value
			// of CPZZZ.
			populateLeesSentenceTuningScore(cwb, x, sheet, wordCountPlugin, keywordsInSentencesPlugin, entitiesInSentencesPlugin, lsiInSentencesPlugin, numberOfFactorsUsedPlugin);
			x++;
			populateLeesPageTuningScore(cwb, x, sheet, wordCountPlugin, keywordsInTheHtmlTagPlugin, entitiesInTheHtmlTagPlugin, lsiInSentencesPlugin, numberOfFactorsUsedPlugin);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			// Section header row: the label goes in column 1 with the yellow style, next to the
			// two band cells.
			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);
			cell = row.createCell(1);
			cell.setCellValue("TITLE TAGS");
			cell.setCellStyle(cwb.yellowBackgroundStyle);

			x++;
			populateFactor(cwb, x, sheet, searchTermsInTitleTagPlugin);
			x++;
			populateFactor(cwb, x, sheet, keywordsInTitleTagPlugin);
			x++;
			populateFactor(cwb, x, sheet, entitiesInTitleTagPlugin);
			x++;
			populateFactor(cwb, x, sheet, lsiInTitleTagPlugin);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);
			cell = row.createCell(1);
			cell.setCellValue("META DESCRIPTIONS");
			cell.setCellStyle(cwb.yellowBackgroundStyle);
			
			x++;
			populateFactor(cwb, x, sheet, searchTermsInMetaDescriptionsPlugin);
			x++;
			populateFactor(cwb, x, sheet, keywordsInMetaDescriptionsPlugin);
			x++;
			populateFactor(cwb, x, sheet, entitiesInMetaDescriptionsPlugin);
			x++;
			populateFactor(cwb, x, sheet, lsiInMetaDescriptionsPlugin);
			
			
			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);
			cell = row.createCell(1);
			cell.setCellValue("Headings Overall");
			cell.setCellStyle(cwb.yellowBackgroundStyle);

			x++;
			// Overall heading count comes straight from CPXR003; the four rows below add up the
			// six per-level plugins instead.
			populateFactor(cwb, x, sheet, numberOfHeadingsPlugin);
			
			x++;
			// Each call passes its own code and display name, because a combined row has no single
			// plugin to supply them.
			populateAllHeadingsFactor("LEE010", "Search Terms in Headings", cwb, x, sheet, searchTermsInH1TagsPlugin, searchTermsInH2TagsPlugin, 
					searchTermsInH3TagsPlugin, searchTermsInH4TagsPlugin, searchTermsInH5TagsPlugin, searchTermsInH6TagsPlugin);
			x++;
			populateAllHeadingsFactor("LEE011", "Keywords in Headings", cwb, x, sheet, keywordsInH1TagsPlugin, keywordsInH2TagsPlugin, keywordsInH3TagsPlugin, keywordsInH4TagsPlugin,
					keywordsInH5TagsPlugin, keywordsInH6TagsPlugin);
			x++;
			populateAllHeadingsFactor("LEE012", "Entities in Headings", cwb, x, sheet, entitiesInH1TagsPlugin, entitiesInH2TagsPlugin, entitiesInH3TagsPlugin, entitiesInH4TagsPlugin,
					entitiesInH5TagsPlugin, entitiesInH6TagsPlugin);
			x++;
			populateAllHeadingsFactor("LEE013", "LSI Words in Headings", cwb, x, sheet, lsiInH1TagsPlugin, lsiInH2TagsPlugin, lsiInH3TagsPlugin, lsiInH4TagsPlugin,
					lsiInH5TagsPlugin, lsiInH6TagsPlugin);
			
			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);
			cell = row.createCell(1);
			cell.setCellValue("H1 Details");
			cell.setCellStyle(cwb.yellowBackgroundStyle);

			x++;
			populateFactor(cwb, x, sheet, numberOfH1TagsPlugin);

			x++;
			populateFactor(cwb, x, sheet, searchTermsInH1TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, keywordsInH1TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, entitiesInH1TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, lsiInH1TagsPlugin);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);
			cell = row.createCell(1);
			cell.setCellValue("H2 Details");
			cell.setCellStyle(cwb.yellowBackgroundStyle);

			x++;
			populateFactor(cwb, x, sheet, numberOfH2TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, searchTermsInH2TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, keywordsInH2TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, entitiesInH2TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, lsiInH2TagsPlugin);
			
			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);
			cell = row.createCell(1);
			cell.setCellValue("H3 Details");
			cell.setCellStyle(cwb.yellowBackgroundStyle);

			x++;
			populateFactor(cwb, x, sheet, numberOfH3TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, searchTermsInH3TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, keywordsInH3TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, entitiesInH3TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, lsiInH3TagsPlugin);
			
			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);
			cell = row.createCell(1);
			cell.setCellValue("H4 Details");
			cell.setCellStyle(cwb.yellowBackgroundStyle);
			
			x++;
			populateFactor(cwb, x, sheet, numberOfH4TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, searchTermsInH4TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, keywordsInH4TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, entitiesInH4TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, lsiInH4TagsPlugin);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);
			cell = row.createCell(1);
			cell.setCellValue("H5 Details");
			cell.setCellStyle(cwb.yellowBackgroundStyle);
			
			x++;
			populateFactor(cwb, x, sheet, numberOfH5TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, searchTermsInH5TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, keywordsInH5TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, entitiesInH5TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, lsiInH5TagsPlugin);
			
			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);

			x++;
			row = sheet.createRow(x);
			continueLastGreyCell(cwb, row);
			continueLastYellowCell(cwb, row);
			cell = row.createCell(1);
			cell.setCellValue("H6 Details");
			cell.setCellStyle(cwb.yellowBackgroundStyle);
			
			x++;
			populateFactor(cwb, x, sheet, numberOfH6TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, searchTermsInH6TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, keywordsInH6TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, entitiesInH6TagsPlugin);
			x++;
			populateFactor(cwb, x, sheet, lsiInH6TagsPlugin);
			
			
			// Autosizes the label column, the average column and result columns 3 to 13, which
			// hold Results 1 to 11.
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
			
			// hide the result columns past the first ten, except the tracked one
			for (int col = 13; col < 103; col++) {
				if (col != lastTrackedCellId) {
					sheet.setColumnHidden(col, true);
				}
			}
			
			// Freezes rows 0 to 2 (the blank row, domains and labels) with no column split, so the
			// headings stay in view while scrolling.
			sheet.createFreezePane(0, 3, 0, 3);

			// Column 13 onward was skipped by the autosize calls above, so a tracked result past
			// column 13 is sized here.
			sheet.autoSizeColumn(lastTrackedCellId);
		} catch (Exception e) {
			LogUtil.error("WitcherReport1.populateReport() Exception:", e);
			CoraContext.handleExceptionState();
		} 
		
		// Reached after a normal finish or a caught exception; the abort return above skips it.
		PhaseUtil.reportName = "";
		PhaseUtil.updateReportPhase();

		LogUtil.debug("End Populating Witcher View");
	}

	/**
	 * Creates a grey double-styled cell in the average column of a spacer or section row. This
	 * continues the band the row builders start in column 2.
	 */
	private static void continueLastGreyCell(CoraWorkBook cwb, Row row) {
		Cell cell = row.createCell(lastGrayCellId);
		cell.setCellStyle(cwb.greyStyleDouble);
	}
	
	/**
	 * Creates a yellow cell in the tracked result's column so that the highlight runs through
	 * spacer and section rows.
	 */
	private static void continueLastYellowCell(CoraWorkBook cwb, Row row) {
		Cell cell = row.createCell(lastTrackedCellId);
		cell.setCellStyle(cwb.yellowBackgroundStyle);
	}
	
	/**
	 * Writes one row whose value for each result is the sum of six per-level values, H1 to H6.
	 * Example: if the tracked Result 3 has 2 in H1, 1 in H2 and 0 elsewhere, its value is 3, and a
	 * result with 4 in H2 alone shows 4 and is highlighted. The code and name arguments fill
	 * columns 0 and 1 in bold. The averaging, colouring and deficit rules match those of
	 * populateFactor.
	 */
	private static void populateAllHeadingsFactor(String code, String name, CoraWorkBook cwb, Integer x, Sheet sheet, CoraPlugin plugin1, CoraPlugin plugin2, 
			CoraPlugin plugin3, CoraPlugin plugin4, CoraPlugin plugin5, CoraPlugin plugin6) {

		Row row = sheet.createRow(x);
		Cell cell = row.createCell(0);
		cell.setCellValue(code);
		cell.setCellStyle(cwb.leeBoldStyle);
		
		cell = row.createCell(1);
		cell.setCellValue(name);
		cell.setCellStyle(cwb.leeBoldStyle);
		
		// getFactorData adds exactly one entry per SERP result, so these lists come out the same
		// length when the SERP is unchanged between calls. The index guards below give 0 for any
		// shorter list.
		List<Double> stH1Data = getFactorData(plugin1);
		List<Double> stH2Data = getFactorData(plugin2);
		List<Double> stH3Data = getFactorData(plugin3);
		List<Double> stH4Data = getFactorData(plugin4);
		List<Double> stH5Data = getFactorData(plugin5);
		List<Double> stH6Data = getFactorData(plugin6);
		
		// The tracked value is read at index trackedResultNumber - 1; a list too short for that
		// index contributes 0.
		Double tstH1 = 0.0;
		if ((trackedResultNumber - 1) < stH1Data.size()) {
			tstH1 = stH1Data.get(trackedResultNumber - 1);
		}
		Double tstH2 = 0.0;
		if ((trackedResultNumber - 1) < stH2Data.size()) {
			tstH2 = stH2Data.get(trackedResultNumber - 1);
		}
		Double tstH3 = 0.0;
		if ((trackedResultNumber - 1) < stH3Data.size()) {
			tstH3 = stH3Data.get(trackedResultNumber - 1);
		}
		Double tstH4 = 0.0;
		if ((trackedResultNumber - 1) < stH4Data.size()) {
			tstH4 = stH4Data.get(trackedResultNumber - 1);
		}
		Double tstH5 = 0.0;
		if ((trackedResultNumber - 1) < stH5Data.size()) {
			tstH5 = stH5Data.get(trackedResultNumber - 1);
		}
		Double tstH6 = 0.0;
		if ((trackedResultNumber - 1) < stH6Data.size()) {
			tstH6 = stH6Data.get(trackedResultNumber - 1);
		}
		Double trackedValue = (tstH1 + tstH2 + tstH3 + tstH4 + tstH5 + tstH6);
		int ord = 1;
		
		Double total = 0.0;
		Integer count = 0;
		// Averages the first ten summed values. ord starts at 1 and is increased before the test,
		// so the break fires after the tenth entry, when ord reaches 11. With 25 results only
		// indices 0 to 9 count; with 6 results all six are averaged.
		for (int i = 0; i < stH1Data.size(); i++) {
			Double H1 = 0.0;
			if (i < stH1Data.size()) { H1 = stH1Data.get(i); }
			Double H2 = 0.0;
			if (i < stH2Data.size()) { H2 = stH2Data.get(i); }
			Double H3 = 0.0;
			if (i < stH3Data.size()) { H3 = stH3Data.get(i); }
			Double H4 = 0.0;
			if (i < stH4Data.size()) { H4 = stH4Data.get(i); }
			Double H5 = 0.0;
			if (i < stH5Data.size()) { H5 = stH5Data.get(i); }
			Double H6 = 0.0;
			if (i < stH6Data.size()) { H6 = stH6Data.get(i); }
			Double v = (H1 + H2 + H3 + H4 + H5 + H6);
			ord++;
			total = total + v;
			count++;
			if (ord > 10) break;
		}
		cell = row.createCell(2);
		cell.setCellValue(total/(double)count);
		// The average cell gets the highlight style when the page-one average is above the tracked
		// value, otherwise grey. A tie counts as not above.
		if ((total / (double)count) > trackedValue) {
			cell.setCellStyle(cwb.leeDoubleStyle);
		} else {
			cell.setCellStyle(cwb.greyStyleDouble);
		}

		// Sets the grey band column so that the spacer rows written after this row can continue
		// it.
		lastGrayCellId = 2;
		
		ord = 1;
		int cid = 3;
		lastGrayCellId = 2;
		
		// Becomes true only when a result ranked above the tracked one has a larger value;
		// trackedCell stays null if no result in the list is the tracked one.
		boolean trackedDeficit = false;
		Cell trackedCell = null;
		for (int i = 0; i < stH1Data.size(); i++) {
			
			Double H1 = 0.0;
			if (i < stH1Data.size()) { H1 = stH1Data.get(i); }
			Double H2 = 0.0;
			if (i < stH2Data.size()) { H2 = stH2Data.get(i); }
			Double H3 = 0.0;
			if (i < stH3Data.size()) { H3 = stH3Data.get(i); }
			Double H4 = 0.0;
			if (i < stH4Data.size()) { H4 = stH4Data.get(i); }
			Double H5 = 0.0;
			if (i < stH5Data.size()) { H5 = stH5Data.get(i); }
			Double H6 = 0.0;
			if (i < stH6Data.size()) { H6 = stH6Data.get(i); }
			Double v = (H1 + H2 + H3 + H4 + H5 + H6);
			// ord is 1-based, the same as the n in "Result n", so it matches trackedResultNumber.
			boolean tracked = (ord == Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", "")));
			
			cell = row.createCell(cid);
			cell.setCellValue(v.doubleValue());
			if (tracked) {
				cell.setCellStyle(cwb.yellowBackgroundStyle);
				trackedCell = cell;
			} else { 
				// Higher values are highlighted at any rank, but only results with a smaller ord
				// set the deficit. Example: tracked Result 5 has 3. Result 2 with 6 sets the
				// deficit, while Result 8 with 6 is only highlighted.
				if (v > trackedValue) {
					cell.setCellStyle(cwb.leeIntegerStyle);
					if (ord < trackedResultNumber) {
						trackedDeficit = true;
					}
				} else {
					cell.setCellStyle(cwb.doubleStyle);
				}
			}
			ord++;
			cid++;
		}
		
		// On a deficit the tracked cell and the two label cells are restyled. Cells 0 and 1 always
		// exist at this point because they are created at the top of this method.
		if (trackedCell != null && trackedDeficit) {
			trackedCell.setCellStyle(cwb.deficitYellowStyle);

			row.getCell(0).setCellStyle(cwb.deficitStyle);
			row.getCell(1).setCellStyle(cwb.deficitStyle);
		}

	}
	
	
	
	
	
	
	
	
	
	
	/**
	 * Writes the row position of each result, 1 to n. wordCountData is used only to decide how
	 * many columns to fill. The page-one average is taken over the first ten positions: with ten
	 * or more results it is (1+…+10)/10 = 5.5, and with four results it is 2.5. This row gets no
	 * highlight or deficit styling.
	 */
	private static void populateRank(CoraWorkBook cwb, Integer x, Sheet sheet, CoraPlugin wordCountPlugin) {

		Row row = sheet.createRow(x);
		Cell cell = row.createCell(0);
		cell.setCellValue("RANK");
		cell.setCellStyle(cwb.leeBoldStyle);
		
		cell = row.createCell(1);
		cell.setCellValue("Rank Position");
		cell.setCellStyle(cwb.leeBoldStyle);
		
		List<Double> wordCountData = getFactorData(wordCountPlugin);
		
		cell = row.createCell(2);
		cell.setCellStyle(cwb.greyStyleDouble);
		
		int ord = 1;
		Double total = 0.0;
		Integer count = 0;
		for (Double wc : wordCountData) {
			Double v = Double.valueOf(ord);
			ord++;
			total = total + v;
			count++;
			if (ord > 10) break;
		}
		// Replaces the cell created just above, now with the average value and the same grey
		// style.
		cell = row.createCell(2);
		cell.setCellValue(total/(double)count);
		cell.setCellStyle(cwb.greyStyleDouble);
		
		lastGrayCellId = 2;

		ord = 1;
		int cid = 3;
		lastGrayCellId = 2;
		
		// Each column shows its own position, and the tracked position is coloured yellow.
		for (Double wc : wordCountData) {
			
			boolean tracked = (ord == Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", "")));
			cell = row.createCell(cid);
			cell.setCellValue(ord);
			if (tracked) {
				cell.setCellStyle(cwb.yellowBackgroundStyle);
			} else {
				cell.setCellStyle(cwb.doubleStyle);
			}
			ord++;
			cid++;
		}

	}




	/**
	 * Row LEE002: for each result, the keyword, entity and LSI counts in sentences are added
	 * together. Example: 12 + 5 + 8 gives 25. The average, colouring and deficit rules are the
	 * same as for the heading rows, and values above the tracked one use the integer highlight
	 * style.
	 */
	private static void populateRelevantWordCountInSentences(CoraWorkBook cwb, Integer x, Sheet sheet, CoraPlugin keywordsInSentencesPlugin, 
			CoraPlugin entitiesInSentencesPlugin, CoraPlugin lsiInSentencesPlugin) {

		Row row = sheet.createRow(x);
		Cell cell = row.createCell(0);
		cell.setCellValue("LEE002");
		cell.setCellStyle(cwb.leeBoldStyle);
		
		cell = row.createCell(1);
		cell.setCellValue("Relevant Word Count in Sentences");
		cell.setCellStyle(cwb.leeBoldStyle);
		
		List<Double> keywordsInSentencesData = getFactorData(keywordsInSentencesPlugin);
		List<Double> entitiesInSentencesData = getFactorData(entitiesInSentencesPlugin);
		List<Double> lsiInSentencesData = getFactorData(lsiInSentencesPlugin);
		Double tkis = 0.0;
		// The tracked sum uses the same index rule as the loop, with 0 for any list too short to
		// reach the tracked index.
		if ((trackedResultNumber - 1) < keywordsInSentencesData.size()) {
			tkis = keywordsInSentencesData.get(trackedResultNumber - 1);
		}
		Double teis = 0.0;
		if ((trackedResultNumber - 1) < entitiesInSentencesData.size()) {
			teis = entitiesInSentencesData.get(trackedResultNumber - 1);
		}
		Double tlis = 0.0;
		if ((trackedResultNumber - 1) < lsiInSentencesData.size()) {
			tlis = lsiInSentencesData.get(trackedResultNumber - 1);
		}
		Double trackedValue = (tkis + teis + tlis);
		int ord = 1;
		
		Double total = 0.0;
		Integer count = 0;
		// The length of the keyword list sets how many results are read; the entity and LSI lists
		// contribute 0 beyond their own length.
		for (int i = 0; i < keywordsInSentencesData.size(); i++) {
			
			Double kis = 0.0;
			if (i < keywordsInSentencesData.size()) { kis = keywordsInSentencesData.get(i); }
			Double eis = 0.0;
			if (i < entitiesInSentencesData.size()) { eis = entitiesInSentencesData.get(i); }
			Double lis = 0.0;
			if (i < lsiInSentencesData.size()) { lis = lsiInSentencesData.get(i); }
			Double v = (kis + eis + lis);
			ord++;
			total = total + v;
			count++;
			if (ord > 10) break;
		}
		cell = row.createCell(2);
		cell.setCellValue(total/(double)count);
		if ((total / (double)count) > trackedValue) {
			cell.setCellStyle(cwb.leeDoubleStyle);
		} else {
			cell.setCellStyle(cwb.greyStyleDouble);
		}

		lastGrayCellId = 2;
		
		ord = 1;
		int cid = 3;
		lastGrayCellId = 2;
		
		boolean trackedDeficit = false;
		Cell trackedCell = null;
		for (int i = 0; i < keywordsInSentencesData.size(); i++) {
			
			Double kis = 0.0;
			if (i < keywordsInSentencesData.size()) { kis = keywordsInSentencesData.get(i); }
			Double eis = 0.0;
			if (i < entitiesInSentencesData.size()) { eis = entitiesInSentencesData.get(i); }
			Double lis = 0.0;
			if (i < lsiInSentencesData.size()) { lis = lsiInSentencesData.get(i); }
			Double v = (kis + eis + lis);
			// The tracked label is parsed again for every column; it gives the same number as
			// trackedResultNumber.
			boolean tracked = (ord == Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", "")));
			
			cell = row.createCell(cid);
			cell.setCellValue(v.doubleValue());
			if (tracked) {
				cell.setCellStyle(cwb.yellowBackgroundStyle);
				trackedCell = cell;
			} else { 
				if (v > trackedValue) {
					cell.setCellStyle(cwb.leeIntegerStyle);
					if (ord < trackedResultNumber) {
						trackedDeficit = true;
					}
				} else {
					cell.setCellStyle(cwb.doubleStyle);
				}
			}
			ord++;
			cid++;
		}
		
		if (trackedCell != null && trackedDeficit) {
			trackedCell.setCellStyle(cwb.deficitYellowStyle);

			row.getCell(0).setCellStyle(cwb.deficitStyle);
			row.getCell(1).setCellStyle(cwb.deficitStyle);
		}

	}

	
	
	
	/**
	 * Row LEE003 adds the CP470 and ENT001 values to the third plugin passed in, which the caller
	 * supplies as LSI002. The average, colouring and deficit rules match those of LEE002.
	 */
	private static void populateRelevantWordCount(CoraWorkBook cwb, Integer x, Sheet sheet, CoraPlugin keywordsInTheHtmlTagPlugin, 
			CoraPlugin entitiesInTheHtmlTagPlugin, CoraPlugin lsiInSentencesPlugin) {

		Row row = sheet.createRow(x);
		Cell cell = row.createCell(0);
		cell.setCellValue("LEE003");
		cell.setCellStyle(cwb.leeBoldStyle);
		
		cell = row.createCell(1);
		cell.setCellValue("Relevant Word Count");
		cell.setCellStyle(cwb.leeBoldStyle);
		
		// The third list is named for the HTML tag, but it holds the values of whatever plugin
		// arrives as lsiInSentencesPlugin.
		List<Double> keywordsInTheHtmlTagData = getFactorData(keywordsInTheHtmlTagPlugin);
		List<Double> entitiesInTheHtmlTagData = getFactorData(entitiesInTheHtmlTagPlugin);
		List<Double> lsiInTheHtmlTagData = getFactorData(lsiInSentencesPlugin);
		Double tkis = 0.0;
		if ((trackedResultNumber - 1) < keywordsInTheHtmlTagData.size()) {
			tkis = keywordsInTheHtmlTagData.get(trackedResultNumber - 1);
		}
		Double teis = 0.0;
		if ((trackedResultNumber - 1) < entitiesInTheHtmlTagData.size()) {
			teis = entitiesInTheHtmlTagData.get(trackedResultNumber - 1);
		}
		Double tlis = 0.0;
		if ((trackedResultNumber - 1) < lsiInTheHtmlTagData.size()) {
			tlis = lsiInTheHtmlTagData.get(trackedResultNumber - 1);
		}
		Double trackedValue = (tkis + teis + tlis);
		int ord = 1;
		
		Double total = 0.0;
		Integer count = 0;
		for (int i = 0; i < keywordsInTheHtmlTagData.size(); i++) {
			
			Double kis = 0.0;
			if (i < keywordsInTheHtmlTagData.size()) { kis = keywordsInTheHtmlTagData.get(i); }
			Double eis = 0.0;
			if (i < entitiesInTheHtmlTagData.size()) { eis = entitiesInTheHtmlTagData.get(i); }
			Double lis = 0.0;
			if (i < lsiInTheHtmlTagData.size()) { lis = lsiInTheHtmlTagData.get(i); }
			Double v = (kis + eis + lis);
			ord++;
			total = total + v;
			count++;
			if (ord > 10) break;
		}
		cell = row.createCell(2);
		cell.setCellValue(total/(double)count);
		if ((total / (double)count) > trackedValue) {
			cell.setCellStyle(cwb.leeDoubleStyle);
		} else {
			cell.setCellStyle(cwb.greyStyleDouble);
		}

		lastGrayCellId = 2;
		
		ord = 1;
		int cid = 3;
		lastGrayCellId = 2;
		
		boolean trackedDeficit = false;
		Cell trackedCell = null;
		for (int i = 0; i < keywordsInTheHtmlTagData.size(); i++) {
			
			Double kis = 0.0;
			if (i < keywordsInTheHtmlTagData.size()) { kis = keywordsInTheHtmlTagData.get(i); }
			Double eis = 0.0;
			if (i < entitiesInTheHtmlTagData.size()) { eis = entitiesInTheHtmlTagData.get(i); }
			Double lis = 0.0;
			if (i < lsiInTheHtmlTagData.size()) { lis = lsiInTheHtmlTagData.get(i); }
			Double v = (kis + eis + lis);
			boolean tracked = (ord == Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", "")));
			
			cell = row.createCell(cid);
			cell.setCellValue(v.doubleValue());
			if (tracked) {
				cell.setCellStyle(cwb.yellowBackgroundStyle);
				trackedCell = cell;
			} else { 
				if (v > trackedValue) {
					cell.setCellStyle(cwb.leeIntegerStyle);
					if (ord < trackedResultNumber) {
						trackedDeficit = true;
					}
				} else {
					cell.setCellStyle(cwb.doubleStyle);
				}
			}
			ord++;
			cid++;
		}
		
		if (trackedCell != null && trackedDeficit) {
			trackedCell.setCellStyle(cwb.deficitYellowStyle);

			row.getCell(0).setCellStyle(cwb.deficitStyle);
			row.getCell(1).setCellStyle(cwb.deficitStyle);
		}

	}

	
	
	/**
	 * Row LEE001 computes (keywords + entities + LSI in sentences) / word count for each result.
	 * Example: 20 + 6 + 14 = 40 over 800 words gives 0.05. A word count of 0, or no word count at
	 * all, gives 0 instead of dividing. All value cells use the percent-named styles.
	 */
	private static void populateRelevantDensityInSentences(CoraWorkBook cwb, Integer x, Sheet sheet, CoraPlugin wordCountPlugin, 
			CoraPlugin keywordsInSentencesPlugin, CoraPlugin entitiesInSentencesPlugin, CoraPlugin lsiInSentencesPlugin) {

		Row row = sheet.createRow(x);
		Cell cell = row.createCell(0);
		cell.setCellValue("LEE001");
		cell.setCellStyle(cwb.leeBoldStyle);
		
		cell = row.createCell(1);
		cell.setCellValue("Relevant Density in Sentences");
		cell.setCellStyle(cwb.leeBoldStyle);
		
		List<Double> wordCountData = getFactorData(wordCountPlugin);
		List<Double> keywordsInSentencesData = getFactorData(keywordsInSentencesPlugin);
		List<Double> entitiesInSentencesData = getFactorData(entitiesInSentencesPlugin);
		List<Double> lsiInSentencesData = getFactorData(lsiInSentencesPlugin);
		Double twc = 0.0;
		if ((trackedResultNumber - 1) < wordCountData.size()) {
			twc = wordCountData.get(trackedResultNumber - 1);
		}
		Double tkis = 0.0;
		if ((trackedResultNumber - 1) < keywordsInSentencesData.size()) {
			tkis = keywordsInSentencesData.get(trackedResultNumber - 1);
		}
		Double teis = 0.0;
		if ((trackedResultNumber - 1) < entitiesInSentencesData.size()) {
			teis = entitiesInSentencesData.get(trackedResultNumber - 1);
		}
		Double tlis = 0.0;
		if ((trackedResultNumber - 1) < lsiInSentencesData.size()) {
			tlis = lsiInSentencesData.get(trackedResultNumber - 1);
		}
		// The tracked density is 0 when the tracked word count is 0, so with that word count any
		// result with a positive density is highlighted.
		Double trackedValue = 0.0;
		if (twc > 0) {
			trackedValue = (tkis + teis + tlis) / (double) twc;
		}
		int ord = 1;
		
		Double total = 0.0;
		Integer count = 0;
		// Averages the first ten densities using the same counter rule as the other rows.
		for (int i = 0; i < keywordsInSentencesData.size(); i++) {
			
			Double wc = 0.0;
			if (i < wordCountData.size()) { wc = wordCountData.get(i); }
			Double kis = 0.0;
			if (i < keywordsInSentencesData.size()) { kis = keywordsInSentencesData.get(i); }
			Double eis = 0.0;
			if (i < entitiesInSentencesData.size()) { eis = entitiesInSentencesData.get(i); }
			Double lis = 0.0;
			if (i < lsiInSentencesData.size()) { lis = lsiInSentencesData.get(i); }
			
			Double v = 0.0;
			if (wc > 0) {
				v = (kis + eis + lis) / (double) wc;
			}
			ord++;
			total = total + v;
			count++;
			if (ord > 10) break;
		}
		cell = row.createCell(2);
		cell.setCellValue(total/(double)count);
		// The average and the per-result cells use the percent-named styles, while the count rows
		// use double or integer styles.
		if ((total / (double)count) > trackedValue) {
			cell.setCellStyle(cwb.leePercentStyle);
		} else {
			cell.setCellStyle(cwb.greyStylePercent);
		}

		lastGrayCellId = 2;
		
		ord = 1;
		int cid = 3;
		lastGrayCellId = 2;
		
		boolean trackedDeficit = false;
		Cell trackedCell = null;
		for (int i = 0; i < keywordsInSentencesData.size(); i++) {
			
			Double wc = 0.0;
			if (i < wordCountData.size()) { wc = wordCountData.get(i); }
			Double kis = 0.0;
			if (i < keywordsInSentencesData.size()) { kis = keywordsInSentencesData.get(i); }
			Double eis = 0.0;
			if (i < entitiesInSentencesData.size()) { eis = entitiesInSentencesData.get(i); }
			Double lis = 0.0;
			if (i < lsiInSentencesData.size()) { lis = lsiInSentencesData.get(i); }
			Double v = 0.0;
			if (wc > 0) {
				v = (kis + eis + lis) / wc;
			}
			boolean tracked = (ord == Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", "")));
			
			cell = row.createCell(cid);
			cell.setCellValue(v.doubleValue());
			// The tracked cell uses the yellow percent style, and on a deficit it is replaced by
			// the matching percent deficit style below.
			if (tracked) {
				cell.setCellStyle(cwb.yellowPercentStyle);
				trackedCell = cell;
			} else { 
				if (v > trackedValue) {
					cell.setCellStyle(cwb.leePercentStyle);
					if (ord < trackedResultNumber) {
						trackedDeficit = true;
					}
				} else {
					cell.setCellStyle(cwb.percentStyle);
				}
			}
			ord++;
			cid++;
		}
		
		if (trackedCell != null && trackedDeficit) {
			trackedCell.setCellStyle(cwb.leeYellowDeficitPercentStyle);

			row.getCell(0).setCellStyle(cwb.deficitStyle);
			row.getCell(1).setCellStyle(cwb.deficitStyle);
		}

		// The formula note goes one column past the last result. With 100 results the last value
		// is in column 102, cid becomes 103, and the note lands in 104, so column 103 stays empty.
		cid++;
		cell = row.createCell(cid);
		cell.setCellValue("Relevant Density in Sentences = ( Keywords in Sentences + Entities in Sentences + LSI in Sentences ) / Word Count");
	}

	
	
	/**
	 * Row LEE004 caps the sentence density at 1, squares it, and multiplies by the CPZZZ value.
	 * Example: a density of 0.05 gives 0.0025, and 0.0025 × 400 = 1.0. A density of 1.3 is capped
	 * to 1, so the score equals the factor count. A word count of 0 gives a density of 0 and a
	 * score of 0.
	 */
	private static void populateLeesSentenceTuningScore(CoraWorkBook cwb, Integer x, Sheet sheet, CoraPlugin wordCountPlugin, CoraPlugin keywordsInSentencesPlugin, 
			CoraPlugin entitiesInSentencesPlugin, CoraPlugin lsiInSentencesPlugin, CoraPlugin numberOfFactorsUsed) {

		Row row = sheet.createRow(x);
		Cell cell = row.createCell(0);
		cell.setCellValue("LEE004");
		cell.setCellStyle(cwb.leeBoldStyle);
		
		cell = row.createCell(1);
		cell.setCellValue("Sentence Tuning Score");
		cell.setCellStyle(cwb.leeBoldStyle);

		List<Double> wordCountData = getFactorData(wordCountPlugin);
		List<Double> keywordsInSentencesData = getFactorData(keywordsInSentencesPlugin);
		List<Double> entitiesInSentencesData = getFactorData(entitiesInSentencesPlugin);
		List<Double> lsiInSentencesData = getFactorData(lsiInSentencesPlugin);
		List<Double> numberOfFactorsUsedData = getFactorData(numberOfFactorsUsed);
		
		// The tracked factor count is read the same way as the other inputs, with 0 when the list
		// is too short.
		Double tnofu = 0.0;
		if ((trackedResultNumber - 1) < numberOfFactorsUsedData.size()) {
			tnofu = numberOfFactorsUsedData.get(trackedResultNumber - 1);
		}
		
		Double twc = 0.0;
		if ((trackedResultNumber - 1) < wordCountData.size()) {
			twc = wordCountData.get(trackedResultNumber - 1);
		}
		Double tkis = 0.0;
		if ((trackedResultNumber - 1) < keywordsInSentencesData.size()) {
			tkis = keywordsInSentencesData.get(trackedResultNumber - 1);
		}
		Double teis = 0.0;
		if ((trackedResultNumber - 1) < entitiesInSentencesData.size()) {
			teis = entitiesInSentencesData.get(trackedResultNumber - 1);
		}
		Double tlis = 0.0;
		if ((trackedResultNumber - 1) < lsiInSentencesData.size()) {
			tlis = lsiInSentencesData.get(trackedResultNumber - 1);
		}
		Double trd = 0.0;
		if (twc > 0) {
			trd = (tkis + teis + tlis) / (double) twc;
		}
		// Each ternary caps at 1.0 before squaring, so the first multiplier never goes above 1 and
		// the score never exceeds the factor count.
		Double trackedValue = (trd < 1.0 ? trd : 1.0) * (trd < 1.0 ? trd : 1.0) * tnofu;
		
		int ord = 1;
		
		Double total = 0.0;
		Integer count = 0;
		// Averages the first ten scores, using the keyword list's length as the bound.
		for (int i = 0; i < keywordsInSentencesData.size(); i++) {
			
			Double wc = 0.0;
			if (i < wordCountData.size()) { wc = wordCountData.get(i); }
			Double kis = 0.0;
			if (i < keywordsInSentencesData.size()) { kis = keywordsInSentencesData.get(i); }
			Double eis = 0.0;
			if (i < entitiesInSentencesData.size()) { eis = entitiesInSentencesData.get(i); }
			Double lis = 0.0;
			if (i < lsiInSentencesData.size()) { lis = lsiInSentencesData.get(i); }
			Double nofu = 0.0;
			if (i < numberOfFactorsUsedData.size()) { nofu = numberOfFactorsUsedData.get(i); }
			
			Double rd = 0.0;
			if (wc > 0) {
				rd = (kis + eis + lis) / (double) wc;
			}
			Double v = (rd < 1.0 ? rd : 1.0) * (rd < 1.0 ? rd : 1.0) * nofu;
			ord++;
			total = total + v;
			count++;
			if (ord > 10) break;
		}
		cell = row.createCell(2);
		cell.setCellValue(total/(double)count);
		if ((total / (double)count) > trackedValue) {
			cell.setCellStyle(cwb.leeDoubleStyle);
		} else {
			cell.setCellStyle(cwb.greyStyleDouble);
		}

		lastGrayCellId = 2;
		
		ord = 1;
		int cid = 3;
		lastGrayCellId = 2;
		
		boolean trackedDeficit = false;
		Cell trackedCell = null;
		for (int i = 0; i < keywordsInSentencesData.size(); i++) {

			Double wc = 0.0;
			if (i < wordCountData.size()) { wc = wordCountData.get(i); }
			Double kis = 0.0;
			if (i < keywordsInSentencesData.size()) { kis = keywordsInSentencesData.get(i); }
			Double eis = 0.0;
			if (i < entitiesInSentencesData.size()) { eis = entitiesInSentencesData.get(i); }
			Double lis = 0.0;
			if (i < lsiInSentencesData.size()) { lis = lsiInSentencesData.get(i); }
			Double nofu = 0.0;
			if (i < numberOfFactorsUsedData.size()) { nofu = numberOfFactorsUsedData.get(i); }
			
			Double rd = 0.0;
			if (wc > 0) {
				rd = (kis + eis + lis) / (double) wc;
			}
			Double v = (rd < 1.0 ? rd : 1.0) * (rd < 1.0 ? rd : 1.0) * nofu;
			boolean tracked = (ord == Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", "")));
			
			cell = row.createCell(cid);
			cell.setCellValue(v.doubleValue());
			if (tracked) {
				cell.setCellStyle(cwb.yellowBackgroundStyle);
				trackedCell = cell;
			} else { 
				if (v > trackedValue) {
					// Higher scores use the double highlight style, because scores are fractional,
					// unlike the integer style of the count rows.
					cell.setCellStyle(cwb.leeDoubleStyle);
					if (ord < trackedResultNumber) {
						trackedDeficit = true;
					}
				} else {
					cell.setCellStyle(cwb.doubleStyle);
				}
			}
			ord++;
			cid++;
		}
		
		if (trackedCell != null && trackedDeficit) {
			trackedCell.setCellStyle(cwb.deficitYellowStyle);

			row.getCell(0).setCellStyle(cwb.deficitStyle);
			row.getCell(1).setCellStyle(cwb.deficitStyle);
		}
		
		// A note with the formula is placed one empty column past the last result.
		cid++;
		cell = row.createCell(cid);
		cell.setCellValue("Sentence Tuning Score = (Relevant Density in Sentences)^2 * Number of Factors Used");

	}

	
	/**
	 * Row LEE005 computes (first + second + third) / word count for each result, in percent-named
	 * styles. The local lists are named for sentences but hold the plugins passed in, which the
	 * caller supplies as CP470, ENT001 and LSI002. Example: 30 + 10 + 20 = 60 over 1200 words
	 * gives 0.05. A word count of 0 gives 0.
	 */
	private static void populateRelevantDensity(CoraWorkBook cwb, Integer x, Sheet sheet, CoraPlugin wordCountPlugin, CoraPlugin keywordsInTheHtmlTag, 
			CoraPlugin entitiesInTheHtmlTag, CoraPlugin lsiInSentencesPlugin) {
		
		Row row = sheet.createRow(x);
		Cell cell = row.createCell(0);
		cell.setCellValue("LEE005");
		cell.setCellStyle(cwb.leeBoldStyle);
		
		cell = row.createCell(1);
		cell.setCellValue("Relevant Density");
		cell.setCellStyle(cwb.leeBoldStyle);
		
		List<Double> wordCountData = getFactorData(wordCountPlugin);
		List<Double> keywordsInSentencesData = getFactorData(keywordsInTheHtmlTag);
		List<Double> entitiesInSentencesData = getFactorData(entitiesInTheHtmlTag);
		List<Double> lsiInSentencesData = getFactorData(lsiInSentencesPlugin);
		Double twc = 0.0;
		if ((trackedResultNumber - 1) < wordCountData.size()) {
			twc = wordCountData.get(trackedResultNumber - 1);
		}
		Double tkis = 0.0;
		if ((trackedResultNumber - 1) < keywordsInSentencesData.size()) {
			tkis = keywordsInSentencesData.get(trackedResultNumber - 1);
		}
		Double teis = 0.0;
		if ((trackedResultNumber - 1) < entitiesInSentencesData.size()) {
			teis = entitiesInSentencesData.get(trackedResultNumber - 1);
		}
		Double tlis = 0.0;
		if ((trackedResultNumber - 1) < lsiInSentencesData.size()) {
			tlis = lsiInSentencesData.get(trackedResultNumber - 1);
		}
		// When the tracked word count is 0 the tracked density stays 0, the same rule used for
		// every other result.
		Double trackedValue = 0.0;
		if (twc > 0) {
			trackedValue = (tkis + teis + tlis) / (double) twc;
		}
		int ord = 1;
		
		Double total = 0.0;
		Integer count = 0;
		// Averages the first ten densities, using the length of the list passed as
		// keywordsInTheHtmlTag as the bound.
		for (int i = 0; i < keywordsInSentencesData.size(); i++) {
			
			Double wc = 0.0;
			if (i < wordCountData.size()) { wc = wordCountData.get(i); }
			Double kis = 0.0;
			if (i < keywordsInSentencesData.size()) { kis = keywordsInSentencesData.get(i); }
			Double eis = 0.0;
			if (i < entitiesInSentencesData.size()) { eis = entitiesInSentencesData.get(i); }
			Double lis = 0.0;
			if (i < lsiInSentencesData.size()) { lis = lsiInSentencesData.get(i); }
			Double v = 0.0;
			if (wc > 0) {
				v = (kis + eis + lis) / wc;
			}
			ord++;
			total = total + v;
			count++;
			if (ord > 10) break;
		}
		cell = row.createCell(2);
		cell.setCellValue(total/(double)count);
		if ((total / (double)count) > trackedValue) {
			cell.setCellStyle(cwb.leePercentStyle);
		} else {
			cell.setCellStyle(cwb.greyStylePercent);
		}

		lastGrayCellId = 2;
		
		ord = 1;
		int cid = 3;
		lastGrayCellId = 2;
		
		boolean trackedDeficit = false;
		Cell trackedCell = null;
		for (int i = 0; i < keywordsInSentencesData.size(); i++) {
			
			Double wc = 0.0;
			if (i < wordCountData.size()) { wc = wordCountData.get(i); }
			Double kis = 0.0;
			if (i < keywordsInSentencesData.size()) { kis = keywordsInSentencesData.get(i); }
			Double eis = 0.0;
			if (i < entitiesInSentencesData.size()) { eis = entitiesInSentencesData.get(i); }
			Double lis = 0.0;
			if (i < lsiInSentencesData.size()) { lis = lsiInSentencesData.get(i); }
			Double v = 0.0;
			if (wc > 0) {
				v = (kis + eis + lis) / wc;
			}
			boolean tracked = (ord == Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", "")));
			
			cell = row.createCell(cid);
			cell.setCellValue(v.doubleValue());
			if (tracked) {
				cell.setCellStyle(cwb.yellowPercentStyle);
				trackedCell = cell;
			} else { 
				if (v > trackedValue) {
					cell.setCellStyle(cwb.leePercentStyle);
					if (ord < trackedResultNumber) {
						trackedDeficit = true;
					}
				} else {
					cell.setCellStyle(cwb.percentStyle);
				}
			}
			ord++;
			cid++;
		}
		
		if (trackedCell != null && trackedDeficit) {
			trackedCell.setCellStyle(cwb.leeYellowDeficitPercentStyle);

			row.getCell(0).setCellStyle(cwb.deficitStyle);
			row.getCell(1).setCellStyle(cwb.deficitStyle);
		}
		
		cid++;
		cell = row.createCell(cid);
		cell.setCellValue("Relevant Density = ( Keywords in HTML + Entities in HTML + LSI in Sentences ) / Word Count");
	}

	
	
	/**
	 * Row LEE006 caps the density from the CP470, ENT001 and LSI002 values at 1, squares it, and
	 * multiplies by CPZZZ. This is the same formula as LEE004 with the HTML-tag inputs. Example:
	 * 60 relevant words over 1200 gives 0.05, and 0.05 squared times 400 is 1.0.
	 */
	private static void populateLeesPageTuningScore(CoraWorkBook cwb, Integer x, Sheet sheet, CoraPlugin wordCountPlugin, CoraPlugin keywordsInTheHtmlTag, 
			CoraPlugin entitiesInTheHtmlTag, CoraPlugin lsiInSentencesPlugin, CoraPlugin numberOfFactorsUsedPlugin) {
		
		Row row = sheet.createRow(x);
		Cell cell = row.createCell(0);
		cell.setCellValue("LEE006");
		cell.setCellStyle(cwb.leeBoldStyle);
		
		cell = row.createCell(1);
		cell.setCellValue("On Page Score");
		cell.setCellStyle(cwb.leeBoldStyle);
		
		List<Double> wordCountData = getFactorData(wordCountPlugin);
		List<Double> keywordsInTheHtmlTagData = getFactorData(keywordsInTheHtmlTag);
		List<Double> entitiesInTheHtmlTagData = getFactorData(entitiesInTheHtmlTag);
		List<Double> lsiInTheHtmlTagData = getFactorData(lsiInSentencesPlugin);
		List<Double> numberOfFactorsUsedData = getFactorData(numberOfFactorsUsedPlugin);
		
		Double twc = 0.0;
		if ((trackedResultNumber - 1) < wordCountData.size()) {
			twc = wordCountData.get(trackedResultNumber - 1);
		}
		Double tkis = 0.0;
		if ((trackedResultNumber - 1) < keywordsInTheHtmlTagData.size()) {
			tkis = keywordsInTheHtmlTagData.get(trackedResultNumber - 1);
		}
		Double teis = 0.0;
		if ((trackedResultNumber - 1) < entitiesInTheHtmlTagData.size()) {
			teis = entitiesInTheHtmlTagData.get(trackedResultNumber - 1);
		}
		Double tlis = 0.0;
		if ((trackedResultNumber - 1) < lsiInTheHtmlTagData.size()) {
			tlis = lsiInTheHtmlTagData.get(trackedResultNumber - 1);
		}
		Double tnofu = 0.0;
		if ((trackedResultNumber - 1) < numberOfFactorsUsedData.size()) {
			tnofu = numberOfFactorsUsedData.get(trackedResultNumber - 1);
		}
		Double trd = 0.0;
		if (twc > 0) {
			trd = (tkis + teis + tlis) / (double) twc;
		}
		// Capping before squaring keeps the tracked score at or below the tracked factor count.
		Double trackedValue = (trd < 1.0 ? trd : 1.0) * (trd < 1.0 ? trd : 1.0) * tnofu;
		
		int ord = 1;
		
		Double total = 0.0;
		Integer count = 0;
		// Averages the first ten scores, using the length of the keyword list as the bound; the
		// other lists give 0 beyond their own length.
		for (int i = 0; i < keywordsInTheHtmlTagData.size(); i++) {
			
			Double wc = 0.0;
			if (i < wordCountData.size()) { wc = wordCountData.get(i); }
			Double kis = 0.0;
			if (i < keywordsInTheHtmlTagData.size()) { kis = keywordsInTheHtmlTagData.get(i); }
			Double eis = 0.0;
			if (i < entitiesInTheHtmlTagData.size()) { eis = entitiesInTheHtmlTagData.get(i); }
			Double lis = 0.0;
			if (i < lsiInTheHtmlTagData.size()) { lis = lsiInTheHtmlTagData.get(i); }
			Double nofu = 0.0;
			if (i < numberOfFactorsUsedData.size()) { nofu = numberOfFactorsUsedData.get(i); }
			Double rd = 0.0;
			if (wc > 0) {
				rd = (kis + eis + lis) / (double) wc;
			}
			Double v = (rd < 1.0 ? rd : 1.0) * (rd < 1.0 ? rd : 1.0) * nofu;
			ord++;
			total = total + v;
			count++;
			if (ord > 10) break;
		}
		cell = row.createCell(2);
		cell.setCellValue(total/(double)count);
		if ((total / (double)count) > trackedValue) {
			cell.setCellStyle(cwb.leeDoubleStyle);
		} else {
			cell.setCellStyle(cwb.greyStyleDouble);
		}

		lastGrayCellId = 2;
		
		ord = 1;
		int cid = 3;
		Cell trackedCell = null;
		boolean trackedDeficit = false;
		
		lastGrayCellId = 2;
		
		for (int i = 0; i < keywordsInTheHtmlTagData.size(); i++) {
			
			Double wc = 0.0;
			if (i < wordCountData.size()) { wc = wordCountData.get(i); }
			Double kis = 0.0;
			if (i < keywordsInTheHtmlTagData.size()) { kis = keywordsInTheHtmlTagData.get(i); }
			Double eis = 0.0;
			if (i < entitiesInTheHtmlTagData.size()) { eis = entitiesInTheHtmlTagData.get(i); }
			Double lis = 0.0;
			if (i < lsiInTheHtmlTagData.size()) { lis = lsiInTheHtmlTagData.get(i); }
			Double nofu = 0.0;
			if (i < numberOfFactorsUsedData.size()) { nofu = numberOfFactorsUsedData.get(i); }
			Double rd = 0.0;
			if (wc > 0) {
				rd = (kis + eis + lis) / (double) wc;
			}
			Double v = (rd < 1.0 ? rd : 1.0) * (rd < 1.0 ? rd : 1.0) * nofu;
			boolean tracked = (ord == Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", "")));
			
			cell = row.createCell(cid);
			cell.setCellValue(v.doubleValue());
			if (tracked) {
				cell.setCellStyle(cwb.yellowBackgroundStyle);
				trackedCell = cell;
			} else { 
				if (v > trackedValue) {
					cell.setCellStyle(cwb.leeDoubleStyle);
					if (ord < trackedResultNumber) {
						trackedDeficit = true;
					}
				} else {
					cell.setCellStyle(cwb.doubleStyle);
				}
			}
			ord++;
			cid++;
		}
		
		if (trackedCell != null && trackedDeficit) {
			trackedCell.setCellStyle(cwb.deficitYellowStyle);

			row.getCell(0).setCellStyle(cwb.deficitStyle);
			row.getCell(1).setCellStyle(cwb.deficitStyle);
		}
		
		// The formula note is placed one empty column past the last result, as in the other
		// derived rows.
		cid++;
		cell = row.createCell(cid);
		cell.setCellValue("On Page Score = (Relevant Density)^2 * Number of Factors Used");

	}

	
	
	/**
	 * Writes one plugin's stored values as a row: code and display name in columns 0 and 1, the
	 * page-one average in column 2, and then one cell per result. A null plugin returns before any
	 * row is created, so the row index the caller advanced stays blank. The average is highlighted
	 * when it is above the tracked value, and a higher value at a better rank than the tracked
	 * result flags the row as a deficit.
	 */
	private static void populateFactor(CoraWorkBook cwb, Integer x, Sheet sheet, CoraPlugin plugin) {

		if (plugin == null) {
			return;
		}
		List<Double> factorData = getFactorData(plugin);
		
// Logs the plugin, how many values it returned, and the counts of SERP results and search results,
// for comparing list lengths.
LogUtil.info("WITCHER VIEW: " + plugin.getCode() + " " + plugin.getNewDisplayName() + " ( " + factorData.size() + " records  " + CoraData.serp.getResults().size() + "GRs  " + CoraData.serp.getSearchResults().size() + " SRs ) ");
		if (plugin == null || factorData == null) {
			return;
		}

		Row row = sheet.createRow(x);
		Cell cell = row.createCell(0);
		cell.setCellValue(plugin.getCode());
		cell.setCellStyle(cwb.leeBoldStyle);
		
		cell = row.createCell(1);
		cell.setCellValue(plugin.getNewDisplayName());
		cell.setCellStyle(cwb.leeBoldStyle);

		Cell trackedCell = null;
		boolean trackedDeficit = false;
		
		Double trackedValue = 0.0;
		// The tracked value is 0 when the list does not reach the tracked index.
		if ((trackedResultNumber - 1) < factorData.size()) {
			trackedValue = factorData.get(trackedResultNumber - 1);
		}
		int ord = 1;

		Double total = 0.0;
		Integer count = 0;
		// Averages the first ten values: ord reaches 11 on the tenth entry and the loop breaks.
		// Shorter lists are averaged in full.
		for (Double v : factorData) {
			ord++;
			total = total + v;
			count++;
			if (ord > 10) break;
		}
		cell = row.createCell(2);
		cell.setCellValue(total/(double)count);
		if ((total / (double)count) > trackedValue) {
			cell.setCellStyle(cwb.leeDoubleStyle);
		} else {
			cell.setCellStyle(cwb.greyStyleDouble);
		}

		lastGrayCellId = 2;
		
		int cid = 3;
		ord = 1;
		// Every entry is written, not only the first ten. The row is as long as the factor list,
		// one value per result.
		for (Double v : factorData) {
			boolean tracked = (ord == Integer.valueOf(CoraData.trackedDomainResultNumber.replaceFirst("Result ", "")));
			
			cell = row.createCell(cid);
			cell.setCellValue(v.doubleValue());
			if (tracked) {
				cell.setCellStyle(cwb.yellowBackgroundStyle);
				trackedCell = cell;
			} else { 
				// Example: tracked Result 4 has 5. Result 2 with 8 is highlighted and sets the
				// deficit, while Result 6 with 9 is only highlighted. A tie with the tracked value
				// gets the plain style.
				if (v > trackedValue) {
					cell.setCellStyle(cwb.leeDoubleStyle);
					if (ord < trackedResultNumber) {
						trackedDeficit = true;
					}
				} else {
					cell.setCellStyle(cwb.doubleStyle);
				}
			}
			ord++;
			cid++;
		}
		
		// The deficit styling needs both a tracked cell in this row and a better-ranked result
		// with a larger value.
		if (trackedCell != null && trackedDeficit) {
			trackedCell.setCellStyle(cwb.deficitYellowStyle);

			row.getCell(0).setCellStyle(cwb.deficitStyle);
			row.getCell(1).setCellStyle(cwb.deficitStyle);
		}

	}
	/**
	 * Builds one value per SERP result, in SERP order. It finds the first SearchResult whose URL
	 * equals the result's URL exactly, then reads that result's data under plugin.getKey(). A
	 * result with no matching SearchResult, or with no value under the key, adds 0, so list index
	 * i lines up with result i + 1 and column i + 3.
	 */
	private static List<Double> getFactorData(CoraPlugin plugin) {

		
		 List<Double> data = new CopyOnWriteArrayList<>();
		for (GoogleResult gr : CoraData.serp.getResults()) {
			SearchResult sr = null;
			// For each SERP result, the search results are scanned in order and the first exact
			// URL match wins, so any duplicate URLs all read the same SearchResult.
			for (SearchResult temp : CoraData.serp.getSearchResults()) {
				if (temp.getUrl().equals(gr.getUrl())) {
					sr = temp;
					break;
				}
			}
			if (sr != null) {
				Object o = sr.getData().get(plugin.getKey());
				if (o != null) {
					Double v = 0.0;

					// The class-name test matches only java.lang.Integer. Any other numeric type
					// goes to the Double cast below.
					if (o.getClass().getName().equals("java.lang.Integer")) {
						v = ((Integer)o).doubleValue();
						if (v == null || v.isNaN() || v.isInfinite()) { 
							v = 0.0; 
						}
					} else {
						// A value that is not a Double makes the cast throw; the empty catch
						// leaves v at 0.0. NaN and infinite Doubles are also replaced by 0.0, so
						// sums and comparisons get finite numbers.
						try {
							v = (Double)o;
							if (v == null || v.isNaN() || v.isInfinite()) { 
								v = 0.0; 
							}
						} catch (Exception e) { }
					}
					data.add(v);
				} else {
					data.add(0D);
				}
			} else {
				// The result still gets a 0, so later entries keep their positions; its ordinal
				// and URL are logged.
				LogUtil.discreetError("No Search Result for #" + gr.getOrdinal() + " " + gr.getUrl());
				data.add(0D);
			}
			
		}
		
		return data;
	}
	
	/**
	 * Returns the first plugin in CoraData.plugins whose code equals the argument exactly, or null
	 * when none does.
	 */
	private static CoraPlugin getPlugin(String code) {
		CoraPlugin cp = null;
		for (CoraPlugin plugin : CoraData.plugins) {
			if (code.equals(plugin.getCode())) {
				cp = plugin;
				break;
			}
		}
		return cp;
	}

}
