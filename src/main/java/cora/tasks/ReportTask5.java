/*
 * Runs the fifth stage of the report chain on a background JavaFX task. It refreshes the phase
 * display, logs resource use and then queues ReportTask5B on a new thread with the same search and
 * workbook. Unlike the earlier stages, it builds no report into the workbook and does not advance
 * the shared report counter. The search and workbook must be set before the task runs, because the
 * queued step reads them from this instance.
 */
package cora.tasks;

import cora.CoraWorkBook;
import cora.model.Search;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import javafx.application.Platform;
import javafx.concurrent.Task;

/**
 * ReportTask5
 *	This task updates the report phase and spawns ReportTask5B
 * 
 *
 */
public class ReportTask5 {
    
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
     * The task returns true; ReportTask5B is queued only after the steps before the runLater call
     * complete without throwing.
     */
    public Task createWorker(){
		return new Task() {
			@Override
			protected Object call() throws Exception {
                                
                                LogUtil.debug(">>> REPORT TASK 5 STARTED <<<");
                                
                                PhaseUtil.updateReportPhase();
                                
                                if(PrefsUtil.getEnableEntityDensityReport()){
                                }
                                
                                // With no counter increment in this stage, this refresh shows the
                                // same count as the one at the start of call.
                                PhaseUtil.updateReportPhase();
                                LogUtil.logResources("Reports");
                                
                                LogUtil.debug(">>> REPORT TASK 5 COMPLETE <<<");
                                
                                // The runLater call returns at once; the application thread then
                                // starts ReportTask5B on its own named thread with the same
                                // references.
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.debug("SPAWNING Report Task 5B");
                                        ReportTask5B ft = new ReportTask5B();
                                        ft.setSearch(search);
                                        ft.setCwb(cwb);
                                        Task t = ft.createWorker();
                                        new Thread(t, "ReportTask5B").start();
                                    }
                                });
                                
				return true;
			}
		};
    }

}
