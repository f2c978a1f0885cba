/*
 * Lets the user pick the folder that reports read from and that save dialogs start in, and stores
 * its absolute path through PrefsUtil.
 */
package cora.trends.handlers;

import cora.trends.GlobalContext;
import cora.trends.util.PrefsUtil;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.DirectoryChooser;

public class ChooseFolderButtonHandler implements EventHandler<ActionEvent> {
    @Override
    public void handle(ActionEvent e) {
        System.out.println("choose button");
        try {
            DirectoryChooser directoryChooser = new DirectoryChooser();
            File selectedDirectory = directoryChooser.showDialog(GlobalContext.mainWindow);
            // A cancelled dialog returns null, which leaves the stored folder unchanged.
            if(selectedDirectory != null){
                PrefsUtil.setCoraTrendsFolder(selectedDirectory.getAbsolutePath());
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
