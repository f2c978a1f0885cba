/*
 * Delegates to HelpButtonEventHandler.open with the label "Support", so the logging and log
 * fallback match Help.
 */
package cora.seovolatility.handlers;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Opens the support contact, the same one as the main program's Support button.
 */
public class SkypeButtonEventHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		HelpButtonEventHandler.open("Support", cora.handlers.SupportButtonHandler.URL);
	}
}
