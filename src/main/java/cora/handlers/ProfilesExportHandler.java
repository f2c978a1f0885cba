/*
 * Asks for a save location starting in the output directory and writes the profile selected in
 * profilesAllChoiceBox there. It looks the profile up by name through ProfileUtil and serialises
 * it to the chosen file.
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
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class ProfilesExportHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {

		try {
			FileChooser fileChooser = new FileChooser();

			fileChooser.setTitle("Export Profile Settings");

			fileChooser.setInitialDirectory(new File(PrefsUtil.getOutputDirectory()));

			// Filters only narrow what the chooser lists.
			fileChooser.getExtensionFilters().addAll(new ExtensionFilter("Cora Settings", "*.coraconfig"), new ExtensionFilter("All Files", "*.*"));

			// Returns null on cancel, in which case no profile is looked up or written.
			File file = fileChooser.showSaveDialog(CoraContext.newSettingsDialog);

			if (file != null) {
				// The selection is read after the chooser closes; with none selected, toString
				// throws and the catch logs it.
				Profile p = ProfileUtil.getProfileByName(CoraContext.profilesAllChoiceBox.getSelectionModel().getSelectedItem().toString());

				ProfileUtil.serialize(p, file);
			}
		} catch (Exception ex) {
			LogUtil.error("ProfilesExportHandler Error:", ex);
			CoraContext.handleExceptionState();
		}
	}

}
