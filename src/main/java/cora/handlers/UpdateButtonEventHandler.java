package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;

import java.awt.Desktop;
import java.net.URI;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Opens the download page of the newer version in the OS browser.
 * On the "PC" build rundll32 hands the address to Windows; other builds use java.awt.Desktop
 * where it can, else the address is shown in the log.
 */
public class UpdateButtonEventHandler implements EventHandler<ActionEvent> {

	public static final String URL = "https://vendor.example/download.php";

	@Override
	public void handle(ActionEvent e) {
		try {
			LogUtil.info("Update Button Pressed.");
			if ("PC".equalsIgnoreCase(CoraContext.build)) {
				Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", URL});
			} else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(URL));
			} else {
				// Nothing here can open it, so the address is shown in the log instead.
				LogUtil.highlight("Update: " + URL);
			}
		} catch (Exception ex) {
			LogUtil.error("UpdateButtonEventHandler Error: ", ex);
			CoraContext.handleExceptionState();
		}
	}
}
