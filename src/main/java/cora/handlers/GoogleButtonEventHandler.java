/*
 * Prepares a Google search session from a button action. It clears the stored near value, runs the
 * network check, and sets a random Chrome proxy. It then clears cookies, checks in, enforces the
 * check-in response and enables the first web view. An exception at any step is logged and passed
 * to the shared exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.util.CheckinUtil;
import cora.util.LogUtil;
import cora.util.NetworkUtil;
import cora.util.ProxyUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class GoogleButtonEventHandler implements EventHandler<ActionEvent>
{
    //--------------------------------------------------------------------------
    public GoogleButtonEventHandler( )
    {
    }

    //--------------------------------------------------------------------------
    @Override
    public void handle(ActionEvent e)
    {
        try
        {
            CoraData.near      = "";

            NetworkUtil.doNetworkCheck( );

            ProxyUtil.setRandomChromeProxy( );

            CoraContext.clearCookies( );

            CheckinUtil.doCheckin( );

            CheckinUtil.enforceCheckinResponse( );

			// The web view is enabled only after every earlier step succeeds; an exception from
			// any of them skips this call.
			CoraContext.setWebView1Enabled( );
        }
        catch (Exception ex)
        {
        	LogUtil.error("GoogleButtonEventHandler Error: ", ex);
        	
			CoraContext.handleExceptionState( );               
       }
    }

} // end class
