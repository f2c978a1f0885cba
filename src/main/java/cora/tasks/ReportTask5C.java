/*
 * Acts as a pass-through link in the report chain: call() logs, refreshes the report phase and
 * logs resource use, then schedules ReportTask5D with the same search and workbook. Unlike the
 * tasks around it, it builds no report and leaves PhaseUtil.reports unchanged.
 */
package cora.tasks;

import cora.CoraWorkBook;
import cora.model.Search;
import cora.util.LogUtil;
import cora.util.PhaseUtil;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class ReportTask5C {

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

				LogUtil.debug(">>> REPORT TASK 5C STARTED <<<");

				PhaseUtil.updateReportPhase();

				PhaseUtil.updateReportPhase();

				LogUtil.logResources("Reports");

				LogUtil.debug(">>> REPORT TASK 5C COMPLETE <<<");

				// Spawning happens inside runLater, so 5D's thread starts only once the JavaFX
				// thread handles this request, which may be after this call has already returned
				// true.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {

						LogUtil.debug("SPAWNING Report Task 5D");
						ReportTask5D ft = new ReportTask5D();
						ft.setSearch(search);
						ft.setCwb(cwb);
						Task t = ft.createWorker();
						new Thread(t, "ReportTask5D").start();
					}
				});
				return true;
			}
		};
	}
}
