/*
 * Deletes the .coraconfig file for the profile selected in profilesAllChoiceBox from the profiles
 * folder under Cora home. It then removes that name from both profile choice boxes.
 */
package cora.handlers;

import cora.CoraContext;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class ProfilesDeleteSelectedHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {

		LogUtil.debug("deleting profile ");

		try {
			String dirname = PrefsUtil.getCoraHome() + "/profiles";

			File dir = new File(dirname);
			// Creates the profiles folder if absent so the path below is always built against an
			// existing directory.
			dir.mkdirs();

			// With no selection, getSelectedItem returns null and toString throws, which lands in
			// the catch.
			String fname = CoraContext.profilesAllChoiceBox.getSelectionModel().getSelectedItem().toString();

			if (fname != null && !fname.trim().isEmpty()) {
				String filename = dirname + "/" + fname + ".coraconfig";

				LogUtil.debug("deleting profile " + fname);

				File file = new File(filename);

				// The boolean result of delete is ignored, so the name leaves both boxes even when
				// the file could not be removed.
				file.delete();

				CoraContext.profilesAllChoiceBox.getItems().remove(fname);
				CoraContext.profileChoiceBox.getItems().remove(fname);

			}
		} catch (Exception ex) {
			LogUtil.error("ProfilesDeleteSelectedHandler Error:", ex);
			CoraContext.handleExceptionState();
		}

	}

}
