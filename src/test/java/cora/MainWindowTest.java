/*
 * Starts the whole main window once, with a private preferences node, a temporary home folder and
 * a local HTTP server that answers every path with a small pizza page. The tests then drive the
 * handlers the window wires, in a fixed order, and check the table, the dialogs and the saved
 * preferences. All state lives in CoraContext, CoraData and PrefsUtil statics, so each test starts
 * from what the one before it left; most tests begin with search() to get back a known three-row
 * table. Every UI read or write goes through fx(), which runs on the FX thread, and waitUntil()
 * polls for results that appear later.
 */
package cora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cora.model.SerpCell;
import cora.util.ColorUtil;
import cora.util.PrefsUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableRow;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.mockito.MockedConstruction;
import org.mockito.Mockito;

import standin.StandIn;

/**
 * Starts the main window through cora.Main (in a private preferences node and a temporary home)
 * and drives the handlers the window wires, in the order a user would: search first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowTest {

	/**
	 * Holds the PrefsUtil node that was in place before the tests, so end() can put it back.
	 */
	static Preferences savedPrefs;
	static HttpServer server;
	static String base;
	static File home;
	/**
	 * Holds CoraContext.checkinStatus as it was before the tests, because test 13 changes it and
	 * end() restores it.
	 */
	static String checkinStatus;

	@BeforeAll
	static void start() throws Exception {
		// Platform.startup throws IllegalStateException when the FX runtime is already up, for
		// example from an earlier test class in the same JVM, so that case is ignored.
		try { Platform.startup(() -> {}); } catch (IllegalStateException e) { }
		// Keeps the FX runtime alive when windows close, so later fx() calls and other test
		// classes can still run work on the FX thread.
		Platform.setImplicitExit(false);
		// Port 0 lets the system pick a free port; base is built from the port the server actually
		// got.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The title carries the request path, so /a, /b and /page each give a different title,
			// while the body repeats the words of the "best pizza" search.
			byte[] b = ("<html><head><title>Pizza " + ex.getRequestURI().getPath() + "</title></head><body><h1>Best pizza</h1>"
					+ "<p>Best pizza in town, fresh pizza every day.</p></body></html>").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
			// Declares the exact body length, so the response is sent with a fixed length and not
			// chunked.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();

		home = Files.createTempDirectory("cora-ui").toFile();
		savedPrefs = PrefsUtil.prefs;
		// A node name made unique with nanoTime keeps runs apart; end() removes the node again.
		PrefsUtil.prefs = Preferences.userRoot().node("cora-ui-test-" + System.nanoTime());
		// Stores the temporary folder under the userHome key before the window starts.
		PrefsUtil.prefs.put("userHome", home.getPath());
		PrefsUtil.setSearchEngine("Custom");
		PrefsUtil.setNumberOfSearches(3);
		// Three tab-separated lines, each a URL on the local server followed by two texts. The
		// count matches setNumberOfSearches(3) and the three rows that search() waits for.
		PrefsUtil.setCustomSearch(base + "/a\tPizza A\tFirst\n" + base + "/b\tPizza B\tSecond\n" + base + "/c\tPizza C\tThird");

		checkinStatus = CoraContext.checkinStatus;
		CoraContext.aborted = false;
		CoraContext.newSettingsDialog = null;
		// The Stage has to be created and shown on the FX thread, which is why this runs inside
		// fx().
		fx(() -> { new Main().start(new Stage()); return null; });
		// initialize() builds the settings dialog once in a deferred step and closes it.
		waitUntil(() -> CoraContext.newSettingsDialog != null && !CoraContext.newSettingsDialog.isShowing(), "settings built");
	}

	@AfterAll
	static void end() throws Exception {
		fx(() -> {
			// Iterates over a copy, because closing a stage removes it from Window.getWindows()
			// and would change the live list during the loop.
			for (Window w : new java.util.ArrayList<>(Window.getWindows())) {
				if (w instanceof Stage) ((Stage) w).close();
			}
			return null;
		});
		server.stop(0);
		// Deletes the test node first; only then is the saved node put back into PrefsUtil.
		PrefsUtil.prefs.removeNode();
		PrefsUtil.prefs = savedPrefs;
		// Leaves no control of this window (some disabled by the licence check) to later tests.
		for (Field f : CoraContext.class.getFields()) {
			// Final fields cannot be set through reflection, and only fields typed as a Node or a
			// Window are cleared, so plain values such as flags and strings keep their state
			// except those reset below.
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
					&& (Node.class.isAssignableFrom(f.getType()) || Window.class.isAssignableFrom(f.getType()))) {
				f.set(null, null);
			}
		}
		CoraContext.checkinStatus = checkinStatus;
		CoraContext.diagnosticState = false;
	}

	@Test
	@Order(1)
	void windowOpensWithControlsFromPreferences() throws Exception {
		// Checks the state the window has straight after start(): its controls hold the values put
		// into preferences in start().
		assertTrue(fx(() -> CoraContext.primaryStage.isShowing()));
		assertEquals("Custom", fx(() -> CoraContext.searchEngine.getValue()));
		assertEquals("3", fx(() -> CoraContext.numberOfSearches.getValue()));
		assertEquals(PrefsUtil.getOutputDirectory(), fx(() -> CoraContext.generalOutputDirectory.getText()));
		assertEquals(String.valueOf(PrefsUtil.getMatchWordThreshold()), fx(() -> CoraContext.generalThreshold.getValue()));
		assertFalse(CoraData.plugins.isEmpty());
		assertTrue(new File(PrefsUtil.getCoraHome()).isDirectory());
	}

	@Test
	@Order(2)
	void customSearchFillsTheTableAndTickingRecoloursRows() throws Exception {
		search();
		// Row index 1 is the second line of the custom search text, so its URL is base + "/b".
		assertEquals(base + "/b", fx(() -> CoraContext.searchResultTable.getItems().get(1).urlProperty().get()));
		assertFalse(fx(() -> CoraContext.matchWordTextArea.getText()).isBlank());

		// Ticking the boxes only changes the model; the row styles are applied when the table lays
		// out its cells, so the check below polls instead of asserting at once.
		fx(() -> { CoraContext.searchResultTable.getItems().get(1).trackProperty().set(true); return null; });
		fx(() -> { CoraContext.searchResultTable.getItems().get(2).competitorProperty().set(true); return null; });
		String tracked = "-fx-background-color: " + ColorUtil.toWebColor(CoraContext.trackedColor.getValue()) + ";";
		String competitor = "-fx-background-color: " + ColorUtil.toWebColor(CoraContext.competitorColor.getValue()) + ";";
		waitUntil(() -> tracked.equals(rowStyle(1)) && competitor.equals(rowStyle(2)), "row colours");
		// Row 1 was the only row ticked as tracked, so its URL is the one expected here.
		assertEquals(base + "/b", CoraData.firstTrackedDomain);
	}

	@Test
	@Order(3)
	void forceUrlAddsATrackedRowAndAnEmptyUrlAddsNone() throws Exception {
		search();
		// An empty URL gives nothing to wait for, so the test sleeps a fixed 1.5 seconds and then
		// checks that the table still has the three search rows.
		fx(() -> { CoraContext.forceUrlTextField.setText(""); return null; });
		click(CoraContext.forceButton);
		Thread.sleep(1500);
		assertEquals(3, (int) fx(() -> CoraContext.searchResultTable.getItems().size()));

		fx(() -> { CoraContext.forceUrlTextField.setText(base + "/mine"); return null; });
		click(CoraContext.forceButton);
		// The forced row may be added later, so the table is polled for a row with that URL that
		// is also marked as tracked.
		waitUntil(() -> CoraContext.searchResultTable.getItems().stream()
				.anyMatch(c -> c.urlProperty().get().equals(base + "/mine") && c.trackProperty().get()), "forced row");
	}

	@Test
	@Order(4)
	void pageDialogForcesTheGivenUrl() throws Exception {
		search();
		click(CoraContext.urlButton);
		assertTrue(fx(() -> CoraContext.pageDialog.isShowing()));
		// find() returns the first TextField and the first Button in lookup order, so this relies
		// on the dialog's first field taking the URL and its first button submitting it.
		fx(() -> {
			((TextField) find(CoraContext.pageDialog, TextField.class)).setText(base + "/page");
			((Button) find(CoraContext.pageDialog, Button.class)).fire();
			return null;
		});
		// The dialog is checked as closed before the row is waited for, so closing happens within
		// the same handler call.
		assertFalse(fx(() -> CoraContext.pageDialog.isShowing()));
		waitUntil(() -> CoraContext.searchResultTable.getItems().stream()
				.anyMatch(c -> c.urlProperty().get().equals(base + "/page") && c.trackProperty().get()), "page row");
	}

	@Test
	@Order(5)
	void forceHtmlStoresThePastedHtmlForTheChosenResult() throws Exception {
		search();
		click(CoraContext.forceHTMLButton);
		assertTrue(fx(() -> CoraContext.forceHTMLDialog.isShowing()));
		fx(() -> {
			// A Google or Bing search fills this list with "rank url" entries; the Custom search leaves it.
			CoraContext.forceHTMLChoiceBox.getItems().setAll("2.0 " + base + "/b");
			CoraContext.forceHTMLChoiceBox.getSelectionModel().select(0);
			CoraContext.forcedHTML.setText("  <html>forced</html> ");
			CoraContext.forceHTMLFinal.fire();
			return null;
		});
		String chosen = fx(() -> CoraContext.forceHTMLChoiceBox.getValue().toString());
		// The pasted text had spaces around it; the stored value has none.
		assertEquals("<html>forced</html>", CoraData.urlForcedHTML.get(chosen.substring(chosen.indexOf(' ') + 1)));
	}

	@Test
	@Order(6)
	void replaceResultsPutsTheGivenLinesInTheTable() throws Exception {
		search();
		click(CoraContext.replaceResultsButton);
		fx(() -> {
			((TextArea) find(CoraContext.replaceResultsDialog, TextArea.class)).setText(base + "/x\tX\n" + base + "/y\n");
			((Button) find(CoraContext.replaceResultsDialog, Button.class)).fire();
			return null;
		});
		waitUntil(() -> CoraContext.searchResultTable.getItems().size() == 2
				&& CoraContext.searchResultTable.getItems().get(1).urlProperty().get().equals(base + "/y"), "replaced rows");
		assertEquals(2, CoraData.overrideResults.size());
		// The replacement is checked in three places: the table, CoraData.overrideResults and the
		// serp results.
		assertEquals(2, CoraData.serp.getSearchResults().size());
	}

	@Test
	@Order(7)
	void getDataRefusesWithoutATrackedRowOrWhenItIsACompetitor() throws Exception {
		// A marker value; both refused clicks must leave it exactly as it is.
		CoraContext.defaultForcedURL = "untouched";
		fx(() -> {
			// A single row, with the first flag set and the last two clear.
			CoraContext.searchResultTable.setItems(FXCollections.observableArrayList(new SerpCell(1.0, base + "/a", true, false, false)));
			return null;
		});
		click(CoraContext.correlateFactorsButton);
		assertEquals("untouched", CoraContext.defaultForcedURL);

		fx(() -> {
			// Two rows with the same URL that differ only in the last two flags.
			CoraContext.searchResultTable.setItems(FXCollections.observableArrayList(
					new SerpCell(1.0, base + "/a", true, true, false), new SerpCell(2.0, base + "/a", true, false, true)));
			return null;
		});
		click(CoraContext.correlateFactorsButton);
		assertEquals("untouched", CoraContext.defaultForcedURL);
		// Refusing must not leave the run flag set, or later runs would see the program as busy.
		assertFalse(CoraContext.running);
	}

	@Test
	@Order(8)
	void stopEndsTheRunAndClearsTheBoundStatus() throws Exception {
		search();
		click(CoraContext.stopButton);
		// Two conditions, because an empty text alone would not prove the label was unbound from
		// the running task.
		waitUntil(() -> "".equals(CoraContext.actionLabel.getText()) && !CoraContext.actionLabel.textProperty().isBound(), "status cleared");
		assertTrue(CoraContext.aborted);
		assertFalse(CoraContext.running);
		// CoraContext is shared static state and the later tests start searches, so the abort flag
		// is cleared here.
		CoraContext.aborted = false;
	}

	@Test
	@Order(9)
	void diagnosticsTabTogglesWithCtrlDAndEvaluatesAPage() throws Exception {
		search();
		fx(() -> {
			// The KeyEvent arguments are the event type, the character, the text, the key code,
			// then the shift, control, alt and meta flags; only control is true, so this is
			// Ctrl+D.
			KeyEvent ctrlD = new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.D, false, true, false, false);
			// The event is fired at the scene root, where the window's key handler has to pick it
			// up for the tab to change.
			CoraContext.primaryStage.getScene().getRoot().fireEvent(ctrlD);
			return null;
		});
		assertFalse(fx(() -> CoraContext.diagnosticsTab.isDisable()));
		assertTrue(fx(() -> CoraContext.diagnosticsTab.isSelected()));

		click(CoraContext.diagnosticPopulate);
		// Populate fills the term from the last search, "best pizza".
		assertEquals("best pizza", fx(() -> CoraContext.diagnosticSearchTerm.getText()));
		fx(() -> {
			CoraContext.diagnosticUrl.setText(base + "/page");
			CoraContext.diagnosticFactor.getSelectionModel().select("CP134: Variations in Body Tags");
			return null;
		});
		click(CoraContext.diagnosticEvaluate);
		// Evaluation ends on its own time, so the test polls until Details has text and then
		// compares Result with the line for /page.
		waitUntil(() -> !CoraContext.diagnosticDetails.getText().isBlank(), "evaluation");
		// Result shows the evaluated page's value, as Details lists it for that URL (rank 1, /a, has 0).
		String result = fx(() -> CoraContext.diagnosticResult.getText());
		assertTrue(fx(() -> CoraContext.diagnosticDetails.getText()).contains(base + "/page: CP134:cora.plugins.OnPageBodyMatches = " + result + "\n"));
	}

	@Test
	@Order(10)
	void updateReportAndToolButtonsOpenTheirWindows() throws Exception {
		File runs = new File(PrefsUtil.getCoraHome() + "/recent_runs");
		runs.mkdirs();
		// The file's content does not matter here; the dialog lists it as "run1", the name without
		// the .corarun extension.
		Files.writeString(new File(runs, "run1.corarun").toPath(), "x");
		click(CoraContext.updateReportButton);
		assertTrue(fx(() -> CoraContext.updateReportDialog.isShowing() && CoraContext.recentRun.getItems().contains("run1")));
		click(CoraContext.diff);
		click(CoraContext.trends);
		click(CoraContext.volatility);
		assertTrue(fx(() -> CoraContext.diffDialog.isShowing() && CoraContext.trendsDialog.isShowing()
				&& CoraContext.volatilityDialog.isShowing()));
	}

	@Test
	@Order(11)
	void centerWindowsCentresTheWindowAndSavesThePosition() throws Exception {
		// Moves the window to the left edge first, so a centred position saved afterwards must
		// come from the click.
		fx(() -> { CoraContext.primaryStage.setX(0); return null; });
		click(CoraContext.centerWindows);
		// The expected centre is half the space left beside the window, for example (1920 - 1200)
		// / 2 = 360. The check allows a difference under 1 to cover rounding.
		double x = (javafx.stage.Screen.getPrimary().getVisualBounds().getWidth() - CoraContext.primaryStage.getWidth()) / 2;
		waitUntil(() -> Math.abs(PrefsUtil.getMainWindowX() - x) < 1 && Math.abs(PrefsUtil.getSettingsX() - x) < 1, "centred");
	}

	@Test
	@Order(12)
	void settingsDialogSavesProfilesFactorsAndWordLists() throws Exception {
		click(CoraContext.platformButton);
		assertTrue(fx(() -> CoraContext.newSettingsDialog.isShowing()));

		// Each profile saves the Chrome delay in effect when it is saved: 3 for p1 and 9 for p2.
		PrefsUtil.setChromeSleepSeconds(3L);
		fx(() -> { CoraContext.profilesName.setText("p1"); return null; });
		click(CoraContext.profilesSaveCurrent);
		PrefsUtil.setChromeSleepSeconds(9L);
		fx(() -> { CoraContext.profilesName.setText("p2"); return null; });
		click(CoraContext.profilesSaveCurrent);
		File profile = new File(PrefsUtil.getCoraHome() + "/profiles/p1.coraconfig");
		assertTrue(profile.isFile());
		// p2 was saved last, and it is the one expected as the default.
		assertEquals("p2", PrefsUtil.getDefaultProfile());
		fx(() -> { CoraContext.profileChoiceBox.getSelectionModel().select("p1"); return null; });
		// Choosing p1 in the choice box applies it at once, so the delay goes back from 9 to 3.
		assertEquals(3L, (long) PrefsUtil.getChromeSleepSeconds());
		fx(() -> { CoraContext.profilesAllChoiceBox.getSelectionModel().select("p1"); return null; });
		click(CoraContext.profilesDeleteSelected);
		assertFalse(profile.exists());
		assertFalse(fx(() -> CoraContext.profileChoiceBox.getItems().contains("p1")));

		String factor = fx(() -> { CoraContext.factorsChoiceBox.getSelectionModel().select(0); return CoraContext.factorsChoiceBox.getValue().toString(); });
		// The code is the text before the first colon and its whitespace, so "CP134: Variations in
		// Body Tags" gives "CP134".
		String code = factor.split(":\\s+")[0];
		click(CoraContext.factorsDisable);
		assertFalse(PrefsUtil.getEnableFactor(code));
		fx(() -> { CoraContext.factorsDisabled.getSelectionModel().select(factor); return null; });
		click(CoraContext.factorsEnableFactor);
		assertTrue(PrefsUtil.getEnableFactor(code));
		// Enabling the factor again also has to remove it from the disabled list, not only set the
		// preference.
		assertFalse(fx(() -> CoraContext.factorsDisabled.getItems().contains(factor)));

		fx(() -> { CoraContext.sentimentWordsTextArea.setText("good\nbad"); return null; });
		click(CoraContext.saveSentimentWords);
		assertEquals("good\nbad", PrefsUtil.getSentimentWords());

		click(CoraContext.showReportCodes);
		assertTrue(fx(() -> CoraContext.reportCodes.isVisible()));
	}

	@Test
	@Order(13)
	void settingsSaveWritesThePreferencesThenTheLicenceCheckDisablesGetData() throws Exception {
		// With this status, saving runs the licence check that follows; click() still calls the
		// disabled button's handler.
		CoraContext.checkinStatus = "Unchecked";
		click(CoraContext.platformButton);
		fx(() -> { CoraContext.generalChromeDelay.setText("7"); CoraContext.semrushDatabase.setText("uk"); return null; });
		click(CoraContext.generalSave);
		assertEquals(7L, (long) PrefsUtil.getChromeSleepSeconds());
		assertEquals("uk", PrefsUtil.getSEMRushDatabase());
		assertFalse(fx(() -> CoraContext.newSettingsDialog.isShowing()));
		assertTrue(fx(() -> CoraContext.correlateFactorsButton.isDisabled()));
		// The settings button has to stay enabled, so settings can still be opened when Get Data
		// is disabled.
		assertFalse(fx(() -> CoraContext.platformButton.isDisabled()));
	}

	@Test
	@Order(14)
	void mobileChosenInTheBoxSearchesTheMobileService() throws Exception {
		// StandIn is started on ports 80 and 443 only for this test and stopped in the finally
		// block.
		StandIn standIn = StandIn.start(80, 443);
		try {
			fx(() -> {
				CoraContext.searchEngine.getSelectionModel().select("Google");
				CoraContext.platform.getSelectionModel().select("Mobile");
				CoraContext.searchInput.setText("coffee beans");
				// Clearing the table first means the wait below can only pass on rows from this
				// Google search.
				CoraContext.searchResultTable.getItems().clear();
				return null;
			});
			click(CoraContext.searchButton);
			waitUntil(() -> CoraContext.searchResultTable.getItems().size() > 0 && !CoraContext.urlButton.isDisabled(), "search results");
			// The test passes only if StandIn reports at least one request for the mobile service
			// path.
			assertTrue(standIn.served("serp-services.example/services/mobile-service.php") > 0);
		} finally {
			standIn.stop();
			// search() in the other tests expects the Custom engine and Desktop, so both are put
			// back even when the test fails.
			fx(() -> { CoraContext.searchEngine.getSelectionModel().select("Custom"); CoraContext.platform.getSelectionModel().select("Desktop"); return null; });
		}
	}

	@Test
	@Order(15)
	void reopeningSettingsKeepsTheSelectedProfileAndAChangedSetting() throws Exception {
		click(CoraContext.platformButton);
		fx(() -> { CoraContext.profilesName.setText("p3"); return null; });
		click(CoraContext.profilesSaveCurrent);
		String code = fx(() -> { CoraContext.factorsChoiceBox.getSelectionModel().select(0); return CoraContext.factorsChoiceBox.getValue().toString(); }).split(":\\s+")[0];
		click(CoraContext.factorsDisable);
		// Opening settings again must not reset the profile choice or the factor that was just
		// disabled.
		click(CoraContext.platformButton);
		assertEquals("p3", fx(() -> CoraContext.profileChoiceBox.getValue()));
		assertFalse(PrefsUtil.getEnableFactor(code));
	}

	@Test
	@Order(16)
	void importedProfileIsShownInSettingsSoSaveKeepsIt() throws Exception {
		click(CoraContext.platformButton);
		// alpha is saved with a delay of 4 and beta with 8. gamma is a copy of alpha under another
		// name, so a delay of 4 after the import can only come from the imported file.
		PrefsUtil.setChromeSleepSeconds(4L);
		fx(() -> { CoraContext.profilesName.setText("alpha"); return null; });
		click(CoraContext.profilesSaveCurrent);
		File exports = Files.createTempDirectory("cora-export").toFile();
		File gamma = new File(exports, "gamma.coraconfig");
		Files.copy(new File(PrefsUtil.getCoraHome() + "/profiles/alpha.coraconfig").toPath(), gamma.toPath());
		PrefsUtil.setChromeSleepSeconds(8L);
		fx(() -> { CoraContext.profilesName.setText("beta"); return null; });
		click(CoraContext.profilesSaveCurrent);
		click(CoraContext.platformButton);

		importProfile(gamma);
		// Saving after the import has to keep the imported value of 4, both in preferences and in
		// the stored gamma profile.
		click(CoraContext.generalSave);
		assertEquals(4L, (long) PrefsUtil.getChromeSleepSeconds());
		assertEquals(4L, (long) cora.util.ProfileUtil.getProfileByName("gamma").getChromeSleepSeconds());

		// a file named like the selected profile is applied too
		Files.copy(new File(PrefsUtil.getCoraHome() + "/profiles/beta.coraconfig").toPath(), gamma.toPath(), StandardCopyOption.REPLACE_EXISTING);
		importProfile(gamma);
		assertEquals(8L, (long) PrefsUtil.getChromeSleepSeconds());
	}

	/** Presses Import in Settings, the file chooser answering with the file (mocked on the FX thread, where it is made). */
	static void importProfile(File file) throws Exception {
		fx(() -> {
			// Every FileChooser built inside this block is a mock. The construction mock only
			// covers the thread that made it, which is why it is set up inside fx(), on the thread
			// where the handler builds its chooser.
			try (MockedConstruction<FileChooser> chooser = Mockito.mockConstruction(FileChooser.class, (m, c) -> {
				// Gives the mock a real list, so the handler can add extension filters to it.
				Mockito.when(m.getExtensionFilters()).thenReturn(FXCollections.observableArrayList());
				Mockito.when(m.showOpenDialog(Mockito.any())).thenReturn(file);
			})) {
				// The handler is called directly inside the block; leaving the try block ends the
				// mocking.
				CoraContext.profilesImport.getOnAction().handle(new ActionEvent());
			}
			return null;
		});
	}

	// ---------------------------------------------------------------------------------------

	/** Runs a Custom search for "best pizza" through the Search button and waits for its rows. */
	static void search() throws Exception {
		fx(() -> {
			CoraContext.searchInput.setText("best pizza");
			CoraContext.matchWordTextArea.setText("");
			// Clearing the table lets the wait below tell this search's three rows apart from rows
			// left by an earlier test.
			CoraContext.searchResultTable.getItems().clear();
			return null;
		});
		click(CoraContext.searchButton);
		// The Page button is enabled again when the search has ended.
		waitUntil(() -> CoraContext.searchResultTable.getItems().size() == 3 && !CoraContext.urlButton.isDisabled(), "search results");
	}

	/** Calls the button's wired handler, also when the licence state has disabled the button. */
	static void click(Button b) throws Exception {
		// The event uses the button as both source and target, as a real click would give.
		fx(() -> { b.getOnAction().handle(new ActionEvent(b, b)); return null; });
	}

	static String rowStyle(int index) {
		// Only the rows the table has currently built are found, and empty rows have no item, so
		// null comes back when row index is not on screen.
		for (Node n : CoraContext.searchResultTable.lookupAll(".table-row-cell")) {
			TableRow<?> row = (TableRow<?>) n;
			if (row.getIndex() == index && row.getItem() != null) return row.getStyle();
		}
		return null;
	}

	static Node find(Stage stage, Class<?> type) {
		// lookupAll("*") also matches the root, and the first node of the wanted type in lookup
		// order is returned.
		for (Node n : stage.getScene().getRoot().lookupAll("*")) {
			if (type.isInstance(n)) return n;
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Runs the callable on the FX thread and blocks the calling thread until it ends, passing on
	 * its exception through the future. It must not be called from the FX thread itself, because
	 * the queued task could not run while that thread waits, and the call would only end at the 60
	 * second timeout.
	 */
	static <T> T fx(Callable<T> c) throws Exception {
		CompletableFuture<T> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try { f.complete(c.call()); } catch (Throwable t) { f.completeExceptionally(t); }
		});
		return f.get(60, TimeUnit.SECONDS);
	}

	/**
	 * Checks the condition on the FX thread every 200 ms for up to 30 seconds, and fails with the
	 * given description when time runs out.
	 */
	static void waitUntil(BooleanSupplier cond, String what) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			if (fx(cond::getAsBoolean)) return;
			Thread.sleep(200);
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
