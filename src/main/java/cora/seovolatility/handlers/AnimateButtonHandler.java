/*
 * On a press, a folder chooser opens, AnimateUtil writes the animation page into the chosen
 * folder, and HelpButtonEventHandler.open hands that page's file address on. Failures are logged.
 */
package cora.seovolatility.handlers;

import cora.seovolatility.GlobalContext;
import cora.seovolatility.util.AnimateUtil;
import cora.seovolatility.util.LogUtil;
import cora.seovolatility.util.PrefsUtil;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.DirectoryChooser;

/**
 * Lets the user pick a folder of reports, writes animate.html there to play them as frames, and
 * opens it. Cancel changes nothing.
 */
public class AnimateButtonHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		try {
			DirectoryChooser directoryChooser = new DirectoryChooser();
			File initial = new File(PrefsUtil.getOutputDirectory());
			// The preferred output folder is used as the starting point only when it exists as a
			// directory.
			if (initial.isDirectory()) {
				directoryChooser.setInitialDirectory(initial);
			}
			File selectedDirectory = directoryChooser.showDialog(GlobalContext.primaryStage);
			if (selectedDirectory != null) {
				AnimateUtil.getAnimateHTML(selectedDirectory);
				File animation = new File(selectedDirectory, "animate.html");
				// The page is opened only if it was actually written.
				if (animation.exists()) {
					HelpButtonEventHandler.open("Animate", animation.toURI().toString());
				}
			}
		} catch (Exception ex) {
			LogUtil.error("AnimateButtonHandler Error: ", ex);
		}
	}
}
