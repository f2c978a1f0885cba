/*
 * Disables every loaded plugin whose new display name begins with "Wappalyzer". Each match is
 * saved as disabled through PrefsUtil and added to the disabled-factors list under a "code: name"
 * label. Any exception is logged and passed to the shared exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.CoraPlugin;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class DisableTechFactorsHandler implements EventHandler<ActionEvent>
{
    //--------------------------------------------------------------------------
    public DisableTechFactorsHandler( )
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
                // The match is case-sensitive and tests the display name, not the plugin code.
                if (plugin.getNewDisplayName().startsWith("Wappalyzer"))
                {
                    // This is the same "code: name" form that EnableAllFactorsHandler removes by
                    // and EnableFactorHandler splits on.
                    String label = plugin.getCode() + ": " + plugin.getNewDisplayName( );

                    PrefsUtil.setEnableFactor(plugin.getCode(), false);

                    CoraContext.factorsDisabled.getItems().add( label );
                }
            }
        }
        catch (Exception ex)
        {
            LogUtil.error("DisableTechFactorsHandler Error:", ex);

            CoraContext.handleExceptionState();
        }
    }

} // end class
