/*
 * Handles the update button's action by handing the label "Update" and the download URL constant
 * to HelpButtonEventHandler.open, and does nothing else.
 */
package cora.handlers;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Opens the download page of the newer version in the OS browser.
 */
public class UpdateButtonEventHandler implements EventHandler<ActionEvent> {

	public static final String URL = "https://vendor.example/download.php";

	@Override
	public void handle(ActionEvent e) {
		HelpButtonEventHandler.open("Update", URL);
	}
}
