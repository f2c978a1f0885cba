/*
 * Saves the page currently shown in the content view as a file the user chooses. The save dialog
 * starts in the folder stored through PrefsUtil and offers an HTML filter and an all-files filter.
 */
package cora.diff.handlers;

import cora.diff.GlobalContext;
import cora.diff.util.PrefsUtil;
import cora.util.FileUtil;
import cora.util.LogUtil;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.FileChooser;

public class SaveButtonHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		System.out.println("save button");
		try {
			javafx.stage.FileChooser fileChooser = new javafx.stage.FileChooser();
			fileChooser.setTitle("Save Report File");
			fileChooser.setInitialDirectory(new File(PrefsUtil.getCoraDiffFolder()));
			fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("HTML", "*.html"),
					new FileChooser.ExtensionFilter("All Files", "*.*"));
			File file = fileChooser.showSaveDialog(GlobalContext.mainWindow);

			// The markup is read from the live DOM through the WebView's JavaScript engine, so the
			// file holds the document as rendered at save time.
			String html = (String) GlobalContext.contentWebView.getEngine().executeScript("document.documentElement.outerHTML");
			FileUtil.saveTextFile(file, html);
			LogUtil.info("saved.");
		} catch (Exception e1) {
			LogUtil.error("SaveButtonHandler Error", e1);
		}
	}
}
