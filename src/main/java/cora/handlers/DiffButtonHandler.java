/*
 * Opens the diff utility in a window-modal utility stage loaded from /cora/diff/coradiff.fxml and
 * keeps it in CoraContext.diffDialog. A dialog already held there is closed first, so repeated
 * clicks leave one open. Failures to load or show the stage are logged and passed to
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

public class DiffButtonHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {

		try {

			LogUtil.info("Diff Button Pressed.");
			
			if (CoraContext.diffDialog != null) {
				CoraContext.diffDialog.close();
			}
			
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/cora/diff/coradiff.fxml"));
			Parent root1 = (Parent) fxmlLoader.load();
			CoraContext.diffDialog = new Stage();
			CoraContext.diffDialog.initModality(Modality.WINDOW_MODAL);
			CoraContext.diffDialog.initStyle(StageStyle.UTILITY);
			CoraContext.diffDialog.setTitle("Cora Diff Utility");
			CoraContext.diffDialog.setScene(new Scene(root1));
			CoraContext.diffDialog.show();
			
	        LogUtil.info("End Diff Button.");

		} catch (Exception ex) {

			LogUtil.error("DiffButtonHandler Error: ", ex);

			CoraContext.handleExceptionState();
		}

	}
}
