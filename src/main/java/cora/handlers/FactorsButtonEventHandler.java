/*
 * Opens the factors dialog from a button action, first closing any factors dialog recorded in
 * CoraContext. Exceptions are logged and passed to the shared exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.dialog.FactorsDialog;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class FactorsButtonEventHandler implements EventHandler<ActionEvent>
{
    //--------------------------------------------------------------------------
    public FactorsButtonEventHandler( )
    {
    }

    //--------------------------------------------------------------------------
    @Override
    public void handle(ActionEvent e)
    {
        try
        {
            if (CoraContext.factorsDialog != null)
            {
                CoraContext.factorsDialog.close( );
            }

            FactorsDialog dialog = new FactorsDialog( );

            // Unlike the domains and near handlers, no network check or check-in enforcement runs
            // around this dialog.
            dialog.showFactorsDialog( );
        }
        catch (Exception ex)
        {
            LogUtil.error("FactorsButtonEventHandler Error: ", ex);

            CoraContext.handleExceptionState( );
        }
    }

} // end class
