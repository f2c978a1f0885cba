/*
 * Fills both workbook choice boxes with the names of the .xlsx files in one folder. handle lets
 * the user pick the folder in a dialog and stores it through PrefsUtil, while loadDefaults, which
 * the controller calls at startup, rereads the stored folder. Both paths build a map from each
 * file to its last-modified time, let SortUtil order the entries, and copy the file names into one
 * list that feeds both boxes.
 */
package cora.diff.handlers;

import cora.diff.GlobalContext;
import cora.diff.util.PrefsUtil;
import cora.util.LogUtil;
import cora.util.SortUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.DirectoryChooser;

public class ChooseFolderButtonHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(ActionEvent e) {
        System.out.println("choose button");
        try {
            final DirectoryChooser directoryChooser = new DirectoryChooser();
            // showDialog blocks until the dialog closes and returns null on cancel, in which case
            // the stored folder and both boxes stay unchanged.
            File selectedDirectory = directoryChooser.showDialog(GlobalContext.mainWindow);

            if (selectedDirectory != null) {
                // The report tasks and Save read the folder from PrefsUtil.
                PrefsUtil.setCoraDiffFolder(selectedDirectory.getAbsolutePath());
                // Keyed by File, so two files with the same timestamp still get separate entries.
                Map<File, Long> fileLastMod = new ConcurrentHashMap<File, Long>();
                for (File f : selectedDirectory.listFiles()) {
                    if (f.getName().endsWith(".xlsx")) {
                        fileLastMod.put(f, f.lastModified());
                    }
                }

                // The raw Set is walked in whatever order SortUtil returns it, and that order
                // becomes the order of the names in the boxes.
                Set sorted = SortUtil.entriesSortedByValuesDesc(fileLastMod);
                List<String> list = new CopyOnWriteArrayList<String>();
                for (Object me : sorted) {
                    File f = ((Map.Entry<File, Long>) me).getKey();
                    // The duplicate check keeps only the first occurrence of a name, so each name
                    // appears once, at the position where it was first met.
                    if (null != f && f.getName().endsWith(".xlsx") && !list.contains(f.getName())) {
                        list.add(f.getName());
                    }
                }

                // Each box gets its own observable copy of the names, so changing the items of one
                // box does not change the other.
                GlobalContext.coraChoiceBox1.setItems(FXCollections.observableArrayList(list));
                GlobalContext.coraChoiceBox2.setItems(FXCollections.observableArrayList(list));
            }
        } catch (Exception e1) {
        }
    }

    public static void loadDefaults() {
        try {
            File selectedDirectory = new File(PrefsUtil.getCoraDiffFolder());
            // A missing folder is only logged, and both boxes keep whatever items they already
            // held.
            if (!selectedDirectory.exists())
                LogUtil.error("Configured Output Folder No Longer exists." + PrefsUtil.getCoraDiffFolder());
            if (selectedDirectory.exists()) {
                Map<File, Long> fileLastMod = new ConcurrentHashMap<File, Long>();
                for (File f : selectedDirectory.listFiles()) {
                    if (f.getName().endsWith(".xlsx")) {
                        fileLastMod.put(f, f.lastModified());
                    }
                }

                Set sorted = SortUtil.entriesSortedByValuesDesc(fileLastMod);
                List<String> list = new CopyOnWriteArrayList<String>();
                for (Object me : sorted) {
                    File f = ((Map.Entry<File, Long>) me).getKey();
                    if (null != f && f.getName().endsWith(".xlsx") && !list.contains(f.getName())) {
                        list.add(f.getName());
                    }
                }

                GlobalContext.coraChoiceBox1.setItems(FXCollections.observableArrayList(list));
                GlobalContext.coraChoiceBox2.setItems(FXCollections.observableArrayList(list));
            }
        } catch (Exception e) {
            LogUtil.error("ChooseFolderButtonHandler.loadDefaults() Error", e);
        }
    }
}
