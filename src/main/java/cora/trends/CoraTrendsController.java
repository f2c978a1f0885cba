/*
 * Binds the window built from FXML to the rest of the program. It copies each injected control
 * into GlobalContext's static fields, attaches the Go, Save and Choose Folder handlers, and fills
 * the report choice box. Handlers and tasks reach the controls only through GlobalContext, so they
 * depend on initialize having run.
 */
package cora.trends;

import cora.trends.handlers.ChooseFolderButtonHandler;
import cora.trends.handlers.GoButtonHandler;
import cora.trends.handlers.SaveButtonHandler;
import cora.util.CheckinUtil;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.web.WebView;

public class CoraTrendsController {
    @FXML private Button chooseFolderButton;
    @FXML private Button goButton;
    @FXML private WebView logWebView;
    @FXML private Button saveButton;
    @FXML private WebView contentWebView;
    @FXML private ProgressBar progressBar;
    @FXML private Label statusLabel;
    @FXML private ChoiceBox reportChoiceBox;

    public CoraTrendsController() {
        GlobalContext.coraTrendsController = this;
    }

    /**
     * FXMLLoader calls this after injection, which is why the controls are copied here and not in
     * the constructor.
     */
    public void initialize() {
        GlobalContext.reportChoiceBox = reportChoiceBox;
        GlobalContext.progressBar = progressBar;
        GlobalContext.statusLabel = statusLabel;
        GlobalContext.chooseFolderButton = chooseFolderButton;
        GlobalContext.goButton = goButton;
        GlobalContext.logWebView = logWebView;
        GlobalContext.contentWebView = contentWebView;
        GlobalContext.saveButton = saveButton;
        GlobalContext.goButton.setOnAction(new GoButtonHandler());
        GlobalContext.saveButton.setOnAction(new SaveButtonHandler());
        GlobalContext.chooseFolderButton.setOnAction(new ChooseFolderButtonHandler());
        // These labels must match the strings GoButtonHandler compares against, or Go starts
        // nothing.
        GlobalContext.reportChoiceBox.setItems(FXCollections.observableArrayList("Correlations", "Deficits"));
        GlobalContext.reportChoiceBox.getSelectionModel().select("Correlations");
        CheckinUtil.doCheckin();
        CheckinUtil.enforceCheckinResponse();
    }
}
