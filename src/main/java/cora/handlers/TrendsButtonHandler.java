/*
 * Opens the trends utility window from an FXML layout. Any trends window already held in the
 * shared context is closed first. The new Stage is stored back into the context so the next press
 * can close it. Load or setup errors are logged and passed to exception handling.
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

public class TrendsButtonHandler implements EventHandler<ActionEvent> {
    
    @Override public void handle(ActionEvent e) 
    {
    	try
    	{
    		LogUtil.info("Trends Button Pressed.");
    		if ( CoraContext.trendsDialog != null)
    		{
    			CoraContext.trendsDialog.close();
    		}
    		
    		// The layout is loaded from the classpath. If the resource is missing, the load fails
    		// and the catch block handles it.
    		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/cora/trends/coratrends.fxml"));

    	    Parent root1 = (Parent) fxmlLoader.load();
    	    // A new Stage is made on every press, and the context keeps only the newest one.
    	    CoraContext.trendsDialog = new Stage();
    	    // Modality and style can only be set before the stage is shown, so these calls must
    	    // stay ahead of show().
    	    CoraContext.trendsDialog.initModality(Modality.WINDOW_MODAL);
    	    
    	    CoraContext.trendsDialog.initStyle(StageStyle.UTILITY);
    	    
    	    CoraContext.trendsDialog.setTitle("Cora Trends Utility");
    	    CoraContext.trendsDialog.setScene(new Scene(root1));  
    	    CoraContext.trendsDialog.show();
    		
    		LogUtil.info("End Trends Button.");
    	}
    	catch (Exception ex)
    	{	
    		LogUtil.error("TrendsButtonHandler Error: ", ex);
    		CoraContext.handleExceptionState();
    	}
	}
}
