/*
 * Writes two workbooks, old.xlsx and new.xlsx, with Overview, Results and Roadmap sheets, and
 * points the Diff folder preference at them. It then loads the Diff view on the FX thread. Each
 * report test chooses the two files and a report in GlobalContext's boxes and presses Go. It then
 * reads the shown HTML table back through JavaScript as one "class|cells" string per row and
 * compares those strings exactly.
 */
package cora.diff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cora.diff.util.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.web.WebView;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Diff window loaded from its view over a folder of two workbooks laid out as the main program
 * saves them; each report is run through the Go button and read back from the web view.
 */
public class CoraDiffReportsTest {

	static File dir;
	static String savedFolder;

	@BeforeAll
	static void setUp() throws Exception {
		try { Platform.startup(() -> {}); } catch (IllegalStateException e) {}
		dir = Files.createTempDirectory("coradiff").toFile();
		workbook(new File(dir, "old.xlsx"),
				new Object[][] {{"F1", "Factor One", -0.5, -0.1}, {"F2", "Factor Two", -0.2, -0.1}, {"F3", "Factor Three", 0.1, -0.1}},
				new String[][] {{"a.example", "https://a.example/"}, {"b.example", "https://b.example/"}, {"c.example", "https://c.example/"}},
				new String[][] {{"Phase 1: Title & Headings", ""}, {"Words in Title", "Add 10 more. ( words )"}, {"H1 Count", "Add 4 more. ( tags )"}, {"Gone Factor", "Add 2 more. ( words )"}});
		workbook(new File(dir, "new.xlsx"),
				new Object[][] {{"F2", "Factor Two", -0.6, -0.1}, {"F1", "Factor One", -0.4, -0.1}, {"F4", "Factor Four", -0.5, -0.1}, {"F3", "Factor Three", 0.3, -0.1}},
				new String[][] {{"b.example", "https://b.example/"}, {"d.example", "https://d.example/"}, {"a.example", "https://a.example/"}},
				new String[][] {{"Phase 1: Title & Headings", ""}, {"Words in Title", "Add 4 more. ( words )"}, {"H1 Count", "Add 6 more. ( tags )"}, {"New Factor", "Add 3 more. ( words )"}});
		// new.xlsx gets a later modified time, so the folder lists it before old.xlsx.
		new File(dir, "new.xlsx").setLastModified(System.currentTimeMillis() + 60000);
		// Holds the user's own Diff folder, or null when none is set, so tearDown can restore it
		// or remove the key.
		savedFolder = PrefsUtil.prefs.get("coraDiffFolder", null);
		PrefsUtil.setCoraDiffFolder(dir.getAbsolutePath());
		// The view is loaded on the FX thread; the tests reach its controls through GlobalContext
		// after that.
		fx(() -> new FXMLLoader(CoraDiffController.class.getResource("/cora/diff/coradiff.fxml")).load());
	}

	@AfterAll
	static void tearDown() {
		if (savedFolder == null) PrefsUtil.prefs.remove("coraDiffFolder"); else PrefsUtil.setCoraDiffFolder(savedFolder);
	}

	/** Writes the Overview (crit values, header row 23, factor rows), Results and Roadmap sheets. */
	public static void workbook(File f, Object[][] factors, String[][] results, String[][] roadmap) throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
			Sheet ov = wb.createSheet("Overview");
			String[] crit = {"Spearman's Crit.Value", "Pearson's Crit.Value", "Spearman's by Page Crit.Value", "Pearson's by Page Crit.Value"};
			// The four critical values go in rows 14 to 17 (indices 13 to 16): the label in column
			// D and 0.2 in column E.
			for (int i = 0; i < 4; i++) {
				Row r = ov.createRow(13 + i);
				r.createCell(3).setCellValue(crit[i]);
				r.createCell(4).setCellValue(0.2);
			}
			String[] head = {"Recommendation", "Spearman's Correlation", "Pearson's Correlation", "Best of Both Correlation", "Factor ID",
					"Factor Name", "Spearman's By Page", "Pearson's By Page", "Best of Both By Page", "Page 1 Avg", "Result 1", "Result 2", "Goal", "Overall Max"};
			// The header goes in index 22, and factor rows start at index 23 just below it.
			Row h = ov.createRow(22);
			for (int c = 0; c < head.length; c++) h.createCell(c).setCellValue(head[c]);
			for (int i = 0; i < factors.length; i++) {
				Object[] fa = factors[i];
				double bob = (Double) fa[2];
				Row r = ov.createRow(23 + i);
				r.createCell(0).setCellValue("Advice");
				r.createCell(3).setCellValue(bob);
				r.createCell(4).setCellValue((String) fa[0]);
				r.createCell(5).setCellValue((String) fa[1]);
				r.createCell(8).setCellValue((Double) fa[3]);
				// The last five columns are multiples of the negated Best of Both value. For -0.5
				// they are 5, 10, 15, 20 and 50.
				r.createCell(9).setCellValue(10 * -bob);
				r.createCell(10).setCellValue(20 * -bob);
				r.createCell(11).setCellValue(30 * -bob);
				r.createCell(12).setCellValue(40 * -bob);
				r.createCell(13).setCellValue(100 * -bob);
			}
			Sheet rs = wb.createSheet("Results");
			String[] rhead = {"Rank", "Avg Rank", "Weighted Rank", "Data", "Host", "Link Text", "URL", "Summary"};
			Row rh = rs.createRow(0);
			for (int c = 0; c < rhead.length; c++) rh.createCell(c).setCellValue(rhead[c]);
			for (int i = 0; i < results.length; i++) {
				Row r = rs.createRow(i + 1);
				// Ranks follow array order, starting at 1, and each link text is "Title of " plus
				// the host.
				r.createCell(0).setCellValue(i + 1);
				r.createCell(4).setCellValue(results[i][0]);
				r.createCell(5).setCellValue("Title of " + results[i][0]);
				r.createCell(6).setCellValue(results[i][1]);
			}
			Sheet rm = wb.createSheet("Roadmap");
			// The Roadmap sheet has the URL in A1, the fetch mode in row 3, and the factor lines
			// from row 6 (index 5) on.
			rm.createRow(0).createCell(0).setCellValue("https://a.example/");
			Row fm = rm.createRow(2);
			fm.createCell(0).setCellValue("Fetch Mode");
			fm.createCell(1).setCellValue("Fast");
			for (int i = 0; i < roadmap.length; i++) {
				Row r = rm.createRow(5 + i);
				r.createCell(0).setCellValue(roadmap[i][0]);
				r.createCell(1).setCellValue(roadmap[i][1]);
			}
			wb.write(out);
		}
	}

	public static <T> T fx(Callable<T> c) throws Exception {
		FutureTask<T> t = new FutureTask<>(c);
		// FutureTask passes any exception from the callable on through get(), which waits at most
		// 30 seconds.
		Platform.runLater(t);
		return t.get(30, TimeUnit.SECONDS);
	}

	/** Waits until the web view shows a table, and gives its rows as "class|cell\tcell...". */
	public static List<String> shownRows(WebView view) throws Exception {
		// Polls every 100 ms, up to 30 seconds in all, until the page has at least one table row.
		for (int i = 0; i < 300; i++) {
			Thread.sleep(100);
			String rows = fx(() -> (String) view.getEngine().executeScript(
					"Array.from(document.querySelectorAll('tr')).map(r => r.className.trim().replace(/\\s+/g, ' ') + '|' + Array.from(r.cells).map(c => c.innerText.trim()).join('\\t')).join('\\n')"));
			if (!rows.isEmpty()) return Arrays.asList(rows.split("\n"));
		}
		throw new AssertionError("no report shown");
	}

	static List<String> run(String report) throws Exception {
		fx(() -> {
			GlobalContext.coraChoiceBox1.getSelectionModel().select("old.xlsx");
			GlobalContext.coraChoiceBox2.getSelectionModel().select("new.xlsx");
			GlobalContext.reportChoiceBox.getSelectionModel().select(report);
			return null;
		});
		// Empties the web view first, so shownRows cannot read the table of the previous report.
		fx(() -> { GlobalContext.contentWebView.getEngine().loadContent(""); return null; });
		Thread.sleep(300);
		fx(() -> { GlobalContext.goButton.fire(); return null; });
		return shownRows(GlobalContext.contentWebView);
	}

	@Test
	void folderListsNewestWorkbookFirst() throws Exception {
		assertEquals(List.of("new.xlsx", "old.xlsx"), fx(() -> List.copyOf(GlobalContext.coraChoiceBox1.getItems())));
	}

	@Test
	void factorDiffRanksAgainstTheEarlierFileAndGreysInsignificantFactors() throws Exception {
		List<String> rows = run("Factor Diff");
		assertEquals(List.of("heading|Correlation Rank\tWas\tDelta\tFactor ID\tFactor Name\tBest of Both\tBest of Both By Page\tBest of Both Was\tBest of Both By Page Was",
				"datarow|1\t2\tUp 1\tF2\tFactor Two\t-0.6\t-0.1\t-0.2\t-0.1",
				"datarow|2\t1\tDown 1\tF1\tFactor One\t-0.4\t-0.1\t-0.5\t-0.1",
				"datarow insig|4\t3\tDown 1\tF3\tFactor Three\t0.3\t-0.1\t0.1\t-0.1"), rows);
	}

	@Test
	void rankDiffMarksMovesEntriesAndExits() throws Exception {
		// Traced from the two Results sheets: b.example moves from rank 2 to 1 (Up 1), d.example
		// is new (enter), a.example moves from 1 to 3 (Down 2), and c.example is gone (exit).
		List<String> rows = run("Rank Diff");
		assertEquals(List.of("heading|Google Rank\tWas\tDelta\tHost\tLink Text\tURL",
				"datarow|1\t2\tUp 1\tb.example\tTitle of b.example\thttps://b.example/",
				"datarow|2\t\tenter\td.example\tTitle of d.example\thttps://d.example/",
				"datarow|3\t1\tDown 2\ta.example\tTitle of a.example\thttps://a.example/",
				"datarow|\t3\texit\tc.example\tTitle of c.example\thttps://c.example/"), rows);
	}

	@Test
	void progressShowsShareOfDeficitClosed() throws Exception {
		// Words in Title goes from 10 to 4, and (10 - 4) / 10 gives 60 %. H1 Count grows from 4 to
		// 6. New Factor is only in new.xlsx and Gone Factor only in old.xlsx.
		List<String> rows = run("Progress");
		assertEquals(List.of("heading|Factor Name\tWas\tCurrent\tProgress",
				"datarow|Words in Title\tAdd 10.00 more.\tAdd 4.00 more.\t60.00 % complete",
				"datarow|H1 Count\tAdd 4.00 more.\tAdd 6.00 more.\tscope changed",
				"datarow|New Factor\t\tAdd 3.00 more.\tnew",
				"datarow|Gone Factor\tAdd 2.00 more.\t\tcompleted / exit"), rows);
	}

	@Test
	void missingFolderLeavesTheListsAsTheyWere() throws Exception {
		// Points the preference at a folder that does not exist; the finally block puts the real
		// folder back for the other tests.
		PrefsUtil.setCoraDiffFolder(new File(dir, "gone").getAbsolutePath());
		try {
			fx(() -> { cora.diff.handlers.ChooseFolderButtonHandler.loadDefaults(); return null; });
			assertEquals(2, fx(() -> GlobalContext.coraChoiceBox2.getItems().size()));
		} finally {
			PrefsUtil.setCoraDiffFolder(dir.getAbsolutePath());
		}
	}
}
