/*
 * Exercises the spreadsheet helpers on a CoraWorkBook. The first test makes styles in the
 * constructor, then adds cell comments, a hyperlink, a percent format and a hidden column. It
 * writes them to a real xlsx file and reads them back with Apache POI, so only what persists is
 * checked. The second test feeds the results and overview sheets awkward input, a URL with no
 * scheme and an over-long search link, and checks that filling carries on past it.
 */
package cora.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cora.CoraData;
import cora.CoraWorkBook;
import cora.model.GoogleResult;
import cora.model.GoogleSERP;
import cora.model.Search;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelUtilTest {

	@Test
	void workbookStylesCommentsAndLinkSurviveSaveAndReload(@TempDir Path tmp) throws Exception {
		CoraWorkBook cwb = new CoraWorkBook("coffee beans");
		// The constructor swallows errors, so a throwing getter would leave the last fields null.
		assertNotNull(cwb.ppcStyle);
		assertNotSame(cwb.percentStyle, cwb.doubleStyle);
		// "Easy" roadmap rows, shared or only shared, are filled yellow
		assertEquals(IndexedColors.YELLOW.getIndex(), cwb.sharedYellowStyle.getFillForegroundColor());
		assertEquals(IndexedColors.YELLOW.getIndex(), cwb.onlySharedYellowStyle.getFillForegroundColor());

		Sheet sheet = cwb.getOverviewSheet();
		// The drawing patriarch exists before any comment is added. The two comments in one row
		// must each stay on their own cell after reload.
		sheet.createDrawingPatriarch();
		Row row = sheet.createRow(0);
		Cell a = row.createCell(0);
		Cell b = row.createCell(1);
		ExcelUtil.addCellComment(cwb, sheet, a, row, "first");
		ExcelUtil.addCellComment(cwb, sheet, b, row, "second");
		Row row2 = sheet.createRow(1);
		Cell link = row2.createCell(0);
		ExcelUtil.addLink(cwb, link, "Docs", "https://docs.example/cora");
		Cell pct = row2.createCell(1);
		pct.setCellValue(0.45);
		pct.setCellStyle(cwb.percentStyle);
		ExcelUtil.hideColumn(sheet, 5);
		ExcelUtil.autosize(sheet, 0);

		// Writing the file and opening it again checks what POI saves, not just the objects in
		// memory.
		File file = tmp.resolve("report.xlsx").toFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			cwb.getWorkbook().write(out);
		}
		try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(file))) {
			Sheet s = wb.getSheet(sheet.getSheetName());
			assertEquals("first", s.getRow(0).getCell(0).getCellComment().getString().getString());
			assertEquals("second", s.getRow(0).getCell(1).getCellComment().getString().getString());
			Cell l = s.getRow(1).getCell(0);
			assertEquals("Docs", l.getStringCellValue());
			assertEquals("https://docs.example/cora", l.getHyperlink().getAddress());
			// The percent style must carry the 0.00% format, so 0.45 displays as 45.00%.
			assertEquals("0.00%", s.getRow(1).getCell(1).getCellStyle().getDataFormatString());
			assertTrue(s.isColumnHidden(5));
		}
	}

	@Test
	void oneOddSearchOrResultUrlKeepsTheRestOfTheSheet() {
		CoraWorkBook cwb = new CoraWorkBook("coffee beans");
		// CoraData.serp is static state shared with other tests; it is replaced here and not put
		// back.
		CoraData.serp = new GoogleSERP();
		String[] urls = {"www.no-scheme.example/a", "https://b.example/x"};
		for (int i = 0; i < urls.length; i++) {
			GoogleResult gr = new GoogleResult();
			gr.setOrdinal(i + 1.0);
			gr.setUrl(urls[i]);
			CoraData.serp.getResults().add(gr);
		}
		// The cursor is read first so rows can be found relative to it. The second result's host
		// is expected at row start + 2, column 4, and the cursor must end three rows on, so the
		// first, scheme-less URL does not stop the fill.
		Integer start = cwb.getResultsSheetRowCursor();
		ResultsUtil.populateResultsSheet(null, cwb);
		assertEquals("b.example", cwb.getResultsSheet().getRow(start + 2).getCell(4).getStringCellValue());
		assertEquals(start + 3, (int) cwb.getResultsSheetRowCursor());

		// a search link longer than a formula text may hold
		Search search = new Search();
		// The prefix of 32 characters plus 30 repeats of a 13-character chunk makes a link of 422
		// characters.
		search.setUrl("https://www.google.com/search?q=" + "coffee+beans+".repeat(30));
		cwb.setOverviewSheetRowCursor(0);
		OverviewUtil.populateOverviewSheet(search, cwb);
		// A cursor past row 8 shows the overview kept writing rows after the link rather than
		// stopping at it.
		assertTrue(cwb.getOverviewSheetRowCursor() > 8);
	}
}
