/*
 * Stops a run. The UI reset is queued on the FX thread, the shared running and search flags are
 * cleared, the stop is logged, the context is reset, an auto.txt file in the output directory is
 * deleted if present, and finally aborted is set. Errors are logged and passed to exception
 * handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.ButtonUtil;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import java.io.File;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class StopButtonEventHandler implements EventHandler<ActionEvent> {
    
    @Override public void handle(ActionEvent e) 
    {
    	try
    	{

    		 // Queued with runLater, so the controls are cleared after this handler returns and
    		 // the flags below are already set.
    		 Platform.runLater(new Runnable() 
		        {
		            @Override public void run() 
					{
		            	ButtonUtil.setReset();
	            	
		            	// A search or force task may still be bound to both; a bound value cannot be set.
		            	CoraContext.actionLabel.textProperty().unbind();
		            	CoraContext.actionLabel.setText("");
		            	CoraContext.progressBar.progressProperty().unbind();
		            	CoraContext.progressBar.setProgress(0);
					}
		        });
		        
    		// Both flags are cleared so any code polling them sees the stop.
    		CoraContext.running = false;
    		CoraContext.searchRunning = false;
    		LogUtil.highlight("Stopping...");
    		LogUtil.highlight("Stopping...");
    		LogUtil.highlight("Stopping...");
    		LogUtil.highlight("Stopping...");
    		LogUtil.highlight("Stopping...");
    		
    		CoraContext.reset();
    		
    		// The file is deleted only if it exists, so a missing file causes no error.
    		File f = new File(PrefsUtil.getOutputDirectory() + "/auto.txt");
    		if ( f.exists())
    		{
    			f.delete();
    		}
    		// A search's queued binding step checks this flag and skips binding once it is set.
    		CoraContext.aborted = Boolean.TRUE;
    		
    	}
    	catch (Exception ex)
    	{
    		LogUtil.error("ResetButtonEventHandler Error: ", ex);
    		CoraContext.handleExceptionState();
    	}
	}
}
