package cora.handlers;

import cora.CoraContext;
import cora.model.Profile;
import cora.util.LogUtil;
import cora.util.PrefsUtil;
import cora.util.ProfileUtil;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class ProfilesImportHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		try {
			FileChooser fileChooser = new FileChooser();

			fileChooser.setTitle("Import Profile Settings");

			fileChooser.setInitialDirectory(new File(PrefsUtil.getOutputDirectory()));

			fileChooser.getExtensionFilters().addAll(new ExtensionFilter("Cora Settings", "*.coraconfig"), new ExtensionFilter("All Files", "*.*"));

			File file = fileChooser.showOpenDialog(CoraContext.newSettingsDialog);

			if (file != null) {
				// The file is deserialized before its name is checked, so an unreadable file fails
				// here through the catch.
				Profile p = ProfileUtil.deserialize(file);

				// The profile name is the file name with ".coraconfig" removed. For example,
				// "site.coraconfig" becomes "site".
				String profileName = file.getName().replaceAll("\\.coraconfig", "");

				String dirname = PrefsUtil.getCoraHome() + "/profiles";

				File dir = new File(dirname);
				dir.mkdirs();

				if (profileName != null && !profileName.trim().isEmpty()) {
					// The imported profile is written into the profiles folder under that name.
					String filename = dirname + "/" + profileName + ".coraconfig";

					File newfile = new File(filename);

					ProfileUtil.serialize(p, newfile);

					// The imported profile becomes the default, then the profile list is reloaded and
					// the imported profile is selected in both boxes. It is applied here, since
					// selecting the profile already selected fires no listener, and the open dialog
					// is filled again so that its Save keeps the imported values.
					PrefsUtil.setDefaultProfile(profileName);

					ProfileUtil.loadProfiles();
					CoraContext.profilesAllChoiceBox.getSelectionModel().select(profileName);
					CoraContext.profileChoiceBox.getSelectionModel().select(profileName);
					ProfileUtil.setCurrentSettings(p);
					NewSettingsButtonHandler.populate();
				}

			}
		} catch (Exception ex) {
			LogUtil.error("ProfilesImportHandler Error:", ex);
			CoraContext.handleExceptionState();
		}

	}

}
