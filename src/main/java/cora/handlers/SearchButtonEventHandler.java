/*
 * Starts a search run. The buttons are put into their running state, the status light turns yellow
 * and per-run memory is cleared. A search worker is then created, its progress and message are
 * bound to the shared progress bar and label on the FX thread, and it runs on its own thread. A
 * static helper also URL-encodes strings as UTF-8.
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.tasks.SearchTask;
import cora.util.ButtonUtil;
import cora.util.LogUtil;

import java.net.URLEncoder;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class SearchButtonEventHandler implements EventHandler<ActionEvent> {
    
    @Override public void handle(ActionEvent e) 
    {
    	startSearch();
    }
    
    /**
     * The method is static so a search can be started without a button event.
     */
    public static void startSearch()
    {
    	try
		{
    		ButtonUtil.setRunning();
    		CoraContext.setLEDYellow();	
    		CoraData.clearMemEachRun();
    		
    		SearchTask ft = new SearchTask();
    		final Task t = ft.createWorker();
    		       
	        // The binding is queued on the FX thread. If a stop has already set the aborted flag,
	        // it is skipped and the controls are left unbound.
	        Platform.runLater(new Runnable() 
	        {
	            @Override public void run() 
				{
	            	if (CoraContext.aborted)
	            	{
	            		return;
	            	}
	            	
	            	// Any earlier binding, such as one from a previous run, is dropped first so
	            	// the bar follows only this task.
	            	CoraContext.progressBar.progressProperty().unbind();
	            	CoraContext.progressBar.progressProperty().bind(t.progressProperty());
	                
	            	CoraContext.actionLabel.textProperty().unbind();
	                CoraContext.actionLabel.textProperty().bind(t.messageProperty());
				}
			});
	        
	        // Running the worker on a separate named thread keeps the UI thread free while the
	        // bound progress and message update.
	        new Thread(t,"SearchTask").start();	
    	}
    	catch (Exception ex)
    	{
    		LogUtil.error("SearchButtonEventHandler Error: ", ex);
    		CoraContext.handleExceptionState();
    	}
    }
    
    /**
     * Returns the input URL-encoded, for example "a b&c" becomes "a+b%26c". A null input, or one
     * whose encoding throws, is returned unchanged.
     */
    public static String encode(String input)
    {
    	if (input != null)
    	{
	    	try
	    	{
	    		input = URLEncoder.encode(input, "UTF8");
	    	}
	    	catch (Exception e)
	    	{
	    		
	    	}
    	}
    	return input;
    }
    
}
