/*
 * Drives the program's Get Data, Update Report, Aggregate, plugin-doc and CoraScript jobs through
 * helpers statically imported from Fetching2TaskFixture (start, search, mark, getData, waitFor,
 * onFx and the home, out, hits, server and PAGES values), then opens the written workbooks and
 * HTML reports to check them. The numbered tests share the files they leave behind, so their
 * @Order matters: the update test needs the Google run to be saved, and the aggregate test reads
 * the workbooks written before it. The test without @Order runs after all of them, because JUnit's
 * order-annotation orderer places unannotated methods last.
 */
package cora.tasks;

import static cora.tasks.Fetching2TaskFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cora.CoraContext;
import cora.CoraData;
import cora.PluginDocs;
import cora.econobot.LowLevelGet3;
import cora.handlers.UpdateReportHandler;
import cora.model.SearchResult;
import cora.util.AutoUtil;
import cora.util.InitUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javafx.collections.FXCollections;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The task-driven jobs on a Custom search of local pages: Get Data, a saved run and Update
 * Report, Aggregate, plugin docs, a CoraScript automation that forces a URL, and a failing report stage.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class Fetching2TaskTest {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@AfterAll
	static void down() throws Exception {
		stop();
	}

	/**
	 * Picks the file with the latest modification time among those that files(suffix) returns, so
	 * right after a run it is the file just written; get() throws NoSuchElementException when no
	 * file matches.
	 */
	private static File newest(String suffix) {
		return Arrays.stream(files(suffix)).max((a, b) -> Long.compare(a.lastModified(), b.lastModified())).get();
	}

	/** The smallest Spearman's correlation in the Overview recommendations table. */
	private static double minSpearman(Sheet overview) {
		// Starting at 1, the largest correlation possible, means a sheet without the heading or
		// without numbers under it yields 1 and fails the callers' < -0.9 checks.
		double min = 1;
		boolean table = false;
		for (Row row : overview) {
			// Numbers are read only once table is true, so the heading row itself is never taken;
			// after it, every numeric cell in column B counts. For example, the heading followed
			// by -0.95 and -0.98 gives -0.98.
			if (table && row.getCell(1) != null && row.getCell(1).getCellType() == CellType.NUMERIC) {
				min = Math.min(min, row.getCell(1).getNumericCellValue());
			}
			// The flag is updated after the read above and |= keeps it set, so reading starts on
			// the row after the heading and never stops.
			table |= row.getCell(1) != null && row.getCell(1).getCellType() == CellType.STRING
					&& "Spearman's Correlation".equals(row.getCell(1).getStringCellValue());
		}
		return min;
	}

	/**
	 * Each string cell is lowercased but text is not, so callers must pass text in lower case, as
	 * "blue widget?" is; numeric and other cells are passed over.
	 */
	private static boolean anyCellEndsWith(Sheet sheet, String text) {
		for (Row row : sheet)
			for (org.apache.poi.ss.usermodel.Cell c : row)
				if (c.getCellType() == CellType.STRING && c.getStringCellValue().toLowerCase().endsWith(text)) return true;
		return false;
	}

	@Test
	@Order(1)
	void getDataWritesWorkbookAndContentReport() throws Exception {
		search("blue widget", "/a");
		// The first number is the tracked page and the rest are competitors, matching the LSI
		// check below, which reads page 6 and competitors 1 and 2.
		mark(6, 1, 2);
		getData();

		File xlsx = newest(".xlsx");
		// The name starts with the query, with spaces turned to underscores, then the engine tag,
		// custom here; the file name is the failure message.
		assertTrue(xlsx.getName().startsWith("blue_widget_custom_"), xlsx.getName());
		try (Workbook wb = WorkbookFactory.create(xlsx)) {
			// Each required sheet is checked by name, and that name is the failure message when
			// the sheet is absent.
			for (String name : new String[] { "Roadmap", "Overview", "Results", "Questions", "Sentences", "Schema", "Outbound Links 2" }) {
				assertNotNull(wb.getSheet(name), name);
			}
			// the phrase count falls with rank on every page
			assertTrue(minSpearman(wb.getSheet("Overview")) < -0.9);
			assertTrue(anyCellEndsWith(wb.getSheet("Questions"), "blue widget?"));
			assertTrue(anyCellEndsWith(wb.getSheet("Outbound Links 2"), "widgets.example"));
			// LSI, in the fixture's "Competitors Only" mode, reads tracked page 6 and competitors 1 and 2
			boolean smallOnThreePages = false;
			// toString reads column A whatever its cell type; a count of 3 in column E matches the
			// three pages read.
			for (Row row : wb.getSheet("LSI Keywords"))
				smallOnThreePages |= row.getCell(0) != null && "small".equals(row.getCell(0).toString()) && row.getCell(4).getNumericCellValue() == 3;
			assertTrue(smallOnThreePages);
		}
		// The newest .html file is the content report written by the same Get Data run.
		String html = Files.readString(newest(".html").toPath());
		assertTrue(html.contains("Blue widget guide 6"));
		// LSA 1 word: on all 12 pages, 13 - n times on page n (78, 6.5 a page), 7 times on tracked page 6
		assertTrue(html.contains(">small</td><td>12</td><td>6.5</td><td>78</td><td>7</td>"));
		// A Custom run leaves recent_runs absent or empty: list() returns null for a missing
		// folder, which counts as 0. The next test expects exactly one run after its Google
		// search.
		assertEquals(0, new File(home, "recent_runs").list() == null ? 0 : new File(home, "recent_runs").list().length);
	}

	@Test
	@Order(2)
	void savedRunIsUpdatedFromTheTrackedPage() throws Exception {
		search("red widget", "/b");
		mark(3, 1);
		// Switching the engine to Google makes this run save into recent_runs and tag its workbook
		// goog, unlike the Custom run before it.
		onFx(() -> {
			CoraContext.searchEngine.setValue("Google");
			return null;
		});
		getData();
		String[] runs = new File(home, "recent_runs").list();
		assertEquals(1, runs.length);
		assertTrue(newest(".xlsx").getName().startsWith("red_widget_goog_"));

		// hits is read as a request count per path; the count for the tracked page 3 of /b is
		// taken now, so the later check proves the update fetched it again.
		int fetched = hits.getOrDefault("/b3.html", 0);
		// The workbook count taken before the update lets waitFor detect the one the update
		// writes.
		int before = files(".xlsx").length;
		onFx(() -> {
			// The list holds run names without the .corarun suffix; the first one is selected, and
			// the handler gets a null event.
			CoraContext.recentRun.setItems(FXCollections.observableArrayList(runs[0].replace(".corarun", "")));
			CoraContext.recentRun.getSelectionModel().select(0);
			new UpdateReportHandler().handle(null);
			return null;
		});
		// an update run leaves CoraContext.running unset; SaveTask clears isUpdateRun after saving
		waitFor(() -> files(".xlsx").length > before && !CoraContext.isUpdateRun, 240);
		assertTrue(hits.get("/b3.html") > fetched);
		try (Workbook wb = WorkbookFactory.create(newest(".xlsx"))) {
			assertNotNull(wb.getSheet("Overview"));
		}
	}

	@Test
	@Order(3)
	void aggregateCombinesTheWorkbooks() throws Exception {
		// run() executes the task on the test thread, so aggregate.xlsx is complete once it
		// returns; the workbooks it combines are the ones left by the earlier ordered tests.
		new AggregateTask().createWorker().run();
		try (Workbook wb = WorkbookFactory.create(new File(out, "aggregate.xlsx"))) {
			Sheet sheet = wb.getSheet("Correlations");
			// Row 1 holds the heading, so factor rows start at row 2, whose column B holds the
			// number of workbooks read.
			assertEquals("Factor", sheet.getRow(1).getCell(0).getStringCellValue());
			// every factor is read from the three workbooks written so far
			assertEquals(3, (int) sheet.getRow(2).getCell(1).getNumericCellValue());
			assertTrue(wb.getSheet("Summary").getRow(0).getCell(1).getNumericCellValue() >= 3);
		}
	}

	@Test
	@Order(4)
	void pluginDocsAreWrittenForTheLoadedPlugins() throws Exception {
		// Clearing first means the size check only passes after compilePlugins has loaded the
		// plugins again, not on what was already in the list.
		CoraData.plugins.clear();
		InitUtil.compilePlugins();
		waitFor(() -> CoraData.plugins.size() > 100, 60);
		onFx(() -> {
			// The export runs on the FX thread; its output files are then awaited from the test
			// thread.
			PluginDocs.export();
			return null;
		});
		File manifest = new File(out, "cora_plugins/pluginManifest.txt");
		waitFor(() -> manifest.exists() && new File(out, "cora_plugins/index.html").exists(), 120);
		// Each plugin gets a page named after its simple class name, and the page of the first
		// loaded plugin is checked.
		String first = CoraData.plugins.get(0).getClass().getSimpleName();
		assertTrue(new File(out, "cora_plugins/" + first + ".html").exists(), first);
	}

	@Test
	@Order(5)
	void coraScriptForcesAUrlAndGetDataWritesEveryResultsRow() throws Exception {
		// The forced page lives on the fixture's server, whose port is known only at run time.
		String forced = "http://127.0.0.1:" + server.getAddress().getPort() + "/c13.html";
		onFx(() -> {
			CoraContext.customSearchTextArea.setText(customLines("/c"));
			// The script picks custom search, types the query, clicks search, marks competitors 1
			// and 2 and forces the URL; processNextTask starts the queue, which is done once tasks
			// is empty.
			AutoUtil.parseCoraScript("custom search; search \"green widget\"; click search; competitors 1,2; force " + forced);
			AutoUtil.processNextTask();
			return null;
		});
		waitFor(() -> AutoUtil.tasks.isEmpty() && CoraContext.searchResultTable.getItems().size() == PAGES + 1, 120);
		// the forced row is ranked one past the searched pages, and that rank is the tracked ordinal
		assertEquals(PAGES + 1, CoraContext.searchResultTable.getItems().get(PAGES).rankProperty().getValue());
		assertEquals(PAGES + 1, CoraData.firstTrackedOrdinal);
		getData();
		assertTrue(newest(".xlsx").getName().startsWith("green_widget_custom_"));
		try (Workbook wb = WorkbookFactory.create(newest(".xlsx"))) {
			// the heading, the searched pages and the forced page, at the tracked ordinal
			Sheet results = wb.getSheet("Results");
			// getLastRowNum is zero-based: row 0 is the heading and rows 1 to PAGES + 1 are the
			// results, so the last index equals PAGES + 1.
			assertEquals(PAGES + 1, results.getLastRowNum());
			// Column A holds the rank and column G the URL of the forced row.
			assertEquals(PAGES + 1, results.getRow(PAGES + 1).getCell(0).getNumericCellValue());
			assertEquals(forced, results.getRow(PAGES + 1).getCell(6).getStringCellValue());
		}
	}

	@Test
	@Order(6)
	void aFailingReportDoesNotStopTheChain() throws Exception {
		// The real map is kept and put back in finally, so the redirect test sees working question
		// data.
		Map<String, Integer> questions = CoraData.questions;
		// The anonymous subclass throws as soon as its entries are iterated through entrySet, so
		// any report stage that reads them this way fails.
		CoraData.questions = new ConcurrentHashMap<String, Integer>() {
			@Override
			public Set<Map.Entry<String, Integer>> entrySet() {
				throw new IllegalStateException("broken report data");
			}
		};
		try {
			search("blue widget", "/d");
			mark(5, 1, 2);
			getData();
			try (Workbook wb = WorkbookFactory.create(newest(".xlsx"))) {
				// A last row index of 0 means nothing was written past the first row, while the
				// Overview still holds the correlations, so the other stages kept running.
				assertEquals(0, wb.getSheet("Questions").getLastRowNum());
				assertTrue(minSpearman(wb.getSheet("Overview")) < -0.9);
			}
		} finally {
			CoraData.questions = questions;
		}
	}

	@Test
	void aRelativeRedirectIsFollowedAndCounted() throws Exception {
		// LowLevelGet3 is driven directly: the SearchResult carries the URL in, and getWebPage
		// carries the fetched page out.
		SearchResult sr = new SearchResult();
		sr.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/moved");
		LowLevelGet3 get = new LowLevelGet3();
		get.setSearchResult(sr);
		get.call();
		assertTrue(sr.getWebPage().getHtml().contains("Blue widget guide 3"));
		// Following the redirect from /moved must land on the page of guide 3 and count exactly
		// one redirect.
		assertEquals(1, sr.getWebPage().getNumberOfRedirects());
	}
}
