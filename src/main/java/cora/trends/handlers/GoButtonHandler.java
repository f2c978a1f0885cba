/*
 * Starts the report picked in the choice box on a background thread, so the long scan does not
 * block the JavaFX application thread.
 */
package cora.trends.handlers;

import cora.trends.GlobalContext;
import cora.trends.task.DeficitReportTask;
import cora.trends.task.ReportTask;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class GoButtonHandler implements EventHandler<ActionEvent> {
    @Override
    public void handle(ActionEvent e) {
        System.out.println("go button");
        try {
            // With no selection getSelectedItem returns null, so toString throws and the catch
            // below only prints the trace.
            String report = GlobalContext.reportChoiceBox.getSelectionModel().getSelectedItem().toString();
            // Matching ignores case, and a label other than the two set by the controller starts
            // nothing.
            if("Correlations".equalsIgnoreCase(report)) {
                correlations();
            } else if("Deficits".equalsIgnoreCase(report)) {
                deficits();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void correlations() {
        ReportTask ft = new ReportTask();
        Task t = ft.createWorker();

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
            }
        });
        new Thread(t, "Trends-ReportTask").start();
    }

    public static void deficits() {
        DeficitReportTask ft = new DeficitReportTask();
        // DeficitReportTask.createWorker builds a fresh Task that wraps report(), because a JavaFX
        // Task instance can run only once.
        Task t = ft.createWorker();

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The worker gets its own named thread, so control returns to the event loop at once.
        new Thread(t, "Trends-DeficitReportTask").start();
    }
}
