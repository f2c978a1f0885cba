/*
 * Drives the Trends window end to end. setUp writes two workbooks and a lock-style file into a
 * temporary folder, points the saved Trends folder preference at it, and loads the window from its
 * FXML, which must fill the GlobalContext controls that run uses. Each test calls run, which
 * selects a report, blanks the web view, presses Go and reads back the rows shown. The folder
 * preference is shared with the real program, so tearDown restores the earlier value or removes
 * the key.
 */
package cora.trends;

import static cora.diff.CoraDiffReportsTest.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cora.diff.CoraDiffReportsTest;
import cora.trends.util.PrefsUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Trends window loaded from its view over a folder of two workbooks (and a lock file it must
 * skip); both reports run through the Go button and are read back from the web view.
 */
public class CoraTrendsReportsTest {

	/**
	 * Folder preference found before the tests, or null when none was set; tearDown removes the
	 * key on null instead of writing a value.
	 */
	static String savedFolder;

	@BeforeAll
	static void setUp() throws Exception {
		// Platform.startup throws IllegalStateException when the toolkit is already running, as it
		// is when another test class in the same JVM started it, so that case is ignored.
		try { Platform.startup(() -> {}); } catch (IllegalStateException e) {}
		File dir = Files.createTempDirectory("coratrends").toFile();
		CoraDiffReportsTest.workbook(new File(dir, "one.xlsx"),
				new Object[][] {{"F1", "Factor One", -0.5, -0.1}, {"F2", "Factor Two", -0.2, -0.1}},
				new String[][] {}, new String[][] {{"Phase 1: Title", ""}, {"Words in Title", "Add 10 more. ( words )"}, {"Gone Factor", "Add 2 more. ( words )"}});
		CoraDiffReportsTest.workbook(new File(dir, "two.xlsx"),
				new Object[][] {{"F1", "Factor One", -0.4, -0.1}, {"F2", "Factor Two", -0.6, -0.1}, {"F4", "Factor Four", -0.3, -0.1}},
				new String[][] {}, new String[][] {{"Phase 1: Title", ""}, {"Words in Title", "Add 4.5 more. ( words )"}});
		// The content is not a workbook. The expected Samples of 2 and 100% show the report must
		// not read this file as a third report.
		Files.writeString(new File(dir, "~$one.xlsx").toPath(), "lock");
		savedFolder = PrefsUtil.prefs.get("coraTrendsFolder", null);
		PrefsUtil.setCoraTrendsFolder(dir.getAbsolutePath());
		// run reads its controls from GlobalContext, so they are expected to be set while this
		// view loads on the FX thread.
		fx(() -> new FXMLLoader(CoraTrendsController.class.getResource("/cora/trends/coratrends.fxml")).load());
	}

	@AfterAll
	static void tearDown() {
		if (savedFolder == null) PrefsUtil.prefs.remove("coraTrendsFolder"); else PrefsUtil.setCoraTrendsFolder(savedFolder);
	}

	static List<String> run(String report) throws Exception {
		fx(() -> {
			GlobalContext.reportChoiceBox.getSelectionModel().select(report);
			// Blanking the page first keeps shownRows from reading the rows of the previous
			// report.
			GlobalContext.contentWebView.getEngine().loadContent("");
			return null;
		});
		// A short pause lets the selection and the blank page settle before Go is fired.
		Thread.sleep(300);
		fx(() -> { GlobalContext.goButton.fire(); return null; });
		return CoraDiffReportsTest.shownRows(GlobalContext.contentWebView);
	}

	/**
	 * Worked example for F1: (-0.5 + -0.4) / 2 = -0.450 over 2 samples. F4 is in one of the two
	 * reports, so it shows Samples 1 and 50%.
	 */
	@Test
	void correlationsAverageEachFactorOverTheReports() throws Exception {
		// F1 -0.5/-0.4, F2 -0.2/-0.6, F4 -0.3 in one report; page 1 max is the larger of Result 1/2.
		assertEquals(List.of("heading|Rank\tFactor ID\tFactor\tSamples\t%\tAvg Correlation\tAvg Page 1 Avg\tAvg Page 1 Max\tAvg Goal\tOverall Max",
				"datarow|1\tF1\tFactor One\t2\t100%\t-0.450\t4.50\t13.50\t18.00\t50.00",
				"datarow|2\tF2\tFactor Two\t2\t100%\t-0.400\t4.00\t12.00\t16.00\t60.00",
				"datarow|3\tF4\tFactor Four\t1\t50%\t-0.300\t3.00\t9.00\t12.00\t30.00"), run("Correlations"));
	}

	@Test
	void deficitsCountEachFactorOverTheReportsWithoutPhaseHeadings() throws Exception {
		// Words in Title averages 10 and 4.5 to 7.25, with a maximum of 10. Gone Factor is in one
		// workbook only, so it shows 2.00 over 1 sample at 50%. The Phase 1: Title row yields no
		// data row.
		assertEquals(List.of("heading|Rank\tFactor\tSamples\t%\tAvg Deficit\tMax Deficit",
				"datarow|1\tWords in Title\t2\t100%\t7.25\t10",
				"datarow|2\tGone Factor\t1\t50%\t2.00\t2"), run("Deficits"));
	}
}
