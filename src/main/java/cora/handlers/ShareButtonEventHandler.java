/*
 * Reopens the share dialog on a button press. Any instance in the shared context is closed, then a
 * new one is shown. Failures are logged and passed to the context's exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.dialog.ShareDialog;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class ShareButtonEventHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(ActionEvent e)
    {
    	try
    	{
	    	if ( CoraContext.shareDialog != null)
	    	{
	    		CoraContext.shareDialog.close();
	    	}
	    	
		    ShareDialog dialog = new ShareDialog();
			
			dialog.showShareDialog();
			
    	}
    	catch (Exception ex)
    	{
    		LogUtil.error("ShareButtonEventHandler Error: ", ex);
    		CoraContext.handleExceptionState();
    	}
    }

}
