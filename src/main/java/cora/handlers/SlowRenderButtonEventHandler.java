/*
 * Opens the slow-render dialog on a button press. Any instance in the shared context is closed
 * first, then a new one is shown and the check-in response is applied. Errors are logged and
 * passed to exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.dialog.SlowRenderDialog;
import cora.util.CheckinUtil;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class SlowRenderButtonEventHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(ActionEvent e)
    {
    	try
    	{
	    	// The check is needed because the field stays null until a dialog has been stored
	    	// there.
	    	if ( CoraContext.slowRenderDialog != null)
	    	{
	    		CoraContext.slowRenderDialog.close();
	    	}
	    	
		    SlowRenderDialog dialog = new SlowRenderDialog();
			
			dialog.showSlowRenderDialog();
			CheckinUtil.enforceCheckinResponse();

    	}
    	catch (Exception ex)
    	{
    		LogUtil.error("SlowRenderButtonEventHandler Error: ", ex);
    		CoraContext.handleExceptionState();
    	}
    }

}
