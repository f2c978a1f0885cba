/*
 * Finishes the report phase. call() can compile the content report from the search, store it in
 * CoraContext.contentReport and write its HTML to an unused file name in the output directory. It
 * then ends the report phase, starts the done phase and spawns SaveTask. Failures in the
 * content-report block are logged and swallowed, so the phase changes and the save still happen.
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraWorkBook;
import cora.model.Search;
import cora.reports.ContentReportUtil;
import cora.util.FileUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import java.io.File;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class ReportTask6 {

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

				LogUtil.debug(">>> REPORT TASK 6 STARTED <<<");

				PhaseUtil.updateReportPhase();

				LogUtil.logResources("Reports");

				try {

					if (PrefsUtil.getEnableContentReport()) {

						updateMessage("Compiling the content report...");

						CoraContext.contentReport = ContentReportUtil.getContentReport(search);

						updateMessage("Saving the content report...");

						String filename = cwb.buildHTMLFileName(null);

						File dir = new File(PrefsUtil.getOutputDirectory());
						File rep = new File(dir, filename);

						// Picks the first free name: the unnumbered name from
						// buildHTMLFileName(null) is tried first, then numbered names from 2
						// upward. If the base name and number 2 both exist, x reaches 3 and that
						// name is used.
						int x = 2;
						while (rep.exists()) {
							filename = cwb.buildHTMLFileName(x);
							dir = new File(PrefsUtil.getOutputDirectory());
							rep = new File(dir, filename);
							x++;
						}

						FileUtil.saveTextFile(rep, CoraContext.contentReport.toHTML());
					}

				} catch (Exception e) {
					LogUtil.discreetError("Report Task 6 Error: Content Report Try Block", e);
				}

				PhaseUtil.reports++;

				PhaseUtil.updateReportPhase();

				PhaseUtil.endReportPhase();

				LogUtil.debug(">>> REPORT TASK 6 COMPLETE <<<");

				PhaseUtil.startDonePhase();

				Platform.runLater(new Runnable() {
					@Override
					public void run() {

						LogUtil.debug("SPAWNING Save Task");
						SaveTask ft = new SaveTask();
						ft.setSearch(search);
						ft.setCwb(cwb);
						Task t = ft.createWorker();
						new Thread(t, "SaveTask").start();
					}
				});
				return true;
			}
		};
	}
}
