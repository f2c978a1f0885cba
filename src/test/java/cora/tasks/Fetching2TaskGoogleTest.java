/*
 * Runs Get Data on a Google and then a Google Maps search whose responses come from StandIn, with
 * Fetching2TaskFixture providing JavaFX, preferences and controls. up starts the fixture before
 * StandIn and runs CompilingTask's worker inline, so plugins are loaded before any test; down
 * restores the plugin list and stops both. The tests are ordered: the first writes the class's
 * first workbook and saved run, then updates that run. force is the step both tests share: it
 * fires the Force button and waits for ForceTask's results in CoraData.
 */
package cora.tasks;

import static cora.tasks.Fetching2TaskFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.handlers.SearchButtonEventHandler;
import cora.handlers.UpdateReportHandler;
import cora.util.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.StandIn;

/**
 * Get Data on a Google and a Google Maps search served by the stand-in on ports 80 and 443 (the JVM needs
 * -Djdk.net.hosts.file=stubs/hosts and -Djavax.net.ssl.trustStore=stubs/truststore.jks).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class Fetching2TaskGoogleTest {

	static StandIn standIn;
	static List<CoraPlugin> plugins;

	@BeforeAll
	static void up() throws Exception {
		start();
		standIn = StandIn.start(80, 443);
		// The list is kept so down can put it back once CompilingTask has loaded the plugins.
		plugins = CoraData.plugins;
		new CompilingTask().createWorker().run(); // loads the factor plugins as the program's start does
	}

	@AfterAll
	static void down() throws Exception {
		CoraData.plugins = plugins;
		standIn.stop();
		stop();
	}

	/** Forces the url through the Force button and waits until ForceTask has stored its rank. */
	static void force(String forced) throws Exception {
		onFx(() -> {
			CoraContext.forceUrlTextField.setText(forced);
			CoraContext.forceButton.fire();
			return null;
		});
		// The wait needs both the forced URL on CoraData.comp and an average ranking for it; comp
		// is null-checked because it may not be set yet.
		waitFor(() -> forced.equals(CoraData.comp == null ? null : CoraData.comp.getUrl()) && CoraData.urlAverageRanking.containsKey(forced), 60);
	}

	@Test
	@Order(1)
	void getDataOnAGoogleSearchPutsTheOffPageCountsIntoTheFactorsAndTheSavedRun() throws Exception {
		onFx(() -> {
			// A single search is set both in the preference and in the box the search reads.
			PrefsUtil.setNumberOfSearches(1);
			CoraContext.numberOfSearches.setItems(FXCollections.observableArrayList("1"));
			CoraContext.numberOfSearches.setValue("1");
			CoraContext.searchEngine.setValue("Google");
			CoraContext.searchInput.setText("coffee beans");
			CoraContext.matchWordTextArea.setText("");
			SearchButtonEventHandler.startSearch();
			return null;
		});
		waitFor(() -> CoraContext.searchResultTable.getItems().size() >= 10 && !CoraContext.correlateFactorsButton.isDisabled(), 60);
		Thread.sleep(2500);
		// Tracks rank 3, with ranks 1 and 2 as competitors.
		mark(3, 1, 2);
		String forced = "http://www.teahouse.example/green-tea/";
		int rows = onFx(() -> CoraContext.searchResultTable.getItems().size());
		force(forced);
		// The forced page's ordinal is one past the table's row count, so 10 rows give 11.
		assertEquals(rows + 1, CoraData.firstTrackedOrdinal);
		getData();

		int offPageRows;
		// The fixture's out directory is new for this class, so at this point the only workbook is
		// the one just written.
		try (Workbook wb = WorkbookFactory.create(files(".xlsx")[0])) {
			int result1 = -1, found = 0;
			for (Row row : wb.getSheet("Overview")) {
				if (row.getCell(5) == null) continue;
				String name = row.getCell(5).toString();
				if (name.equals("Factor Name")) {
					// The header row is the one whose sixth column says Factor Name, and its
					// Result 1 column is used for the factor rows below it.
					for (int c = 0; c < row.getLastCellNum(); c++) if (row.getCell(c).toString().equals("Result 1")) result1 = c;
				} else if (name.equals("Number of Backlinks") || name.equals("Number of Referring Domains")) {
					// Result 1, www.beanroasters.example/, is linked from four other sample sites
					assertEquals(4, (int) row.getCell(result1).getNumericCellValue(), name);
					found++;
				}
			}
			// Both off-page factors must be present, not just one.
			assertEquals(2, found);
			// the forced page has its Basic OffPage row, at its average rank
			boolean forcedRow = false;
			for (Row row : wb.getSheet("Basic OffPage")) {
				forcedRow |= forced.equals(String.valueOf(row.getCell(1))) && row.getCell(0).getNumericCellValue() == 100.0;
			}
			assertTrue(forcedRow);
			// getLastRowNum is zero based, so this is the index of the last row.
			offPageRows = wb.getSheet("Basic OffPage").getLastRowNum();
		}

		// Update Report on the saved run writes the same off-page rows
		String[] runs = new File(home, "recent_runs").list();
		onFx(() -> {
			CoraContext.recentRun.setItems(FXCollections.observableArrayList(runs[0].replace(".corarun", "")));
			CoraContext.recentRun.getSelectionModel().select(0);
			new UpdateReportHandler().handle(null);
			return null;
		});
		// An update run is awaited through isUpdateRun rather than running.
		waitFor(() -> files(".xlsx").length > 1 && !CoraContext.isUpdateRun, 240);
		// The most recently modified workbook is the updated one.
		File updated = Arrays.stream(files(".xlsx")).max(Comparator.comparingLong(File::lastModified)).get();
		try (Workbook wb = WorkbookFactory.create(updated)) {
			assertEquals(offPageRows, wb.getSheet("Basic OffPage").getLastRowNum());
		}
	}

	@Test
	@Order(2)
	void getDataOnAMapsSearchWritesEveryOffPageRowAndForcesThePageOnceAfterTheLastRank() throws Exception {
		onFx(() -> {
			CoraContext.searchEngine.setValue("Google Maps");
			CoraContext.searchInput.setText("coffee shop");
			CoraContext.latitude.setText("45.52");
			CoraContext.longitude.setText("-122.68");
			CoraContext.matchWordTextArea.setText("");
			SearchButtonEventHandler.startSearch();
			return null;
		});
		waitFor(() -> CoraContext.searchResultTable.getItems().size() >= 10 && !CoraContext.correlateFactorsButton.isDisabled(), 60);
		Thread.sleep(2500);
		mark(1, 2, 3);
		// URLs and ranks are captured before force adds the forced page.
		List<String> urls = onFx(() -> CoraData.serp.getResults().stream().map(gr -> gr.getUrl()).collect(Collectors.toList()));
		List<Double> ranks = onFx(() -> CoraContext.searchResultTable.getItems().stream().map(sc -> sc.rankProperty().getValue()).collect(Collectors.toList()));
		String forced = "http://www.teahouse.example/green-tea/";
		force(forced);
		// one past the last row's rank, which no real row holds; the forced page is in the results once
		assertEquals(ranks.get(ranks.size() - 1) + 1, CoraData.firstTrackedOrdinal);
		// The ordinals of results with the forced URL must be exactly one value, so the page is
		// present once, at the tracked ordinal.
		assertEquals(List.of(CoraData.firstTrackedOrdinal), CoraData.serp.getResults().stream().filter(gr -> forced.equals(gr.getUrl())).map(gr -> gr.getOrdinal()).collect(Collectors.toList()));
		getData();

		File book = Arrays.stream(files(".xlsx")).max(Comparator.comparingLong(File::lastModified)).get();
		try (Workbook wb = WorkbookFactory.create(book)) {
			List<String> offPage = new ArrayList<String>();
			for (Row row : wb.getSheet("Basic OffPage")) offPage.add(String.valueOf(row.getCell(1)));
			// Every Maps result URL captured before forcing must have a Basic OffPage row.
			assertTrue(offPage.containsAll(urls), offPage.toString());
		}
	}
}
