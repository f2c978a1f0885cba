package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;

import java.awt.Desktop;
import java.net.URI;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Opens a mail to support in the OS mail client.
 * On the "PC" build rundll32 hands the address to Windows; other builds use java.awt.Desktop
 * where it can, else the address is shown in the log.
 */
public class SupportButtonHandler implements EventHandler<ActionEvent> {

	public static final String URL = "mailto:support@vendor.example";

	@Override
	public void handle(ActionEvent e) {
		try {
			LogUtil.info("Support Button Pressed.");
			if ("PC".equalsIgnoreCase(CoraContext.build)) {
				Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", URL});
			} else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
				Desktop.getDesktop().mail(new URI(URL));
			} else {
				// Nothing here can open it, so the address is shown in the log instead.
				LogUtil.highlight("Support: " + URL);
			}
		} catch (Exception ex) {
			LogUtil.error("SupportButtonHandler Error: ", ex);
			CoraContext.handleExceptionState();
		}
	}
}
