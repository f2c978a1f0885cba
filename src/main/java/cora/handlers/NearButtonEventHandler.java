/*
 * Opens the near dialog after closing any near dialog recorded in CoraContext, then enforces the
 * check-in response. Exceptions are logged and passed to the shared exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.dialog.NearDialog;
import cora.util.CheckinUtil;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class NearButtonEventHandler implements EventHandler<ActionEvent> 
{
	//--------------------------------------------------------------------------
	public NearButtonEventHandler( )
	{
	}

	//--------------------------------------------------------------------------
	@Override
	public void handle(ActionEvent e) 
	{
		try
		{
			if (CoraContext.nearDialog != null)
			{
				CoraContext.nearDialog.close( );
			}

			NearDialog dialog = new NearDialog( );

			dialog.showNearDialog( );

			// Enforcement runs after showNearDialog returns and is skipped if showing the dialog
			// throws.
			CheckinUtil.enforceCheckinResponse( );
        }
        catch (Exception ex)
        {
        	LogUtil.error("NearButtonEventHandler Error: ", ex);

			CoraContext.handleExceptionState( );               
       }
    }

} // end class
