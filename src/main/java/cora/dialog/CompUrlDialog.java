/*
 * Shows a one-field dialog filled from the main Force URL field. On OK it accepts only http or
 * https URLs, then closes, copies the URL into that field and fires the Force button. Pressing
 * Enter in the field acts as OK.
 */
package cora.dialog;

import cora.CoraContext;
import cora.util.LogUtil;

import java.util.Locale;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

/**
 * Asks for the URL of the user's own page to compare with the results. The page is added as the
 * tracked result through the Force URL button, which fetches it and marks it tracked.
 */
public class CompUrlDialog {

	public void showCompUrlDialog() {
		TextField url = new TextField(CoraContext.forceUrlTextField == null ? "" : CoraContext.forceUrlTextField.getText());
		url.setPrefColumnCount(40);
		Button ok = new Button("OK");
		CoraContext.pageDialog = DialogUtil.stage("Page", DialogUtil.box(new Label("URL of your page:"), url, ok));
		ok.setOnAction(e -> {
			String u = url.getText().trim();
			// The scheme check ignores case, but the URL is passed on with its original case.
			String lower = u.toLowerCase(Locale.ROOT);
			if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
				// A rejected URL only logs an error and leaves the dialog open for another try.
				LogUtil.error("Page: enter an http:// or https:// URL.");
				return;
			}
			CoraContext.pageDialog.close();
			// The field is set before fire() so the button's handler reads the new URL.
			CoraContext.forceUrlTextField.setText(u);
			CoraContext.forceButton.fire();
		});
		url.setOnAction(e -> ok.fire());
		CoraContext.pageDialog.show();
	}
}
