/*
 * Opens the domains dialog from a button action. Any dialog already recorded in CoraContext is
 * closed first, then a network check runs, a new dialog is shown, and the check-in response is
 * enforced. An exception from any step is logged and handed to the shared exception handling, and
 * the later steps are skipped.
 */
package cora.handlers;

import cora.CoraContext;
import cora.dialog.DomainsDialog;
import cora.util.CheckinUtil;
import cora.util.LogUtil;
import cora.util.NetworkUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class DomainsButtonEventHandler implements EventHandler<ActionEvent>
{
    //--------------------------------------------------------------------------
    public DomainsButtonEventHandler( )
    {
    }

    //--------------------------------------------------------------------------
    @Override
    public void handle(ActionEvent e)
    {
        try
        {
            if (CoraContext.domainsDialog != null)
            {
                CoraContext.domainsDialog.close( );
            }

            NetworkUtil.doNetworkCheck( );

            DomainsDialog dialog = new DomainsDialog( );

            dialog.showDomainsDialog( );

            // This runs only after showDomainsDialog returns without throwing.
            CheckinUtil.enforceCheckinResponse( );
        }
        catch (Exception ex)
        {
            LogUtil.error("DomainsButtonEventHandler Error: ", ex);

            CoraContext.handleExceptionState( );
        }
    }

} // end class
