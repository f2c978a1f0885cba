/*
 * Copies the controls that JavaFX injects into the main window's controller into static fields of
 * GlobalContext, so the button handlers and report tasks can reach them without holding a
 * controller reference. The constructor registers the controller first. JavaFX then fills the
 * @FXML fields and calls initialize, which publishes the controls, attaches one handler per
 * button, fills the report list and loads the workbook names.
 */
package cora.diff;

import cora.diff.handlers.ChooseFolderButtonHandler;
import cora.diff.handlers.GoButtonHandler;
import cora.diff.handlers.SaveButtonHandler;
import cora.util.CheckinUtil;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.web.WebView;

public class CoraDiffController {

    public CoraDiffController() {
        GlobalContext.coraDiffController = this;
    }

    @FXML
    private Button chooseFolderButton;

    @FXML
    private Button goButton;

    @FXML
    private WebView logWebView;

    @FXML
    private ChoiceBox coraChoiceBox1;

    @FXML
    private ChoiceBox coraChoiceBox2;

    @FXML
    private ChoiceBox reportChoiceBox;

    @FXML
    private Button saveButton;

    @FXML
    private WebView contentWebView;

    public void initialize() {

        GlobalContext.contentWebView = contentWebView;
        GlobalContext.chooseFolderButton = chooseFolderButton;
        GlobalContext.coraChoiceBox1 = coraChoiceBox1;
        GlobalContext.coraChoiceBox2 = coraChoiceBox2;
        GlobalContext.goButton = goButton;
        GlobalContext.logWebView = logWebView;
        GlobalContext.saveButton = saveButton;
        GlobalContext.reportChoiceBox = reportChoiceBox;

        GlobalContext.goButton.setOnAction(new GoButtonHandler());
        GlobalContext.saveButton.setOnAction(new SaveButtonHandler());
        GlobalContext.chooseFolderButton.setOnAction(new ChooseFolderButtonHandler());

        // These labels must match, ignoring case, the strings GoButtonHandler compares against.
        // Selecting Factor Diff here means Go has a report to run from the start.
        GlobalContext.reportChoiceBox.setItems(FXCollections.observableArrayList("Factor Diff", "Rank Diff", "Progress"));
        GlobalContext.reportChoiceBox.getSelectionModel().select("Factor Diff");

        // This must come after the choice boxes are published above, because loadDefaults fills
        // them through GlobalContext.
        ChooseFolderButtonHandler.loadDefaults();

        // The two check-in calls run in this order, and only after every control has been wired.
        CheckinUtil.doCheckin();
        CheckinUtil.enforceCheckinResponse();

    }
}
