/*
 * Shows two check boxes loaded from the sharing preferences, where an unset preference shows
 * unchecked; Save writes both back and closes, and closing the window any other way changes
 * nothing.
 */
package cora.dialog;

import cora.CoraContext;
import cora.util.PrefsUtil;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;

/** Data-sharing choices: share anonymous factor data, and share the search terms with it. */
public class ShareDialog {

	public void showShareDialog() {
		CheckBox sharing = new CheckBox("Share data");
		sharing.setSelected(Boolean.TRUE.equals(PrefsUtil.getSharing()));
		CheckBox terms = new CheckBox("Share search terms");
		terms.setSelected(Boolean.TRUE.equals(PrefsUtil.getShareSearchTerms()));
		Button save = new Button("Save");
		CoraContext.shareDialog = DialogUtil.stage("Sharing", DialogUtil.box(sharing, terms, save));
		// Both values are written on every save, even an unchanged one.
		save.setOnAction(e -> {
			PrefsUtil.setSharing(sharing.isSelected());
			PrefsUtil.setShareSearchTerms(terms.isSelected());
			CoraContext.shareDialog.close();
		});
		CoraContext.shareDialog.show();
	}
}
