/*
 * Drives the SEO Volatility window end to end. setUp starts JavaFX, saves every preference, starts
 * StandIn on ports 80 and 443, and points output at a temp directory. It then loads the FXML view,
 * whose controller fills GlobalContext's controls. The tests read and fire those shared controls
 * on the FX thread through fx. Because they run in name order, the Run test finishes before the
 * stop test fires StopButtonHandler on the same state. tearDown stops StandIn, clears the
 * GlobalContext flags and puts the saved preferences back.
 */
package cora.seovolatility;

import static cora.diff.CoraDiffReportsTest.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cora.seovolatility.handlers.RunButtonHandler;
import cora.seovolatility.handlers.StopButtonHandler;
import cora.seovolatility.util.LogUtil;
import cora.seovolatility.util.PrefsUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.StandIn;

/**
 * SEO Volatility's window loaded from its view with the stand-in serving its search, sample sizes
 * and licence check (which refuses, so Run stays disabled); the run itself starts behind that
 * check, at the Run handler; the tests run in name order. Needs the JVM's host and trust settings for the stand-in.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
public class SeoVolatilityRunTest {

	static StandIn standIn;
	static File out;
	static Map<String, String> savedPrefs = new HashMap<>();

	@BeforeAll
	static void setUp() throws Exception {
		// Platform.startup throws IllegalStateException when the toolkit is already running, as it
		// is when another test class in the same JVM started it, so that case is ignored.
		try { Platform.startup(() -> {}); } catch (IllegalStateException e) {}
		// Every key is copied before setOutputDirectory overwrites one, so tearDown can restore
		// the whole node.
		for (String k : PrefsUtil.prefs.keys()) savedPrefs.put(k, PrefsUtil.prefs.get(k, null));
		standIn = StandIn.start(80, 443);
		out = Files.createTempDirectory("volatility").toFile();
		PrefsUtil.setOutputDirectory(out.getAbsolutePath());
		// Loading the view on the FX thread runs its controller. That is what fills the
		// GlobalContext controls, checkin status and sample sizes the tests read.
		fx(() -> new FXMLLoader(Controller.class.getResource("/cora/seovolatility/RankStats.fxml")).load());
	}

	@AfterAll
	static void tearDown() throws Exception {
		standIn.stop();
		GlobalContext.aborted = false;
		GlobalContext.running = false;
		// Clearing first drops keys added during the tests, so the node ends with exactly the
		// saved entries.
		PrefsUtil.prefs.clear();
		for (Map.Entry<String, String> e : savedPrefs.entrySet()) PrefsUtil.prefs.put(e.getKey(), e.getValue());
	}

	@Test
	void helpAndSupportShowTheirAddressesInThisProgramsLog() throws Exception {
		// Firing the buttons goes through their handlers, and the test sees their effect only
		// through the lines they append to the log file.
		fx(() -> { GlobalContext.help.fire(); GlobalContext.support.fire(); return null; });
		String log = Files.readString(LogUtil.logFile.toPath());
		assertTrue(log.contains("Help: " + cora.handlers.HelpButtonEventHandler.URL), log);
		assertTrue(log.contains("Support: " + cora.handlers.SupportButtonHandler.URL), log);
	}

	@Test
	void refusedLicenceDisablesRunAndSampleSizesComeFromTheService() throws Exception {
		assertEquals("Invalid", GlobalContext.checkinStatus);
		assertTrue(fx(() -> GlobalContext.runButton.isDisabled()));
		// The items are copied on the FX thread, so the comparison runs on a snapshot.
		assertEquals(List.of("1", "5", "10", "20", "30", "50"), fx(() -> List.copyOf(GlobalContext.samples.getItems())));
	}

	@Test
	void emptyKeywordStartsNothing() throws Exception {
		fx(() -> {
			GlobalContext.keywordsTextField.setText(" ");
			// With a blank keyword the handler starts nothing, so running stays false and Stop
			// stays disabled.
			new RunButtonHandler().handle(null);
			return null;
		});
		assertFalse(GlobalContext.running);
		assertTrue(fx(() -> GlobalContext.stop.isDisabled()));
	}

	@Test
	void runSamplesTheSearchAndWritesTheReports() throws Exception {
		fx(() -> {
			GlobalContext.keywordsTextField.setText("espresso machine");
			GlobalContext.samples.getSelectionModel().select("5");
			GlobalContext.countryChoiceBox.getSelectionModel().select("United States");
			GlobalContext.languageChoiceBox.getSelectionModel().select("en - English");
			GlobalContext.outputCSV.setSelected(true);
			// The handler is called directly because the refused licence leaves Run disabled, and
			// firing a disabled button does nothing.
			new RunButtonHandler().handle(null);
			return null;
		});
		// Stop being enabled right after the call shows the run has started.
		assertFalse(fx(() -> GlobalContext.stop.isDisabled()));
		File csv = null;
		// Polls every 100 ms for up to 600 tries, about a minute, until a CSV named for the
		// keyword, Desktop, en and us appears.
		for (int i = 0; i < 600 && csv == null; i++) {
			Thread.sleep(100);
			for (File f : out.listFiles()) if (f.getName().matches("espresso_machine_volatility_Desktop_en_us_.*\\.csv")) csv = f;
		}
		assertTrue(csv != null, "no report written");
		// Gives the run a further second before the served count and the file contents are
		// checked.
		Thread.sleep(1000);
		assertTrue(standIn.served("serp-service.example/services/volatility-serp-service2.php") >= 5);
		// The stand-in answers each request alike, so every URL ranks in all 5 samples at one rank.
		List<String> lines = Files.readAllLines(csv.toPath());
		assertFalse(lines.isEmpty());
		for (String line : lines) {
			// Each row is a quoted URL, a quoted summary, then five ranks that the backreference
			// forces to equal the summary rank. For example, "u","100%, 100% @ #3, worst case
			// 3",3,3,3,3,3.
			assertTrue(line.matches("\"[^\"]+\",\"100%, 100% @ #(\\d+), worst case \\1\"(,\\1){5}"), line);
		}
		File[] serps = out.listFiles(f -> f.getName().matches("espresso_machine_serps_Desktop_en_us_.*\\.html"));
		assertEquals(1, serps.length);
		// With 5 samples selected, the SERP HTML holds a heading for the fifth sample.
		assertTrue(Files.readString(serps[0].toPath()).contains("Sample 5 - "));
	}

	@Test
	void stopAbortsAndReturnsTheControlsToTheLicenceState() throws Exception {
		// In name order "stop..." sorts after "run...", so a run is in progress to abort.
		fx(() -> { new StopButtonHandler().handle(null); return null; });
		assertTrue(GlobalContext.aborted);
		assertTrue(fx(() -> GlobalContext.stop.isDisabled()));
		// Run stays disabled after stopping because the licence was refused.
		assertTrue(fx(() -> GlobalContext.runButton.isDisabled()));
	}
}
