/*
 * Reopens the replace-results dialog on a button press. Any instance already held in the shared
 * context is closed first. A new dialog is then shown and the check-in response is applied. Errors
 * are logged and passed to the context's exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.dialog.ReplaceResultsDialog;
import cora.util.CheckinUtil;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class ReplaceResultsButtonHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(ActionEvent e)
    {
    	try
    	{
	    	// Without this close, a second press would leave the older window open alongside the
	    	// new one.
	    	if ( CoraContext.replaceResultsDialog != null)
	    	{
	    		CoraContext.replaceResultsDialog.close();
	    	}
	    	
		    ReplaceResultsDialog dialog = new ReplaceResultsDialog();
			
			dialog.showReplaceResultsDialog();
			CheckinUtil.enforceCheckinResponse();
    	}
    	catch (Exception ex)
    	{
    		LogUtil.error("ReplaceResultsButtonHandler Error: ", ex);
    		CoraContext.handleExceptionState();
    	}
    }

}
