/*
 * Builds a background JavaFX task that collects the requested number of Google result pages
 * through RapidAPIUtil, parses them into a Goog, and then hands the Goog and this object's query
 * settings to a ReportTask on the shared executor. The keyword comes from the keywords field in
 * GlobalContext, while the public fields here are only copied onto the ReportTask. Between steps
 * the task checks GlobalContext.aborted and, if it is set, logs and returns. Every return gives
 * true, and the task does not wait for the report to finish.
 */
package cora.seovolatility.Tasks;

import cora.seovolatility.GlobalContext;
import cora.seovolatility.model.Goog;
import cora.seovolatility.model.GoogleSERP;
import cora.seovolatility.model.Page;
import cora.seovolatility.util.LogUtil;
import cora.seovolatility.util.RapidAPIUtil;

import javafx.concurrent.Task;

public class GoogleStatsTask {
	public String terms = "";
	public String near = "";
	public String country = "";
	public String startAt = "";
	public String language = "";
	public String stemURL = "";
	public String stemURLSuffix = "";
	public Page page = null;

	public Task createWorker() {
		return new Task() {
			@Override
			protected Object call() throws Exception {

				LogUtil.warn(">>> Google Stats Task started <<<");

				if (GlobalContext.aborted) {
					LogUtil.error("aborted.");
					return true;
				}

				Goog goog = new Goog();
				// The samples choice box must have a selection whose text parses as an integer, or
				// this line throws and the task fails. Clearing the shared list drops samples left
				// over from any earlier run.
				Integer samples = Integer.valueOf(GlobalContext.samples.getSelectionModel().getSelectedItem().toString());
				GlobalContext.desktopSamples.clear();

				LogUtil.debug("Getting Samples");

				goog.desktopSearchForKeyword = GlobalContext.keywordsTextField.getText();

				// Each pass adds exactly one SERP, so the loop runs samples times; with samples of
				// 3 it makes between 3 and 12 API calls.
				while (GlobalContext.desktopSamples.size() < samples) {
					if (GlobalContext.aborted) {
						LogUtil.error("aborted.");
						return true;
					}

					GoogleSERP serp = RapidAPIUtil.getGoogleSERP();
					int results = serp.getResults().size();
					// Counts under 100 get two HTML non-breaking spaces in the log line.
					String pad = results < 100 ? "&nbsp;&nbsp;" : "";

					// A page with fewer than 10 results counts as a failed request and is retried
					// up to three times, with each retry nested in the failure branch of the one
					// before.
					if (results < 10) {
						LogUtil.error("Error: Failed Search API request " + (GlobalContext.desktopSamples.size() + 1) + " / "
								+ samples + "<span style=\"color:purple;\"> [ " + pad + results + " results ] </span> - "
								+ serp.getBenchmark());
						LogUtil.highlight("retry 1/3 ...");

						serp = RapidAPIUtil.getGoogleSERP();
						results = serp.getResults().size();
						pad = results < 100 ? "&nbsp;&nbsp;" : "";

						if (results < 10) {
							LogUtil.error("Error: Failed Search API request " + (GlobalContext.desktopSamples.size() + 1)
									+ " / " + samples + "<span style=\"color:purple;\"> [ " + pad + results
									+ " results ] </span> - " + serp.getBenchmark());
							LogUtil.highlight("retry 2/3 ...");

							serp = RapidAPIUtil.getGoogleSERP();
							results = serp.getResults().size();
							pad = results < 100 ? "&nbsp;&nbsp;" : "";

							if (results < 10) {
								LogUtil.error("Error: Failed Search API request " + (GlobalContext.desktopSamples.size() + 1)
										+ " / " + samples + "<span style=\"color:purple;\"> [ " + pad + results
										+ " results ] </span> - " + serp.getBenchmark());
								LogUtil.highlight("retrying 3/3 ...");

								serp = RapidAPIUtil.getGoogleSERP();
								results = serp.getResults().size();
								pad = results < 100 ? "&nbsp;&nbsp;" : "";

								// After the fourth attempt the SERP is kept whatever its size, and
								// only successful attempts get an HTML benchmark set.
								if (results < 10) {
									LogUtil.error("Error: Failed Search API request " + (GlobalContext.desktopSamples.size() + 1)
											+ " / " + samples + "<span style=\"color:purple;\"> [ " + pad + results
											+ " results ] </span> - " + serp.getBenchmark());
								} else {
									String message = "Request " + (GlobalContext.desktopSamples.size() + 1) + " / " + samples
											+ "<span style=\"color:purple;\"> [ " + pad + results + " results ] </span> - "
											+ serp.getBenchmark();
									LogUtil.info(message);
									serp.setHtmlBenchmark(message);
								}
							} else {
								String message = "Request " + (GlobalContext.desktopSamples.size() + 1) + " / " + samples
										+ "<span style=\"color:purple;\"> [ " + pad + results + " results ] </span> - "
										+ serp.getBenchmark();
								LogUtil.info(message);
								serp.setHtmlBenchmark(message);
							}

						} else {
							String message = "Request " + (GlobalContext.desktopSamples.size() + 1) + " / " + samples
									+ "<span style=\"color:purple;\"> [ " + pad + results + " results ] </span> - "
									+ serp.getBenchmark();
							LogUtil.info(message);
							serp.setHtmlBenchmark(message);
						}

					} else {
						String message = "Request " + (GlobalContext.desktopSamples.size() + 1) + " / " + samples
								+ "<span style=\"color:purple;\"> [ " + pad + results + " results ] </span> - "
								+ serp.getBenchmark();
						LogUtil.info(message);
						serp.setHtmlBenchmark(message);
					}

					// Because the list size is read before this add, the log lines above show a
					// 1-based request number.
					GlobalContext.desktopSamples.add(serp);
				}

				if (GlobalContext.aborted) {
					LogUtil.error("aborted.");
					return true;
				}

				goog.parseDesktopSamples(GlobalContext.desktopSamples);

				LogUtil.debug("Spawning Report Task");

				ReportTask reportTask = new ReportTask();
				reportTask.country = country;
				reportTask.language = language;
				reportTask.terms = terms;
				reportTask.stemURL = stemURL;
				reportTask.stemURLSuffix = stemURLSuffix;
				reportTask.near = near;
				reportTask.page = page;
				reportTask.goog = goog;
				Task reportWorker = reportTask.createWorker();
				// The Thread serves only as a Runnable here: the pool calls its run on one of the
				// pool's own threads, and that run executes reportWorker.
				Thread reportThread = new Thread(reportWorker, "SEOV-ReportTask");
				GlobalContext.exec.execute(reportThread);

				if (GlobalContext.aborted) {
					LogUtil.error("aborted.");
					return true;
				}

				LogUtil.warn(">>> Google Stats Task ended <<<");

				return true;
			}
		};
	}

}
