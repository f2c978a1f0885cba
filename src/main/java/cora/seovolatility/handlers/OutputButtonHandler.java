/*
 * Stores the chosen folder in both the on-screen field and the preferences, then restarts the log.
 */
package cora.seovolatility.handlers;

import cora.seovolatility.GlobalContext;
import cora.seovolatility.util.LogUtil;
import cora.seovolatility.util.PrefsUtil;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.DirectoryChooser;

/**
 * Lets the user pick the folder the reports and the log are written to. Cancel changes nothing.
 */
public class OutputButtonHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		try {
			DirectoryChooser directoryChooser = new DirectoryChooser();
			File selectedDirectory = directoryChooser.showDialog(GlobalContext.primaryStage);
			if (selectedDirectory != null) {
				// The field and the preference receive the same absolute path, so what is shown
				// matches the folder AnimateButtonHandler starts from.
				GlobalContext.outputFolder.setText(selectedDirectory.getAbsolutePath());
				PrefsUtil.setOutputDirectory(selectedDirectory.getAbsolutePath());
				// The log moves to the new folder.
				LogUtil.initLog();
			}
		} catch (Exception ex) {
			LogUtil.error("OutputButtonHandler Error: ", ex);
		}
	}
}
