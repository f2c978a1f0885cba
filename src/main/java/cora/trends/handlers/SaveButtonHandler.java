/*
 * Saves the report currently shown in the content view as an HTML file the user chooses, with the
 * dialog starting in the stored folder.
 */
package cora.trends.handlers;

import cora.trends.GlobalContext;
import cora.trends.util.PrefsUtil;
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
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("Save Report");
            fileChooser.setInitialDirectory(new File(PrefsUtil.getCoraTrendsFolder()));
            fileChooser.getExtensionFilters().addAll(
                    new FileChooser.ExtensionFilter("HTML", "*.html"),
                    new FileChooser.ExtensionFilter("All Files", "*.*"));
            File file = fileChooser.showSaveDialog(GlobalContext.mainWindow);
            // Running script on the engine serialises the live DOM, so the file holds the page as
            // rendered, inline styles included; this handler runs on the JavaFX thread, which
            // executeScript requires.
            String html = (String)GlobalContext.contentWebView.getEngine().executeScript("document.documentElement.outerHTML");
            FileUtil.saveTextFile(file, html);
            LogUtil.info("saved.");
        } catch(Exception ex) {
            // Any exception goes to LogUtil.error together with the handler name.
            LogUtil.error("SaveButtonHandler Error", ex);
        }
    }
}
