/*
 * Holds program-wide static state: the version shown in the window title, the main stage, and the
 * controls the controller publishes for the handlers and report tasks to read.
 */
package cora.trends;

import java.text.SimpleDateFormat;

import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class GlobalContext {
    public static String VERSION = "1.3";
    public static String fileSystemPathSeparator = "/";
    public final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static String checkinStatus = null;
    /**
     * Null until Main.start stores the stage; the folder and save dialogs use it as their owner.
     */
    public static Stage mainWindow = null;
    /**
     * These control fields stay null until CoraTrendsController.initialize runs.
     */
    public static Button chooseFolderButton = null;
    public static Button goButton = null;
    public static WebView logWebView = null;
    public static WebView contentWebView = null;
    public static CoraTrendsController coraTrendsController = null;
    public static Button saveButton = null;
    public static Label statusLabel = null;
    public static ProgressBar progressBar = null;

    public static Button saveSettings = null;
    public static TextField serial = null;
    public static ChoiceBox reportChoiceBox = null;
}
