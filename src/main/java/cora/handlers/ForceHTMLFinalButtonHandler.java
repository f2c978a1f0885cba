/*
 * Saves the HTML typed into the Force HTML dialog for the result chosen in its choice box. After
 * the dialog is closed, the HTML is stored in CoraData.urlForcedHTML under that result's URL.
 * Exceptions are logged and passed to the shared exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class ForceHTMLFinalButtonHandler implements EventHandler<ActionEvent>
{
    //--------------------------------------------------------------------------
    public ForceHTMLFinalButtonHandler( )
    {
    }

    //--------------------------------------------------------------------------
    @Override
    public void handle(ActionEvent e)
    {
        try
        {
            LogUtil.info("ForceHTMLFinalButtonHandler Pressed.");

            if (CoraContext.forceHTMLDialog != null)
            {
                CoraContext.forceHTMLDialog.close();
            }

            // This throws when no choice is selected, and the catch block runs.
            String val = CoraContext.forceHTMLChoiceBox.getValue().toString( );

            // For a value of the form "<prefix> <url>", the part after the first space is taken as
            // the URL. A value with no space is skipped and nothing is stored.
            String[] parts = val.split(" ", 2);

            if (parts.length == 2)
            {
                String url  = parts[1];
                // The trimmed HTML replaces any earlier entry for the same URL.
                String html = CoraContext.forcedHTML.getText().trim( );

                CoraData.urlForcedHTML.put(url, html);
        
                LogUtil.highlight("<h2>Forced HTML for Result " + val + "</h2>");
            }

            LogUtil.info("End ForceHTMLFinalButtonHandler.");
        }
        catch (Exception ex)
        {
            LogUtil.error("ForceHTMLFinalButtonHandler Error: ", ex);

            CoraContext.handleExceptionState();
        }
    }

} // end class
