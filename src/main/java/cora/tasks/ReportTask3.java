/*
 * Runs the third stage of the report chain on a background JavaFX task. It builds the sentences
 * report into the shared workbook when the matching UI checkbox is selected, then advances the
 * shared report counter and the phase display. Finally it queues ReportTask4 with the same search
 * and workbook. Both fields must be set before the task runs, because call reads them from this
 * instance.
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraWorkBook;
import cora.model.Search;
import cora.reports.SentenceReport;
import cora.util.LogUtil;
import cora.util.PhaseUtil;

import javafx.application.Platform;
import javafx.concurrent.Task;

/**
 * ReportTask3
 *	This task creates the sentences report
 * 
 *
 */
public class ReportTask3 {
    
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
     * The task returns true on success. If the sentences report throws, the task fails and
     * ReportTask4 is never spawned, so the chain stops here.
     */
    public Task createWorker(){
		return new Task() {
			@Override
			protected Object call() throws Exception {
                                
                                LogUtil.debug(">>> REPORT TASK 3 STARTED <<<");
                                
                                PhaseUtil.updateReportPhase();
                                
                                if (CoraContext.enableSentencesReport.isSelected()){
                                    SentenceReport.makeReport(search, cwb);
                                }
                                
                                // The counter advances even when the checkbox is off, so progress
                                // counts this stage whether or not the report was built.
                                PhaseUtil.reports++;
                                PhaseUtil.updateReportPhase();
                                LogUtil.logResources("Reports");
                                
                                LogUtil.debug(">>> REPORT TASK 3 COMPLETE <<<");
                                
                                // The next stage is started from the JavaFX application thread,
                                // and its setters receive the same search and workbook references
                                // this task used.
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.debug("SPAWNING Report Task 4");
                                        ReportTask4 ft = new ReportTask4();
                                        ft.setSearch(search);
                                        ft.setCwb(cwb);
                                        Task t = ft.createWorker();
                                        new Thread(t, "ReportTask4").start();
                                    }
                                });
                                
				return true;
			}
		};
    }

}
