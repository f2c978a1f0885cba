/*
 * Opens the volatility window. Any window already held in CoraContext.volatilityDialog is closed,
 * RankStats.fxml is loaded from the classpath, and a new utility Stage is built, stored in that
 * same field and shown. Any failure, such as a missing FXML resource, is logged and passed to
 * CoraContext.handleExceptionState.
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

public class VolatilityButtonHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		try {
			LogUtil.info("Volatility Button Pressed.");
			
			if (CoraContext.volatilityDialog != null) {
				CoraContext.volatilityDialog.close();
			}
			
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/cora/seovolatility/RankStats.fxml"));
            Parent root = (Parent) fxmlLoader.load();
            
            CoraContext.volatilityDialog = new Stage();            
            // initModality and initStyle must be called before the stage is first shown, or JavaFX
            // throws IllegalStateException.
            CoraContext.volatilityDialog.initModality(Modality.WINDOW_MODAL);
            CoraContext.volatilityDialog.initStyle(StageStyle.UTILITY);
            CoraContext.volatilityDialog.setTitle("Cora SEO Volatility Tool");
            CoraContext.volatilityDialog.setScene(new Scene(root));
            CoraContext.volatilityDialog.show();
            
            LogUtil.info("End Volatility Button.");
		}
		catch (Exception ex) {
			LogUtil.error("VolatilityButtonHandler Error: ", ex);
			CoraContext.handleExceptionState();
		}
	}
}
