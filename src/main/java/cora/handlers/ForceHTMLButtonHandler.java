/*
 * Opens the Force HTML dialog. The previous dialog recorded in CoraContext is closed and the
 * layout is loaded from /cora/forceHTML.fxml. The new Stage is stored in
 * CoraContext.forceHTMLDialog, where ForceHTMLFinalButtonHandler closes it. Exceptions, including
 * a missing or invalid FXML resource, are logged and passed to the shared exception handling.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class ForceHTMLButtonHandler implements EventHandler<ActionEvent>
{
    //--------------------------------------------------------------------------
    public ForceHTMLButtonHandler( )
    {
    }

    //--------------------------------------------------------------------------
    @Override
    public void handle(ActionEvent e)
    {
        try
        {
            LogUtil.info("ForceHTMLButtonHandler Pressed.");

            if (CoraContext.forceHTMLDialog != null)
            {
                CoraContext.forceHTMLDialog.close( );
            }

            // The leading slash resolves the path from the classpath root, not from this class's
            // package.
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/cora/forceHTML.fxml"));
            Parent     root1      = (Parent) fxmlLoader.load();

            // The stage is stored in the shared context so the next press, or the final handler,
            // can close it.
            CoraContext.forceHTMLDialog = new Stage();

            CoraContext.forceHTMLDialog.initModality(Modality.WINDOW_MODAL);
            // initModality and initStyle must be called before the stage is first shown.
            CoraContext.forceHTMLDialog.initStyle(StageStyle.UTILITY);
            CoraContext.forceHTMLDialog.setTitle("Force HTML");
            CoraContext.forceHTMLDialog.setScene(new Scene(root1));
            CoraContext.forceHTMLDialog.show( );     // shows the dialog (without blocking)

            LogUtil.info("End ForceHTMLButtonHandler.");
        }
        catch (Exception ex)
        {
            LogUtil.error("ForceHTMLButtonHandler Error: ", ex);

            CoraContext.handleExceptionState( );
        }
    }

} // end class
