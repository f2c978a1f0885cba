package cora.seovolatility.handlers;

import cora.seovolatility.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Opens the documentation in the OS browser, at the same address and through the same opener as
 * the main program's Help.
 */
public class HelpButtonEventHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		LogUtil.info("Help Button Pressed.");
		cora.handlers.HelpButtonEventHandler.open("Help", cora.handlers.HelpButtonEventHandler.URL);
	}
}
