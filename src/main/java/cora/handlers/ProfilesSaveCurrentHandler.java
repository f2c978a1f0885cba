/*
 * Serialises the current settings to <Cora home>/profiles/<name>.coraconfig, using the name typed
 * in profilesName. It then adds that name to both profile choice boxes without duplicating it,
 * selects it in each and stores it as the default profile.
 */
package cora.handlers;

import cora.CoraContext;
import cora.model.Profile;
import cora.util.LogUtil;
import cora.util.PrefsUtil;
import cora.util.ProfileUtil;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class ProfilesSaveCurrentHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		try {
			// Settings are captured first, even when the name below turns out blank and nothing is
			// written.
			Profile p = ProfileUtil.getCurrentSettings();

			String dirname = PrefsUtil.getCoraHome() + "/profiles";

			File dir = new File(dirname);
			dir.mkdirs();

			String fname = CoraContext.profilesName.getText();

			// A null or whitespace-only name skips the write and all list updates.
			if (fname != null && !fname.trim().isEmpty()) {
				String filename = dirname + "/" + fname + ".coraconfig";

				File file = new File(filename);

				ProfileUtil.serialize(p, file);

				// The contains check keeps a re-saved name from appearing twice in the list.
				if (!CoraContext.profilesAllChoiceBox.getItems().contains(fname)) {
					CoraContext.profilesAllChoiceBox.getItems().add(fname);
				}

				CoraContext.profilesAllChoiceBox.getSelectionModel().select(fname);

				// Stored as default between the two box updates, so both boxes end up selecting
				// the same name that is now default.
				PrefsUtil.setDefaultProfile(fname);

				if (!CoraContext.profileChoiceBox.getItems().contains(fname)) {
					CoraContext.profileChoiceBox.getItems().add(fname);
				}

				CoraContext.profileChoiceBox.getSelectionModel().select(fname);
			}

		} catch (Exception ex) {
			LogUtil.error("ProfilesSaveCurrentHandler Error:", ex);
			CoraContext.handleExceptionState();
		}
	}

}
