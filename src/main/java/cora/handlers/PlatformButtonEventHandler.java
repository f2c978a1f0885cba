/*
 * Closes the settings dialog referenced by CoraContext, if any, and opens a newly built
 * CoraSettingsDialog in its place. Exceptions are logged and passed to handleExceptionState.
 */
package cora.handlers;

import cora.CoraContext;
import cora.dialog.CoraSettingsDialog;
import cora.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class PlatformButtonEventHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		try {

			// Null when no settings dialog has been set yet.
			if (CoraContext.settingsDialog != null) {
				CoraContext.settingsDialog.close();
			}

			CoraSettingsDialog dialog = new CoraSettingsDialog();
			dialog.showSettingsDialog();

		} catch (Exception ex) {
			LogUtil.error("PlatformButtonEventHandler Error: ", ex);
			CoraContext.handleExceptionState();
		}
	}

}
