/*
 * Runs the fourth stage of the report chain on a background JavaFX task. It builds the tech report
 * into the shared workbook only when both the UI checkbox and the Wappalyzer preference are
 * enabled, then advances the shared report counter and the phase display. Finally it queues
 * ReportTask5 with the same search and workbook. Both fields must be set before the task runs,
 * because call reads them from this instance.
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraWorkBook;
import cora.model.Search;
import cora.reports.TechReport;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import javafx.application.Platform;
import javafx.concurrent.Task;

/**
 * ReportTask4
 *	This task creates the tech report
 * 
 *
 */
public class ReportTask4 {
    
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
     * The task returns true on success. If the tech report throws, the task fails and ReportTask5
     * is never spawned, so the chain stops here.
     */
    public Task createWorker(){
		return new Task() {
			@Override
			protected Object call() throws Exception {
                                
                                LogUtil.debug(">>> REPORT TASK 4 STARTED <<<");
                                
                                PhaseUtil.updateReportPhase();
                                
                                // Both conditions must hold; the checkbox is read from this
                                // background thread, and the preference is checked only when the
                                // box is selected because of short-circuit evaluation.
                                if (CoraContext.enableTechReport.isSelected() && PrefsUtil.getEnableWappalyzer()){
                                    TechReport.makeReport(search, cwb);
                                }
                                
                                // The counter advances even when the report is skipped, so
                                // progress counts this stage.
                                PhaseUtil.reports++;
                                PhaseUtil.updateReportPhase();
                                LogUtil.logResources("Reports");
                                
                                LogUtil.debug(">>> REPORT TASK 4 COMPLETE <<<");
                                
                                // The next stage is started from the JavaFX application thread,
                                // and its setters receive the same search and workbook references.
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.debug("SPAWNING Report Task 5");
                                        ReportTask5 ft = new ReportTask5();
                                        ft.setSearch(search);
                                        ft.setCwb(cwb);
                                        Task t = ft.createWorker();
                                        new Thread(t, "ReportTask5").start();
                                    }
                                });
                                
				return true;
			}
		};
    }

}
