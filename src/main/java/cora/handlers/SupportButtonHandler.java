/*
 * Handles the support button's action by passing the label "Support" and the URL constant to
 * HelpButtonEventHandler.open.
 */
package cora.handlers;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Opens a mail to support in the OS mail client.
 */
public class SupportButtonHandler implements EventHandler<ActionEvent> {

	public static final String URL = "mailto:support@vendor.example";

	@Override
	public void handle(ActionEvent e) {
		HelpButtonEventHandler.open("Support", URL);
	}
}
