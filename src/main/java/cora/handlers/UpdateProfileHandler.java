/*
 * Saves the current settings as a named profile file. The name comes from either the all-profiles
 * choice box (handle) or the current-profile choice box (updateCurrentProfile). Both write the
 * file to the profiles folder under the home directory and make that name the default profile.
 * They add the name to both choice boxes if it is missing and select it in each.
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

public class UpdateProfileHandler implements EventHandler<ActionEvent> {

	public void handle(ActionEvent e)
	{
		try
		{
			// The settings are captured before the name is checked, so they are computed even when
			// nothing gets saved.
			Profile p = ProfileUtil.getCurrentSettings();

			String dirname = PrefsUtil.getCoraHome() + "/profiles";
			File dir = new File(dirname);
			// mkdirs does nothing if the folder already exists, so repeated saves are harmless.
			dir.mkdirs();
			
			Object selected = CoraContext.profilesAllChoiceBox.getSelectionModel().getSelectedItem();
			String fname = selected != null ? selected.toString() : null;
			// A null, empty or all-blank name saves nothing, for example a selection of "  ".
			if ( fname != null && fname.trim().isEmpty() == false)
			{
				// A name such as "client" is written to the profiles folder as client.coraconfig,
				// replacing any earlier file of that name.
				String filename = dirname + "/" +fname + ".coraconfig";
				File file = new File(filename);
				
				ProfileUtil.serialize(p,file);
				// The contains check keeps a name from being added twice when an existing profile
				// is overwritten.
				if ( CoraContext.profilesAllChoiceBox.getItems().contains(fname) == false)
				{
					CoraContext.profilesAllChoiceBox.getItems().add(fname);
				}
				CoraContext.profilesAllChoiceBox.getSelectionModel().select(fname);
				PrefsUtil.setDefaultProfile(fname);
				
				if ( CoraContext.profileChoiceBox.getItems().contains(fname) == false)
				{
					CoraContext.profileChoiceBox.getItems().add(fname);
				}
				CoraContext.profileChoiceBox.getSelectionModel().select(fname);
			}
		}
		catch (Exception ex)
		{
			LogUtil.error("UpdateProfileHandler Error:", ex);
			CoraContext.handleExceptionState();
		}
	}
	
	/**
	 * This static version can be called without an event. It reads its name from the
	 * current-profile choice box instead of the all-profiles one.
	 */
	public static void updateCurrentProfile()
	{
		try
		{
			Object selected = CoraContext.profileChoiceBox.getSelectionModel().getSelectedItem();
			String fname = selected != null ? selected.toString() : null;

			if ( fname != null && fname.trim().isEmpty() == false)
			{
				Profile p = ProfileUtil.getCurrentSettings();
				String dirname = PrefsUtil.getCoraHome() + "/profiles";
				File dir = new File(dirname);
				dir.mkdirs();
				
				String filename = dirname + "/" +fname + ".coraconfig";
				File file = new File(filename);
				
				ProfileUtil.serialize(p,file);
				if ( CoraContext.profilesAllChoiceBox.getItems().contains(fname) == false)
				{
					CoraContext.profilesAllChoiceBox.getItems().add(fname);
				}
				CoraContext.profilesAllChoiceBox.getSelectionModel().select(fname);
				PrefsUtil.setDefaultProfile(fname);
				
				if ( CoraContext.profileChoiceBox.getItems().contains(fname) == false)
				{
					CoraContext.profileChoiceBox.getItems().add(fname);
				}
				CoraContext.profileChoiceBox.getSelectionModel().select(fname);
			}
		}
		catch (Exception ex)
		{
			LogUtil.error("UpdateProfileHandler Error:", ex);
			CoraContext.handleExceptionState();
		}
	}
		
}
