/*
 * Opens the proxy dialog when a button is pressed. It first closes any proxy dialog already held
 * in the shared context, then shows a new one and applies the check-in response. Any failure is
 * logged and handed to the context's exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.dialog.ProxyDialog;
import cora.util.CheckinUtil;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class ProxiesButtonEventHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(ActionEvent e)
    {
    	try
    	{
	    	// The null check covers the first press, before any proxy dialog exists.
	    	if ( CoraContext.proxiesDialog != null)
	    	{
	    		CoraContext.proxiesDialog.close();
	    	}
	    	
		    ProxyDialog dialog = new ProxyDialog();
			
			dialog.showProxyDialog();
			CheckinUtil.enforceCheckinResponse();
    	}
    	catch (Exception ex)
    	{
    		LogUtil.error("ProxiesButtonEventHandler Error: ", ex);
    		CoraContext.handleExceptionState();
    	}
    }

}
