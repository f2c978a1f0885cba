/*
 * Stop only signals the running work, which ends at its next check of the flag. The controls and
 * LED are reset here at once.
 */
package cora.seovolatility.handlers;

import cora.seovolatility.GlobalContext;
import cora.seovolatility.util.CheckinUtil;
import cora.seovolatility.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Sets the abort flag that GoogleStatsTask and ReportTask check at every step. Their abort paths
 * turn nothing back on, so this hands the controls back to the licence state.
 */
public class StopButtonHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		try {
			GlobalContext.aborted = true;
			GlobalContext.running = false;
			LogUtil.highlight("Stopping...");
			GlobalContext.stop.setDisable(true);
			// Without this call the controls would stay as RunButtonHandler left them: all off
			// except Stop, which is now disabled too.
			CheckinUtil.enforceCheckinResponse();
		} catch (Exception ex) {
			LogUtil.error("StopButtonHandler Error: ", ex);
		}
	}
}
