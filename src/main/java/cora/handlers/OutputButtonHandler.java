/*
 * Lets the user pick an output directory, owned by the new settings dialog, and on a choice writes
 * its absolute path both to the dialog's field and to the preference. It then reinitialises the
 * log. Cancelling the chooser leaves everything unchanged.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class OutputButtonHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		try {

			final Stage dialog = new Stage();
			dialog.initStyle(StageStyle.UTILITY);

			final DirectoryChooser directoryChooser = new DirectoryChooser();

			final File selectedDirectory = directoryChooser.showDialog(CoraContext.newSettingsDialog);

			// showDialog returns null when the chooser is cancelled.
			if (selectedDirectory != null) {
				CoraContext.generalOutputDirectory.setText(selectedDirectory.getAbsolutePath());
				PrefsUtil.setOutputDirectory(selectedDirectory.getAbsolutePath());
				// Log initialisation follows the preference write, so it runs after the new
				// directory is stored.
				LogUtil.initLog();
			}
		} catch (Exception ex) {
			LogUtil.error("OutputButtonHandler Error: ", ex);
			CoraContext.handleExceptionState();
		}
	}

}
