/*
 * Runs one step in a chain of background report tasks. call() builds the schema report when that
 * preference is on, increments the shared PhaseUtil.reports counter, and then passes the same
 * search and workbook on to ReportTask5C. Both fields must be set before the worker runs, because
 * they are read only at run time and passed on unchanged.
 */
package cora.tasks;

import cora.CoraWorkBook;
import cora.model.Search;
import cora.reports.SchemaReport;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class ReportTask5B {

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

				LogUtil.debug(">>> REPORT TASK 5B STARTED <<<");

				PhaseUtil.updateReportPhase();

				if (PrefsUtil.getEnableSchemaReport()) {
					SchemaReport.makeReport(search, cwb);
				}

				PhaseUtil.reports++;

				PhaseUtil.updateReportPhase();

				LogUtil.logResources("Reports");

				LogUtil.debug(">>> REPORT TASK 5B COMPLETE <<<");

				// The next task is created on the JavaFX application thread through runLater and
				// started on its own named thread, so this call returns without waiting for 5C.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {

						LogUtil.debug("SPAWNING Report Task 5C");
						ReportTask5C ft = new ReportTask5C();
						ft.setSearch(search);
						ft.setCwb(cwb);
						Task t = ft.createWorker();
						new Thread(t, "ReportTask5C").start();
					}
				});
				return true;
			}
		};
	}
}
