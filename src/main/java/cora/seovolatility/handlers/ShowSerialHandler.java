/*
 * showPasswords records which of the two fields is visible. Each press flips it, swaps the fields'
 * visibility and relabels the button with the opposite action.
 */
package cora.seovolatility.handlers;

import cora.seovolatility.GlobalContext;
import cora.seovolatility.util.LogUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Toggles the serial key between the masked and the plain field. When masking, the plain text is
 * copied into the password field, so edits made while visible carry over.
 */
public class ShowSerialHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		try {
			if (GlobalContext.showPasswords) {
				GlobalContext.showPasswords = false;
				GlobalContext.show.setText("Show");
				GlobalContext.serialPassword.setVisible(true);
				GlobalContext.serialKey.setVisible(false);
				// Text is copied only in this branch; switching to the plain field shows whatever
				// serialKey already holds.
				GlobalContext.serialPassword.setText(GlobalContext.serialKey.getText());
			} else {
				GlobalContext.showPasswords = true;
				GlobalContext.show.setText("Hide");
				GlobalContext.serialPassword.setVisible(false);
				GlobalContext.serialKey.setVisible(true);
			}
		} catch (Exception ex) {
			LogUtil.error("ShowSerialHandler Error: ", ex);
		}
	}
}
