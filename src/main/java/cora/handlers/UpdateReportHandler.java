/*
 * Reloads the saved run named by CoraContext.recentRun and re-measures only its first tracked
 * result. It checks the recent_runs folder under the Cora home and the run's .corarun file,
 * deserializes a CoraRuntime and calls loadToMemory, then reads CoraData.serp and
 * CoraData.firstTrackedOrdinal. The full SERP is kept in CoraContext.officialSerp while
 * CoraData.serp becomes a slim copy holding only the tracked results. A background thread waits a
 * bounded time for the page re-fetch, then runs the UpdateTrackedFactors task.
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.IsolatedChrome;
import cora.model.CoraRuntime;
import cora.model.GoogleResult;
import cora.model.GoogleSERP;
import cora.model.SearchResult;
import cora.tasks.UpdateTrackedFactors;
import cora.util.ButtonUtil;
import cora.util.FileUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import java.io.File;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class UpdateReportHandler implements EventHandler<ActionEvent> {
	
	@Override
	public void handle(ActionEvent e) {
		try {
			LogUtil.info("Update Report Button Pressed.");
				
			// An open update dialog is closed before any checks, so it is gone even when a check
			// below returns early.
			if (CoraContext.updateReportDialog != null) {
				CoraContext.updateReportDialog.close();
			}
			
			String dirname = PrefsUtil.getCoraHome() + "/recent_runs";
			File dir = new File(dirname);
			if (!dir.exists()) {
				LogUtil.error("UpdateReportHandler: " + dirname + " does not exist.");
				return;
			}
			if (!dir.isDirectory()) {
				LogUtil.error("UpdateReportHandler: " + dirname + " is not a directory.");
				return;				
			}
			if (!dir.canRead()) {
				LogUtil.error("UpdateReportHandler: " + dirname + " cannot be read.");
				return;								
			}
			
			// The file name is the selected run's value plus ".corarun", so a value of run1
			// resolves to recent_runs/run1.corarun.
			File file = new File(dir, CoraContext.recentRun.getValue().toString() + ".corarun");
			if (!file.exists()) {
				LogUtil.error("UpdateReportHandler: " + file.getAbsolutePath() + " does not exist.");
				return;
			}
			if (!file.isFile()) {
				LogUtil.error("UpdateReportHandler: " + file.getAbsolutePath() + " is not a file.");
				return;				
			}
			if (!file.canRead()) {
				LogUtil.error("UpdateReportHandler: " + file.getAbsolutePath() + " cannot be read.");
				return;								
			}
			
			CoraRuntime runtime = (CoraRuntime) FileUtil.deserialize(file);
			
			if (runtime != null) {
				runtime.loadToMemory();
				runtime = null;

				// find the first tracked search result and google result
				for (SearchResult sr : CoraData.serp.getSearchResults()) {
					// There is no break, so when several results share the ordinal the last one
					// wins; when none match, the context keeps whatever it held before.
					if (sr.getOrdinal().equals(CoraData.firstTrackedOrdinal)) {
						CoraContext.trackedSearchResult = sr;
					}
				}
				for (GoogleResult gr : CoraData.serp.getResults()) {
					if (gr.getOrdinal().equals(CoraData.firstTrackedOrdinal)) {
						CoraContext.trackedGoogleResult = gr;
					}
				}

				// fetch the tracked page again
				PhaseUtil.initPhasesForGetData();
				PhaseUtil.startFetchPhase();
				// run() only queues the page load; the render finishes later, so the update task
				// below waits for it.
				IsolatedChrome ic = new IsolatedChrome();
				ic.setSr(CoraContext.trackedSearchResult);
				ic.run();
				
				// The full SERP has to be saved here, because the next step replaces
				// CoraData.serp.
				CoraContext.officialSerp = CoraData.serp;

				// re-create a slim serp containing only the tracked results
				CoraData.serp = new GoogleSERP();
				CoraData.serp.setSearch(CoraContext.officialSerp.getSearch());
				CoraData.serp.setVariants(CoraContext.officialSerp.getVariants());
				
				CoraData.serp.getSearchResults().add(CoraContext.trackedSearchResult);
				CoraData.serp.getResults().add(CoraContext.trackedGoogleResult);

				LogUtil.debug("SPAWNING UpdateTrackedFactors Task");					
				UpdateTrackedFactors ft = new UpdateTrackedFactors();
				ft.setSearch(CoraData.serp.getSearch());
				Task<?> t = ft.createWorker();
				
				ButtonUtil.setRunning();

				CoraContext.isUpdateRun = true;
				// Waits for the re-fetch, as Fetching2Task does, before the factors are measured.
				new Thread(() -> {
					// The deadline is the Chrome timeout plus 2000 ms; with a 30000 ms timeout the
					// loop polls every 500 ms for up to 32000 ms, and the fetch phase then ends
					// whether or not the page finished.
					long end = System.currentTimeMillis() + PrefsUtil.getChromeTimeout() + 2000;
					while (!ic.isDone() && System.currentTimeMillis() < end) CoraContext.sleep(500);
					PhaseUtil.endFetchPhase();
					// Task.run executes the task on this waiting thread rather than starting
					// another one.
					t.run();
				}, "UpdateTrackedFactors").start();
			}
		}
		catch (Exception ex) {
			LogUtil.error("Update Report Error: ", ex);
		}
	}
}
