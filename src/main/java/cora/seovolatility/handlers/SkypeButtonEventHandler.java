package cora.seovolatility.handlers;

import cora.seovolatility.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Opens the support contact, the same one as the main program's Support button.
 */
public class SkypeButtonEventHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		LogUtil.info("Support Button Pressed.");
		cora.handlers.HelpButtonEventHandler.open("Support", cora.handlers.SupportButtonHandler.URL);
	}
}
