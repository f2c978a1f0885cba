/*
 * Opens the newer settings dialog through its handler, then stores that stage as settingsDialog
 * too, so code using either field reaches the same window.
 */
package cora.dialog;

import cora.CoraContext;
import cora.handlers.NewSettingsButtonHandler;

/** The older settings entry point: opens the settings dialog. */
public class CoraSettingsDialog {

	public void showSettingsDialog() {
		new NewSettingsButtonHandler().handle(null);
		CoraContext.settingsDialog = CoraContext.newSettingsDialog;
	}
}
