/*
 * Re-enables every loaded plugin. Each plugin code's factor flag is set to true through PrefsUtil,
 * and its "code: name" label is removed from the disabled-factors list.
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class EnableAllFactorsHandler implements EventHandler<ActionEvent>
{
    //--------------------------------------------------------------------------
    public EnableAllFactorsHandler( )
    {
    }

    //--------------------------------------------------------------------------
    @Override
    public void handle(ActionEvent e)
    {
        try
        {
            for (CoraPlugin plugin : CoraData.plugins)
            {
                String label = plugin.getCode() + ": " + plugin.getNewDisplayName( );

                PrefsUtil.setEnableFactor(plugin.getCode(), true);

                // Removal is by an equal string, so only entries built in exactly this format with
                // the current display name are cleared. A label that is not listed changes
                // nothing.
                CoraContext.factorsDisabled.getItems().remove( label );
            }
        }
        catch (Exception ex)
        {
            LogUtil.error("EnableAllFactorsHandler Error:", ex);

            CoraContext.handleExceptionState();
        }
    }

} // end class
