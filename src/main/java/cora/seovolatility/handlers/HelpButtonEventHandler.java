package cora.seovolatility.handlers;

import cora.seovolatility.GlobalContext;
import cora.seovolatility.util.LogUtil;

import java.awt.Desktop;
import java.net.URI;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Opens the documentation in the OS browser, at the same address as the main program's Help.
 */
public class HelpButtonEventHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		LogUtil.info("Help Button Pressed.");
		open(cora.handlers.HelpButtonEventHandler.URL);
	}

	/**
	 * On the "PC" build rundll32 hands the address to Windows; other builds use java.awt.Desktop.
	 * Failures are logged.
	 */
	static void open(String url) {
		try {
			if ("PC".equalsIgnoreCase(GlobalContext.build)) {
				Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
			} else if (Desktop.isDesktopSupported()) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				LogUtil.info("Open: " + url);
			}
		} catch (Exception ex) {
			LogUtil.error("Open Error: ", ex);
		}
	}
}
