/*
 * Opens a window to edit the near place, starting from the main window's near field, or from empty
 * when that field does not exist yet.
 */
package cora.dialog;

import cora.CoraContext;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

/** Sets the place a search is run near; the main window's near field takes it. */
public class NearDialog {

	public void showNearDialog() {
		TextField near = new TextField(CoraContext.nearTextField == null ? "" : CoraContext.nearTextField.getText());
		near.setPrefColumnCount(30);
		Button ok = new Button("OK");
		CoraContext.nearDialog = DialogUtil.stage("Near", DialogUtil.box(new Label("Search near (city, region):"), near, ok));
		ok.setOnAction(e -> {
			// The text is trimmed; with no near field to receive it, the entry is dropped and the
			// window still closes.
			if (CoraContext.nearTextField != null) CoraContext.nearTextField.setText(near.getText().trim());
			CoraContext.nearDialog.close();
		});
		CoraContext.nearDialog.show();
	}
}
