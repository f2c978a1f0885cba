/*
 * This button and the Animate and Support buttons all go through open, which logs the press and
 * passes the address to the main program's opener.
 */
package cora.seovolatility.handlers;

import cora.seovolatility.GlobalContext;
import cora.seovolatility.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Opens the documentation in the OS browser, at the same address as the main program's Help.
 */
public class HelpButtonEventHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		open("Help", cora.handlers.HelpButtonEventHandler.URL);
	}

	/**
	 * Hands the address on as the main program's opener does, else shows it in this program's log.
	 */
	static void open(String button, String url) {
		try {
			LogUtil.info(button + " Button Pressed.");
			// When handOver returns false, the address was not handed on, so it is logged
			// highlighted instead.
			if (!cora.handlers.HelpButtonEventHandler.handOver(GlobalContext.build, url)) {
				LogUtil.highlight(button + ": " + url);
			}
		} catch (Exception ex) {
			LogUtil.error(button + " Button Error: ", ex);
		}
	}
}
