/*
 * Opens the stop-words dialog. Any existing one is closed, a network check runs, and then a new
 * dialog is shown and the check-in response is applied. Any exception is logged and passed to the
 * context's exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.dialog.StopWordsDialog;
import cora.util.CheckinUtil;
import cora.util.LogUtil;
import cora.util.NetworkUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class StopWordsButtonEventHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(ActionEvent e)
    {
    	try
    	{
	    	if ( CoraContext.stopWordsDialog != null)
	    	{
	    		CoraContext.stopWordsDialog.close();
	    	}

	    	// The network check runs before the dialog is built. If it throws, no dialog is shown
	    	// and the catch block handles the failure.
	    	NetworkUtil.doNetworkCheck();
	    	
		    StopWordsDialog dialog = new StopWordsDialog();
			
			dialog.showStopWordsDialog();
			CheckinUtil.enforceCheckinResponse();
    	}
    	catch (Exception ex)
    	{
    		LogUtil.error("StopWordsButtonEventHandler Error: ", ex);
    		CoraContext.handleExceptionState();
    	}
    }

}
