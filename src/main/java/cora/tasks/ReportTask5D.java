/*
 * Builds the charts report when charts are enabled, then counts one more finished report step in
 * the shared PhaseUtil.reports and passes the search and workbook on to ReportTask5E. The counter
 * goes up whether or not the charts preference is on, so phase progress advances the same either
 * way.
 */
package cora.tasks;

import cora.CoraWorkBook;
import cora.model.Search;
import cora.reports.ChartsReport;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class ReportTask5D {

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

				LogUtil.debug(">>> REPORT TASK 5D STARTED <<<");

				PhaseUtil.updateReportPhase();

				if (PrefsUtil.getEnableCharts()) {
					ChartsReport.makeReport(search, cwb);
				}

				PhaseUtil.reports++;

				PhaseUtil.updateReportPhase();

				LogUtil.logResources("Reports");

				LogUtil.debug(">>> REPORT TASK 5D COMPLETE <<<");

				// Thread creation is deferred to the JavaFX thread, and the new task receives the
				// search and cwb this task holds when the Runnable runs.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {

						LogUtil.debug("SPAWNING Report Task 5E");
						ReportTask5E ft = new ReportTask5E();
						ft.setSearch(search);
						ft.setCwb(cwb);
						Task t = ft.createWorker();
						new Thread(t, "ReportTask5E").start();
					}
				});
				return true;
			}
		};
	}
}
