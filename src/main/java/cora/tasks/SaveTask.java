/*
 * Completes a run: hides workbook sheets whose reports are turned off, freezes header rows, saves
 * the workbook unless the run was aborted, and records the run. It then clears shared state,
 * removing incognito context directories from the Cora home folder, cleaning up ChromeRetry
 * objects, ending the done phase, killing embedded browsers and lingering threads, and clearing
 * memory before resetting the buttons and LED. ReportTask6 starts it as the last task, and when
 * auto-reporting it ends the process.
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraWorkBook;
import cora.econobot.ChromeRetry;
import cora.model.CoraRuntime;
import cora.model.Search;
import cora.util.AudioUtil;
import cora.util.AutoUtil;
import cora.util.ButtonUtil;
import cora.util.ChromeUtil;
import cora.util.KillChromiumUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.concurrent.Task;

import org.apache.poi.ss.usermodel.Sheet;

public class SaveTask {

	private Search search = null;

	private CoraWorkBook cwb = null;

	/**
	 * @return the search
	 */
	public Search getSearch() {
		return search;
	}

	/**
	 * @param input
	 *            the search to set
	 */
	public void setSearch(Search input) {
		this.search = input;
	}

	/**
	 * @return the cwb
	 */
	public CoraWorkBook getCwb() {
		return cwb;
	}

	/**
	 * @param cwb
	 *            the cwb to set
	 */
	public void setCwb(CoraWorkBook cwb) {
		this.cwb = cwb;
	}

	public Task createWorker() {

		return new Task() {
			@SuppressWarnings("unchecked")
			@Override
			protected Object call() throws Exception {

				LogUtil.debug(">>> SAVE TASK STARTED <<<");

				LogUtil.logResources("Saving");

				// Hidden sheets stay in the saved file but out of view. Each flag is checked on
				// its own, so any combination of sheets may end up hidden.
				if (!PrefsUtil.getEnableBasicTuningsReport()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getBasicTuningSheet()), true);
				}

				if (!PrefsUtil.getEnableIntermediateTuningsReport()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getIntermediateTuningSheet()),
							true);
				}

				if (!PrefsUtil.getOffPageTuningsReport()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getOffPageTuningSheet()), true);
				}

				if (!PrefsUtil.getEnableTopWordsReport()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getTopWordsSheet()), true);
				}

				if (!PrefsUtil.getEnableDensityReport()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getKeywordsSheet()), true);
				}

				// The entities sheet needs both the TextRazor API and the entities report enabled;
				// turning off either one hides it.
				if (!PrefsUtil.getEnableTextRazorAPI() || !PrefsUtil.getEnableEntitiesReport()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getEntitiesSheet()), true);
				}

				if (!PrefsUtil.getEnableEntityDensityReport()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getEntityDensitySheet()),
							true);
				}

				if (!PrefsUtil.getEnableLSI()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getLsiSheet()), true);
				}

				if (!PrefsUtil.getEnableSharedDataReport()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getSharedDataSheet()), true);
				}

				if (!PrefsUtil.getEnableTechReport()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getTechSheet()), true);
				}

				if (!PrefsUtil.getEnableQuestionsReport()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getQuestionsSheet()), true);
				}

				if (!PrefsUtil.getEnableSentencesReport()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getSentencesSheet()), true);
				}

				if (!PrefsUtil.getEnableDebugReport()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getDebugSheet()), true);
				}

				if (!PrefsUtil.getEnableFactorDumpReport()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getFactorDumpSheet()), true);
				}

				if (!PrefsUtil.getEnableCharts()) {
					cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getCharts2Sheet()), true);
				}

				// The SERPs sheet is hidden on every run, whatever the preferences.
				cwb.getWorkbook().setSheetHidden(cwb.getWorkbook().getSheetIndex(cwb.getSerpsSheet()), true);

				Sheet sheet = cwb.getOverviewSheet();
				// POI's createFreezePane takes (colSplit, rowSplit, leftmostColumn, topRow). Here
				// no columns are frozen, the top 23 rows stay fixed, and the lower pane starts at
				// row 23. The sheets below freeze between 1 and 7 header rows the same way.
				sheet.createFreezePane(0, 23, 0, 23);

				sheet = cwb.getBasicTuningSheet();
				sheet.createFreezePane(0, 4, 0, 4);

				sheet = cwb.getIntermediateTuningSheet();
				sheet.createFreezePane(0, 4, 0, 4);

				sheet = cwb.getOffPageTuningSheet();
				sheet.createFreezePane(0, 4, 0, 4);

				sheet = cwb.getKeywordsSheet();
				sheet.createFreezePane(0, 1, 0, 1);

				sheet = cwb.getEntitiesSheet();
				sheet.createFreezePane(0, 3, 0, 3);

				sheet = cwb.getLsiSheet();
				sheet.createFreezePane(0, 7, 0, 7);

				sheet = cwb.getSharedDataSheet();
				sheet.createFreezePane(0, 2, 0, 2);

				sheet = cwb.getResultsSheet();
				sheet.createFreezePane(0, 1, 0, 1);

				sheet = cwb.getSchemaSheet();
				sheet.createFreezePane(0, 3, 0, 3);

				sheet = cwb.getOutboundLinksSheet();
				sheet.createFreezePane(0, 1, 0, 1);

				sheet = cwb.getOutboundLinks2Sheet();
				sheet.createFreezePane(0, 2, 0, 2);

				updateMessage("Saving...");

				if (cwb != null) {
					// An aborted run is not saved, but all the cleanup below still runs.
					if (!CoraContext.aborted) {
						cwb.save();
					}
				}

				String se = CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString();

				// The runtime record is written only for normal runs on engines other than Custom
				// and Google Maps. Otherwise nothing is recorded and the update-run flag is
				// cleared.
				if (!CoraContext.isUpdateRun && !"Custom".equalsIgnoreCase(se)
						&& !"Google Maps".equalsIgnoreCase(se)) {
					CoraRuntime crun = new CoraRuntime();
					crun.loadFromMemory();
					crun.save();
					crun = null;
				} else {
					CoraContext.isUpdateRun = false;
				}

				CoraData.comp = null;

				if (CoraContext.aborted) {
					LogUtil.log("Aborted by the stop button.");
					// The abort flag is reset here so the next run does not start out already
					// aborted.
					CoraContext.aborted = false;
				}

				LogUtil.debug("Clearing Past Incognito Instances");
				String chome = PrefsUtil.getCoraHome();
				File coraHome = new File(chome);
				// find() matches anywhere in the name and ignores case, so a name such as
				// "Incognito12" or "xincognito3" is removed. A name without digits right after the
				// word is kept.
				Pattern incog = Pattern.compile("incognito\\d+", Pattern.CASE_INSENSITIVE + Pattern.MULTILINE
						+ Pattern.DOTALL + Pattern.UNICODE_CHARACTER_CLASS);
				for (File f : coraHome.listFiles()) {
					Matcher m = incog.matcher(f.getName());
					if (m.find()) {
						LogUtil.debug("Deleting past incognito context: " + f.getName());
						// Reverse-sorted paths place each entry before its parent directory, so
						// files are deleted before the folders that hold them.
						Files.walk(f.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile)
								.forEach(File::delete);
					}
				}

				for (ChromeRetry cr : CoraContext.disposables) {
					cr.cleanUp();
				}

				updateMessage("");
				updateProgress(0, 10);
				CoraContext.disposables.clear();
				// Resets the shared round-robin counter after the disposables have been cleaned
				// and the list emptied, so the next run starts from zero.
				ChromeRetry.roundRobin = 0;

				PhaseUtil.endDonePhase();

				LogUtil.highlight("<span style=\"font-size:24px;\">done.</span>");

				AutoUtil.coraComplete();

				KillChromiumUtil.killEmbeddedChromes();

				CoraContext.killLingeringThreads();

				if (CoraContext.alertOnComplete.isSelected()) {
					AudioUtil.sound();
				}

				LogUtil.logResources("done pre GC.");

				// -- clear memory
				CoraData.clearMemEachRun();
				CoraContext.clearMem();
				System.gc();

				ButtonUtil.setReset();
				CoraContext.setLEDGreen();

				ChromeUtil.cleanUpChromeArtifacts();

				CoraContext.running = false;

				// if we are auto reporting, kill the app here
				if (CoraContext.autoReport != null) {
					LogUtil.debug("AUTO REPORT EXIT");
					System.exit(0);
				}

				LogUtil.logResources("Done.");

				LogUtil.logThreads();

				return true;
			}
		};
	}
}
