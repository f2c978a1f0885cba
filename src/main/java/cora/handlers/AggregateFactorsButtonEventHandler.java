/*
 * Starts aggregation of collected factors on a background thread when the button is pressed. It
 * scans the output directory named in preferences. If any entry there is a directory, a
 * MasterAggregateTask runs; otherwise a plain AggregateTask runs. Either way the trends button is
 * disabled and the progress bar and action label are rebound to the new task.
 */
package cora.handlers;

import cora.CoraContext;
import cora.tasks.AggregateTask;
import cora.tasks.MasterAggregateTask;
import cora.util.LogUtil;
import cora.util.NetworkUtil;
import cora.util.PrefsUtil;

import java.io.File;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class AggregateFactorsButtonEventHandler implements EventHandler<ActionEvent> {
	
	public void handle(ActionEvent e) {

    	NetworkUtil.doNetworkCheck();
    	
    	try {
	    	
	    	String directory = PrefsUtil.getOutputDirectory();
	    	
	    	File dir = new File(directory);
	    	// listFiles returns null when the path is not a readable directory; no subfolder is
	    	// then found and the single-folder AggregateTask runs.
	    	File files[] = dir.listFiles();
	    	
	    	boolean hasSubFolders = false;
    		if (files != null) {
    			for (File file : files) {
    				String fname = file.getName();
    				if ((!fname.endsWith("\\.")) && 
    					(file.isDirectory())) {
    					hasSubFolders = true;
    					break;
    				}
	    		}
	    	} 
	    	
	        if (hasSubFolders) {
	        	MasterAggregateTask ft = new MasterAggregateTask();
	    		Task t = ft.createWorker();
	    		
	    		CoraContext.setFindTrendsButtonDisabled();
	    		
	    		// Releases whatever binding a previous task left before binding to this one.
	    		CoraContext.progressBar.progressProperty().unbind();
	    		CoraContext.progressBar.progressProperty().bind((ObservableValue) t.progressProperty());
	        	CoraContext.actionLabel.textProperty().unbind();
	    		CoraContext.actionLabel.textProperty().bind((ObservableValue) t.messageProperty());
	    		
	    		// The task gets its own named thread so the FX thread handling this click is not
	    		// held up while aggregation runs.
	    		new Thread(t,"MasterAggregateTask").start();
	    		
	        } else {
	        	AggregateTask ft = new AggregateTask();
	    		Task t = ft.createWorker();
	    		
	    		CoraContext.setFindTrendsButtonDisabled();
	    		
	    		CoraContext.progressBar.progressProperty().unbind();
	    		CoraContext.progressBar.progressProperty().bind((ObservableValue) t.progressProperty());
	        	CoraContext.actionLabel.textProperty().unbind();
	    		CoraContext.actionLabel.textProperty().bind((ObservableValue) t.messageProperty());
	    		
	    		new Thread(t,"AggregateTask").start();
	        }
    		
    	} catch (Exception ee) {
    		
    		LogUtil.error("AggregateFactorsButtonEventHandler Error: ",ee);
		
    		CoraContext.handleExceptionState();
    	}
    	
    	 
	}
}
