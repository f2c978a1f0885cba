/*
 * Starts the next fetch stage. Unless the run was aborted, it sets the LED and buttons, builds a
 * DomDetailerTask for the search, rebinds the shared progress bar and action label to that task on
 * the JavaFX thread, and starts the task on its own thread.
 */
package cora.tasks;

import cora.CoraContext;
import cora.model.Search;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;

public class SEMRushTask {

	private Search search = null;

	public Search getSearch() {
		return search;
	}

	public void setSearch(Search input) {
		this.search = input;
	}

	public Task createWorker() {

		return new Task() {
			@SuppressWarnings("unchecked")
			@Override
			protected Object call() throws Exception {

				CoraContext.setStopButtonEnabled();
				if (CoraContext.aborted) {
					return true;
				}

				CoraContext.setLEDYellow();

				CoraContext.setStopButtonDisabled();
				DomDetailerTask ft = new DomDetailerTask();
				ft.setSearch(search);
				Task t = ft.createWorker();

				CoraContext.setGetDataButtonDisabled();

				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						// Checked again because the abort flag can be set between scheduling and
						// running. This check skips only the rebinding; the thread below still
						// starts.
						if (CoraContext.aborted) {
							return;
						}

						CoraContext.progressBar.progressProperty().unbind();
						CoraContext.progressBar.progressProperty().bind((ObservableValue) t.progressProperty());
						CoraContext.actionLabel.textProperty().unbind();
						CoraContext.actionLabel.textProperty().bind((ObservableValue) t.messageProperty());
					}
				});

				new Thread(t, "DomDetailerTask").start();
				return true;
			}

		};
	}
}
