/*
 * Runs the Go button by dispatching to one of three report tasks, chosen by the label selected in
 * the report choice box. Each static starter builds its report object, asks it for a JavaFX Task
 * through createWorker, and runs that Task on a new plain Thread so the UI thread is not blocked
 * while the report is built.
 */
package cora.diff.handlers;

import cora.diff.GlobalContext;
import cora.diff.task.FactorDiffReportTask;
import cora.diff.task.ProgressReportTask;
import cora.diff.task.RankDiffReportTask;
import cora.util.LogUtil;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class GoButtonHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		LogUtil.info("go button");
		try {
			// Matching ignores case and uses the three labels the controller loads. Any other
			// value starts no task.
			String report = GlobalContext.reportChoiceBox.getSelectionModel().getSelectedItem().toString();
			if ("Factor Diff".equalsIgnoreCase(report)) {
				factorDiff();
			} else if ("Rank Diff".equalsIgnoreCase(report)) {
				rankDiff();
			} else if ("Progress".equalsIgnoreCase(report)) {
				progress();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void progress() {
		ProgressReportTask ft = new ProgressReportTask();
		Task t = ft.createWorker();
		new Thread(t).start();
	}

	public static void rankDiff() {
		RankDiffReportTask ft = new RankDiffReportTask();
		Task t = ft.createWorker();
		new Thread(t).start();
	}

	public static void factorDiff() {
		FactorDiffReportTask ft = new FactorDiffReportTask();
		Task t = ft.createWorker();
		new Thread(t).start();
	}
}
