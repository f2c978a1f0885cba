/*
 * Re-enables the one factor selected in the disabled-factors list. It takes the code from the text
 * before the first colon, saves that code as enabled, and removes the entry from the list.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class EnableFactorHandler implements EventHandler<ActionEvent>
{
    //--------------------------------------------------------------------------
    public EnableFactorHandler( )
    {
    }

    //--------------------------------------------------------------------------
    @Override
    public void handle(ActionEvent e)
    {
        try
        {
            // With nothing selected, getSelectedItem() returns null, so toString() throws and the
            // catch block runs.
            String selected = CoraContext.factorsDisabled.getSelectionModel().getSelectedItem().toString();

            // For example, "abc: Some Name" splits into "abc" and "Some Name". Text with no colon
            // followed by whitespace gives one part, and nothing changes.
            String[] parts = selected.split(":\\s+");

            if ((parts != null) && (parts.length > 1))
            {
                String code = parts[0];

                LogUtil.warn("Enabled Factor: " + selected);

                PrefsUtil.setEnableFactor(code, true);

                CoraContext.factorsDisabled.getItems().remove( selected );
            }
        }
        catch (Exception ex)
        {
            LogUtil.error("Enable Factor Error:", ex);

            CoraContext.handleExceptionState();
        }
    }

} // end class
