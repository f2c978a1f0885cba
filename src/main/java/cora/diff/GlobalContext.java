/*
 * Process-wide holder of static state shared by the controller, Main and the handlers. The
 * controller and Main fill the UI references once at startup, and the handlers read them from here
 * instead of receiving them as arguments, so these fields stay null until the FXML load has run.
 */
package cora.diff;

import java.text.SimpleDateFormat;

import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextField;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class GlobalContext {

    public static String VERSION = "1.4";
    public static String fileSystemPathSeparator = "/";
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    public static String checkinStatus = null;

    /**
     * Set by Main.start after the FXML load, so it is still null while the controller's initialize
     * runs. The folder and save dialogs use it as their owner window.
     */
    public static Stage mainWindow = null;
    public static Button chooseFolderButton = null;
    public static Button goButton = null;
    public static WebView logWebView = null;
    public static WebView contentWebView = null;
    public static ChoiceBox coraChoiceBox1 = null;
    public static ChoiceBox coraChoiceBox2 = null;
    public static CoraDiffController coraDiffController = null;
    public static Button saveButton = null;
    public static ChoiceBox reportChoiceBox = null;
    public static TextField serial = null;

}
