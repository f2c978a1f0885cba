/*
 * Builds the report workbook for a finished search and then hands it to ReportTask1. The Task from
 * createWorker starts the report phase, creates a CoraWorkBook from the search, fills the debug,
 * overview, serps and results sheets, lets each enabled plugin write its output, adds
 * recommendations and autosizes chosen columns. CoraContext.aborted is checked before, during and
 * after this work, and an abort ends the task early. On completion the workbook and search are
 * passed to ReportTask1 on the JavaFX thread, which starts it on a new thread.
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.CoraWorkBook;
import cora.model.Search;
import cora.util.ButtonUtil;
import cora.util.DebugUtil;
import cora.util.DisabledFactorUtil;
import cora.util.ExcelUtil;
import cora.util.LogUtil;
import cora.util.OverviewUtil;
import cora.util.PhaseUtil;
import cora.util.RecommendationUtil;
import cora.util.ResultsUtil;
import cora.util.SerpsUtil;

import java.util.List;

import javafx.application.Platform;
import javafx.concurrent.Task;

import org.apache.poi.ss.usermodel.Sheet;

public class OutputTask {

    /**
     * Read when call() runs, not when createWorker is called, so it must be set before the task
     * starts; null leaves the workbook null, and the sheet steps receive nulls.
     */
    private Search search = null;

    /**
     * @return the search
     */
    public Search getSearch() {
        return search;
    }

    /**
     * @param input the search to set
     */
    public void setSearch(Search input) {
        search = input;
    }

    public Task createWorker() {
        return new Task() {

            @Override
            protected Object call() throws Exception {

                LogUtil.debug(">>> OUTPUT TASK STARTED <<<");

                PhaseUtil.startReportPhase();

                // START BENCHMARK
                long bench1 = System.currentTimeMillis();

                // The plugin count sizes the progress bar: four sheet steps plus one per plugin.
                Integer numberOfPlugins = CoraData.plugins.size();
                List<String> disabledFactorIds = DisabledFactorUtil.getDisabledFactorIds();

                try {

                    // This first abort check also resets the buttons and returns null; the later
                    // abort checks return true without calling ButtonUtil.setReset.
                    if (CoraContext.aborted) {

                        updateMessage("");
                        updateProgress(0, 10);

                        ButtonUtil.setReset();
                        LogUtil.highlight("Stopped.");
                        return null;

                    }

                    updateMessage("Compiling Summary Data...");

                    LogUtil.debug("OutputTask 1");
                    updateProgress(0, 4 + numberOfPlugins);

                    CoraWorkBook cwb = null;

                    LogUtil.debug("OutputTask 2");

                    try {

                        // cwb stays null when search is null or construction fails; the sheet
                        // utilities below receive it as is, and only the autosize block checks it.
                        if (search == null) {
                            LogUtil.error("Null Search Object");
                        }

                        if (search != null && search.getSearch() == null) {
                            LogUtil.error("search.getSearch() is null.");
                        }

                        if (search != null) {
                            cwb = new CoraWorkBook(search.getSearch());
                        }

                        LogUtil.debug("Created New Cora Workbook (1)");
                        LogUtil.logResources("Reports");

                    } catch (Exception ex) {
                        LogUtil.error("Error creating workbook:", ex);
                    }

                    LogUtil.debug("OutputTask 3");

                    try {

                        LogUtil.debug("populating debug sheet");

                        // Sheets are filled in a fixed order; an exception in any of them skips
                        // the remaining sheets and all plugins, but recommendations still run.
                        DebugUtil.populateDebugSheet(search, cwb);
                        LogUtil.logResources("Reports");
                        LogUtil.debug("populating overview sheet");
                        updateProgress(1, 4 + numberOfPlugins);
                        OverviewUtil.populateOverviewSheet(search, cwb);
                        LogUtil.logResources("Reports");
                        LogUtil.debug("populating serps sheet");
                        updateProgress(2, 4 + numberOfPlugins);
                        SerpsUtil.populateSerpsSheet(search, cwb);
                        LogUtil.debug("populating results sheet");
                        LogUtil.logResources("Reports");
                        updateProgress(3, 4 + numberOfPlugins);
                        ResultsUtil.populateResultsSheet(search, cwb);
                        updateProgress(4, 4 + numberOfPlugins);

                        int i = 1;
                        LogUtil.logResources("Reports");
                        LogUtil.debug("processing output for plugins");
                        int num = 0;

                        for (CoraPlugin plugin : CoraData.plugins) {

                            LogUtil.logResources("Reports");

                            num += 1;
                            // Logs a running count every 100 plugins, at 100, 200, 300 and so on.
                            if (num % 100 == 0) {
                                LogUtil.info(num + " plugins processed.");
                            }

                            if (CoraContext.aborted) {

                                updateMessage("");
                                updateProgress(0, 10);
                                return true;

                            }

                            // Disabled plugins are skipped but still advance the progress bar.
                            boolean enabled = !disabledFactorIds.contains(plugin.getCode());

                            if (enabled) {

                                try {
                                    // A failing plugin is logged, and the loop moves on to the
                                    // next one.
                                    plugin.processOutput(cwb, search);
                                } catch (Exception ex) {
                                    LogUtil.error("FetchingTask Compiling Summary Data Error: " + plugin.getPluginFileName(), ex);
                                }

                            }

                            // During the loop the total becomes 5 + plugins; with 10 plugins
                            // progress goes from 5/15 to 14/15 and stays at 14/15 after the loop
                            // until it is reset to 0/10.
                            updateProgress(4 + i, 5 + numberOfPlugins);

                            i += 1;

                        }

                        updateProgress(4 + numberOfPlugins, 5 + numberOfPlugins);

                    } catch (Exception ex) {
                        LogUtil.error("Fetching Task Compiling Summary Data Error: ", ex);
                    }

                    LogUtil.debug("OutputTask 4");

                    if (CoraContext.aborted) {

                        updateMessage("");
                        updateProgress(0, 10);
                        return true;

                    }

                    // FINAL OPERATIONS
                    updateMessage("Recommending...");

                    LogUtil.debug("OutputTask 5");

                    if (!CoraContext.aborted) {

                        // GENERATE RECOMMENDATIONS
                        RecommendationUtil.populateRecommendations(search, cwb);

                        // Autosizing needs a workbook, so it is skipped when creation failed; the
                        // recommendations step above still gets cwb even when it is null.
                        if (cwb != null) {

                            Sheet sheet = cwb.getOverviewSheet();
                            ExcelUtil.autosize(sheet, 3);
                            ExcelUtil.autosize(sheet, 5);
                            ExcelUtil.autosize(sheet, 8);
                            ExcelUtil.autosize(sheet, 9);
                            ExcelUtil.autosize(sheet, 10);
                            ExcelUtil.autosize(sheet, 11);
                            ExcelUtil.autosize(sheet, 12);
                            ExcelUtil.autosize(sheet, 13);
                            ExcelUtil.autosize(sheet, 14);
                            ExcelUtil.autosize(sheet, 24);
                            ExcelUtil.autosize(sheet, 110);
                            ExcelUtil.autosize(sheet, 111);
                            ExcelUtil.autosize(sheet, 112);
                            ExcelUtil.autosize(sheet, 113);
                            ExcelUtil.autosize(sheet, 114);
                            ExcelUtil.autosize(sheet, 115);
                            ExcelUtil.autosize(sheet, 116);
                            ExcelUtil.autosize(sheet, 117);
                            ExcelUtil.autosize(sheet, 118);
                            ExcelUtil.autosize(sheet, 119);
                            ExcelUtil.autosize(sheet, 120);
                            ExcelUtil.autosize(sheet, 121);
                            ExcelUtil.autosize(sheet, 122);
                            ExcelUtil.autosize(sheet, 123);
                            ExcelUtil.autosize(sheet, 124);

                            sheet = cwb.getSerpsSheet();
                            ExcelUtil.autosize(sheet, 0);
                            ExcelUtil.autosize(sheet, 1);
                            ExcelUtil.autosize(sheet, 2);
                            ExcelUtil.autosize(sheet, 3);
                            ExcelUtil.autosize(sheet, 4);

                            sheet = cwb.getDebugSheet();
                            ExcelUtil.autosize(sheet, 0);

                        }

                    }

                    if (CoraContext.aborted) {

                        updateMessage("");
                        updateProgress(0, 10);
                        return true;

                    }

                    updateMessage("");
                    updateProgress(0, 10);

                    LogUtil.debug(">>> OUTPUT TASK COMPLETED <<<");

                    LogUtil.logResources("Reports");

                    // A final copy of cwb is needed for capture by the anonymous Runnable.
                    final CoraWorkBook cwbf = cwb;

                    // ReportTask1 is created on the JavaFX thread and started on its own thread;
                    // this task does not wait for it and finishes right after queuing it.
                    Platform.runLater(
                            new Runnable() {
                        @Override
                        public void run() {

                            PhaseUtil.updateReportPhase();

                            LogUtil.debug("SPAWNING Report Task 1");
                            ReportTask1 ft = new ReportTask1();
                            ft.setSearch(search);
                            ft.setCwb(cwbf);

                            Task t = ft.createWorker();

                            new Thread(t, "ReportTask1").start();

                        }
                    }
                    );

                } catch (Exception ex) {
                    LogUtil.error("OutputTask Exception: ", ex);
                    CoraContext.handleExceptionState();
                }

                // STOP AND LOG BENCHMARK
                long bench2 = System.currentTimeMillis();
                // Elapsed time is logged in seconds, so 12345 ms logs 12.345; the abort returns
                // above skip this log.
                LogUtil.debug("BENCHMARK: Output Task: " + (bench2 - bench1) / 1000.0);

                LogUtil.highlight(">>> OUTPUT TASK ENDED <<<");

                return true;

            }

        };

    }

}
