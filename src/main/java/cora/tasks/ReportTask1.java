/*
 * Runs the first stage of a chain of report tasks on a background JavaFX task. It fills the
 * supplied workbook with the shared-data, tuning, keyword-density, top-words and entities reports
 * for the supplied search, each gated by a UI checkbox or a preference except the entities report.
 * Callers must set the search and workbook before the task runs, since call reads both fields from
 * this instance. After most reports it increments the shared PhaseUtil.reports counter and
 * refreshes the phase display. When done it queues, on the JavaFX application thread, the start of
 * ReportTask2 on a new thread with the same search and workbook, so stages run one after another.
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraWorkBook;
import cora.model.Search;
import cora.reports.BasicTuningsUtil;
import cora.reports.EntitiesReport;
import cora.reports.IntermediateTuningsUtil;
import cora.reports.KeywordsUtil;
import cora.reports.OffPageTuningsUtil;
import cora.reports.SharedDataReportUtil;
import cora.reports.VariationsReport;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import javafx.application.Platform;
import javafx.concurrent.Task;

/**
 * ReportTask1
 *	This task creates several of the reports
 * 
 *
 */
public class ReportTask1 {
    
    /**
     * Read by the worker when call runs, not when createWorker is called, so setting it any time
     * before the thread starts is enough; a null is passed as is to each report.
     */
    private Search search=null;
    private CoraWorkBook cwb = null;
    
    public Search getSearch(){
        return this.search;
    }
    
    public void setSearch(Search input){
        this.search=input;
    }
    
    public CoraWorkBook getCwb(){
        return this.cwb;
    }
    
    public void setCwb(CoraWorkBook cwb){
        this.cwb=cwb;
    }
    
    /**
     * If any report throws, the task ends in a failed state before the runLater call, so
     * ReportTask2 and every later stage are never started.
     */
    public Task createWorker(){
		return new Task() {
			@Override
			protected Object call() throws Exception {
                                
                                LogUtil.debug(">>> REPORT TASK 1 STARTED <<<");
                                
                                // The phase display is refreshed first, showing the counter as it
                                // stands from earlier work.
                                PhaseUtil.updateReportPhase();
                                
                                // The checkbox is read from this background thread. The counter
                                // below advances whether or not the box is selected, so it counts
                                // this step rather than the report itself.
                                if (CoraContext.reportsSharedData.isSelected()){
                                    SharedDataReportUtil.populatedReport(cwb);
                                }
                                
                                PhaseUtil.reports++;
                                PhaseUtil.updateReportPhase();
                                LogUtil.logResources("Reports");
                                
                                // These timestamps are reused by each tuning block and set
                                // immediately around its generate call, so each log line measures
                                // only that report.
                                long bench1=0;
                                long bench2=0;
                                
                                if (PrefsUtil.getEnableBasicTuningsReport()){
                                    
                                    bench1 = System.currentTimeMillis();
                                    BasicTuningsUtil.generate(cwb, search);
                                    bench2 = System.currentTimeMillis();
                                    
                                    PhaseUtil.reports++;
                                    PhaseUtil.updateReportPhase();
                                    // Milliseconds divided by 1000.0 give seconds as a double; for
                                    // example, 2350 ms logs 2.35.
                                    LogUtil.debug("BENCHMARK: RecommendationUtil Basic Tunings: "+ (bench2-bench1)/1000.0);
                                    LogUtil.logResources("Reports");
                                    
                                }

                                if (PrefsUtil.getEnableIntermediateTuningsReport()){
                                    bench1 = System.currentTimeMillis();
                                    IntermediateTuningsUtil.generate(cwb, search);
                                    bench2 = System.currentTimeMillis();
                                    
                                    PhaseUtil.reports++;
                                    PhaseUtil.updateReportPhase();
                                    LogUtil.debug("BENCHMARK: RecommendationUtil Intermediate Tunings: " + (bench2-bench1)/1000.0);
                                    LogUtil.logResources("Reports");
                                }
                                
                                if (PrefsUtil.getOffPageTuningsReport()){
                                    bench1 = System.currentTimeMillis();
                                    OffPageTuningsUtil.generate(cwb, search);
                                    bench2 = System.currentTimeMillis();
                                    
                                    PhaseUtil.reports++;
                                    PhaseUtil.updateReportPhase();
                                    LogUtil.debug("BENCHMARK: RecommendationUtil Off Page Tunings: " + (bench2-bench1)/1000.0);
                                    LogUtil.logResources("Reports");
                                }
                                
                                // The density and top-words blocks are not timed, and they advance
                                // the counter only when their preference is enabled.
                                if (PrefsUtil.getEnableDensityReport()){
                                    KeywordsUtil.generate(cwb, search);
                                    PhaseUtil.reports++;
                                    PhaseUtil.updateReportPhase();
                                    LogUtil.logResources("Reports");
                                }
                                   
                                if (PrefsUtil.getEnableTopWordsReport()){
                                    VariationsReport.makeReport(cwb);
                                    PhaseUtil.reports++;
                                    PhaseUtil.updateReportPhase();
                                    LogUtil.logResources("Reports");
                                }
                                
                                // The entities report runs on every pass and does not advance the
                                // counter.
                                EntitiesReport.makeReport(search, cwb);
                                
                                LogUtil.debug(">>> REPORT TASK 1 COMPLETE <<<");
                                
                                // Platform.runLater returns at once, so this task finishes while
                                // the next stage is queued on the application thread, which then
                                // starts ReportTask2 on its own named thread.
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.debug("SPAWNING Report Task 2");
                                        ReportTask2 ft = new ReportTask2();
                                        ft.setSearch(search);
                                        ft.setCwb(cwb);
                                        Task t = ft.createWorker();
                                        new Thread(t, "ReportTask2").start();
                                    }
                                });
                                
				return true;
			}
		};
    }

}
