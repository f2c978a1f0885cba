/*
 * When the lookups are switched on and a key is set, runs DomDetailerUtil once per search result
 * and reports progress as "n / total". It then starts the preprocess phase. On the FX thread it
 * hands the shared progress bar and action label over to a new completion Task that carries the
 * same Search.
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraData;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.DomDetailerUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;

/**
 * Runs the DomDetailer lookups when they are enabled, starts the preprocess phase and then the
 * completion task the settings choose (FastCompletionTask when Kraken is enabled).
 */
public class DomDetailerTask {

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
				try {
					String key = PrefsUtil.getDomDetailerAPIKey();
					// Nothing runs when aborted, when disabled, or with a null or blank key; the
					// phase change below still follows.
					if (!CoraContext.aborted && PrefsUtil.getEnableDomDetailer() && key != null && !key.isBlank()) {
						int n = 0;
						int total = CoraData.serp.getSearchResults().size();
						for (SearchResult sr : CoraData.serp.getSearchResults()) {
							if (CoraContext.aborted) break;
							updateMessage("DomDetailer " + (++n) + " / " + total);
							updateProgress(n, total);
							// Each result has its own try, so one failing lookup is logged and the
							// rest still run.
							try {
								DomDetailerUtil d = new DomDetailerUtil();
								d.setSearchResult(sr);
								d.run();
							} catch (Exception e) {
								LogUtil.error("DomDetailer error: " + sr.getUrl(), e);
							}
						}
					}
				} catch (Exception e) {
					LogUtil.error("DomDetailerTask Error: ", e);
				}

				// Reached even after an abort or an error, so the preprocess phase always starts.
				PhaseUtil.startPreprocessPhase();
				updateMessage("");
				updateProgress(0, 10);

				// The UI controls are rebound on the FX thread; the new Task gets its own thread
				// named "CompletionTask" whichever kind is chosen.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						CoraContext.progressBar.progressProperty().unbind();
						CoraContext.actionLabel.textProperty().unbind();
						// After an abort the bar and label stay unbound and no completion task is
						// made.
						if (CoraContext.aborted) {
							return;
						}
						Task t;
						if (PrefsUtil.getEnableKraken()) {
							LogUtil.debug("SPAWNING FAST COMPLETION Task");
							FastCompletionTask ft = new FastCompletionTask();
							ft.setSearch(search);
							t = ft.createWorker();
						} else {
							LogUtil.debug("SPAWNING COMPLETION Task");
							CompletionTask ft = new CompletionTask();
							ft.setSearch(search);
							t = ft.createWorker();
						}
						CoraContext.progressBar.progressProperty().bind((ObservableValue) t.progressProperty());
						CoraContext.actionLabel.textProperty().bind((ObservableValue) t.messageProperty());
						new Thread(t, "CompletionTask").start();
					}
				});
				return true;
			}
		};
	}
}
