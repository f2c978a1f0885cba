/*
 * createWorker returns a task that builds the lookups for every result and runs each one on
 * ExecUtil's executor. It polls a latch every half second to update progress until all lookups
 * finish, the run is aborted or the timeout passes. Whatever the outcome, the fetch phase then
 * ends. On the FX thread, the progress bar and label are unbound and, unless the run was aborted,
 * rebound to a new SEMRushTask started on its own thread. search is set before createWorker and
 * passed on unchanged.
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraData;
import cora.econobot.QueueEntry;
import cora.model.Search;
import cora.model.SearchResult;
import cora.util.AhrefsUtil;
import cora.util.ExecUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;
import cora.util.SEMRushUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;

/**
 * Runs the per-result API lookups that the settings enable (Ahrefs, SEMRush, SpyFu, WayBack,
 * Wappalyzer, Data For SEOs), waits for them, ends the fetch phase and starts SEMRushTask.
 */
public class APITask {

	/** Longest wait for all lookups together; lookups still running after it are left behind. */
	private static final long API_TIMEOUT = 180000L;

	private Search search = null;

	public Search getSearch() {
		return search;
	}

	public void setSearch(Search input) {
		this.search = input;
	}

	/** Lookups for one result, in the order they are started. */
	private static List<Runnable> getLookups(SearchResult sr, String ahrefsToken, boolean semrush) {
		List<Runnable> list = new ArrayList<Runnable>();
		// A null or blank token drops only this lookup; the other lookups are independent of it.
		if (ahrefsToken != null && !ahrefsToken.isBlank()) {
			AhrefsUtil r = new AhrefsUtil();
			r.setToken(ahrefsToken);
			r.setSearchResult(sr);
			list.add(r);
		}
		if (semrush) {
			SEMRushUtil r = new SEMRushUtil();
			r.setSearchResult(sr);
			list.add(r);
		}
		List<Integer> types = new ArrayList<Integer>();
		if (PrefsUtil.getEnableWayBackMachineAPI()) types.add(QueueEntry.WAYBACK_API);
		if (PrefsUtil.getEnableSpyFu()) types.add(QueueEntry.SPYFU_API);
		if (PrefsUtil.getEnableWappalyzer()) types.add(QueueEntry.WAPPALYZER_API);
		// This lookup also needs a domain name on the page, so results without one get none.
		// Example: 10 results with three flag-driven types enabled and no token or SEMRush give 30
		// lookups.
		if (PrefsUtil.getEnableDataForSEOs() && sr.getWebPage() != null && sr.getWebPage().getDomainName() != null) {
			types.add(QueueEntry.DATA_FOR_SEOS);
		}
		for (Integer type : types) {
			QueueEntry qe = new QueueEntry();
			qe.setType(type);
			qe.setSearchResult(sr);
			list.add(qe.getTask());
		}
		return list;
	}

	public Task createWorker() {

		return new Task() {
			@SuppressWarnings("unchecked")
			@Override
			protected Object call() throws Exception {
				try {
					if (!CoraContext.aborted) {
						updateMessage("API Lookups");
						String ahrefsToken = AhrefsUtil.getAhrefsToken();
						if (ahrefsToken != null && !ahrefsToken.isBlank()) {
							AhrefsUtil.logBalance(ahrefsToken);
						}
						String key = PrefsUtil.getSEMRushAPIKey();
						boolean semrush = PrefsUtil.getEnableSemrush() && key != null && !key.isBlank();

						List<Runnable> lookups = new ArrayList<Runnable>();
						for (SearchResult sr : CoraData.serp.getSearchResults()) {
							if (sr != null && sr.getUrl() != null) {
								lookups.addAll(getLookups(sr, ahrefsToken, semrush));
							}
						}

						PhaseUtil.numberAPI = 0;
						PhaseUtil.apiTotal = lookups.size();
						// The latch counts every lookup, and each lookup counts down in finally,
						// so the latch also reaches zero when lookups fail or are skipped after an
						// abort. With no lookups the count starts at zero and the wait loop never
						// runs.
						CountDownLatch latch = new CountDownLatch(lookups.size());
						for (Runnable r : lookups) {
							ExecUtil.execute(() -> {
								try {
									if (!CoraContext.aborted) r.run();
								} catch (Exception e) {
									LogUtil.error("APITask lookup error: " + r.getClass().getSimpleName(), e);
								} finally {
									// Lookups run concurrently, so the shared counter is increased
									// under a lock.
									synchronized (APITask.class) {
										PhaseUtil.numberAPI = PhaseUtil.numberAPI + 1;
									}
									latch.countDown();
								}
							}, "APITask");
						}
						long end = System.currentTimeMillis() + API_TIMEOUT;
						// A timeout or abort ends the loop while lookups may still be running;
						// they carry on but are no longer waited for.
						while (latch.getCount() > 0 && !CoraContext.aborted && System.currentTimeMillis() < end) {
							latch.await(500, TimeUnit.MILLISECONDS);
							updateProgress(PhaseUtil.numberAPI, Math.max(1, PhaseUtil.apiTotal));
							PhaseUtil.updateFetchPhase(PhaseUtil.numberFetched, PhaseUtil.fetchTotal, PhaseUtil.numberAPI, PhaseUtil.apiTotal);
						}
						if (latch.getCount() > 0) {
							LogUtil.warn(latch.getCount() + " API lookups did not finish in time.");
						}
					}
				} catch (Exception e) {
					LogUtil.error("APITask Error: ", e);
				}

				// These steps run even after an exception, so the phase is always closed.
				PhaseUtil.endFetchPhase();
				updateMessage("");
				updateProgress(0, 10);

				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						// Bindings are changed inside runLater because these controls belong to
						// the FX thread. They are unbound even on abort, which frees the bar and
						// label.
						CoraContext.progressBar.progressProperty().unbind();
						CoraContext.actionLabel.textProperty().unbind();
						if (CoraContext.aborted) {
							return;
						}
						LogUtil.debug("SPAWNING SEMRush Task");
						SEMRushTask ft = new SEMRushTask();
						ft.setSearch(search);
						Task t = ft.createWorker();
						CoraContext.progressBar.progressProperty().bind((ObservableValue) t.progressProperty());
						CoraContext.actionLabel.textProperty().bind((ObservableValue) t.messageProperty());
						new Thread(t, "SEMRushTask").start();
					}
				});
				return true;
			}
		};
	}
}
