/*
 * Opens an address for a button. open logs the press, asks handOver to pass the address to the
 * system, and writes the address to the log when no handler is available. Any exception, a
 * malformed address included, is logged and reported through CoraContext.handleExceptionState.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;

import java.awt.Desktop;
import java.net.URI;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Opens the documentation in the OS browser.
 */
public class HelpButtonEventHandler implements EventHandler<ActionEvent> {

	public static final String URL = "https://vendor.example/documentation.php";

	@Override
	public void handle(ActionEvent e) {
		open("Help", URL);
	}

	/**
	 * Hands the address on (see handOver), else shows it in the log.
	 */
	public static void open(String button, String url) {
		try {
			LogUtil.info(button + " Button Pressed.");
			if (!handOver(CoraContext.build, url)) {
				// Nothing here can open it, so the address is shown in the log instead.
				LogUtil.highlight(button + ": " + url);
			}
		} catch (Exception ex) {
			LogUtil.error(button + " Button Error: ", ex);
			CoraContext.handleExceptionState();
		}
	}

	/**
	 * On the "PC" build rundll32 hands the address to Windows; other builds use java.awt.Desktop
	 * (its mail client for a mailto: address) where it can. False when nothing here can open it.
	 */
	public static boolean handOver(String build, String url) throws Exception {
		// Decides both which Desktop action is checked and which call is made.
		boolean mail = url.startsWith("mailto:");
		if ("PC".equalsIgnoreCase(build)) {
			// exec starts the process and does not wait, so true here means only that rundll32 was
			// started.
			Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
		} else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(mail ? Desktop.Action.MAIL : Desktop.Action.BROWSE)) {
			if (mail) {
				Desktop.getDesktop().mail(new URI(url));
			} else {
				Desktop.getDesktop().browse(new URI(url));
			}
		} else {
			// For example, a non-PC build without the browse action gives false, and open then
			// logs the address.
			return false;
		}
		return true;
	}
}
