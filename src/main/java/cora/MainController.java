/*
 * Builds the main window's behaviour once FXMLLoader has injected the @FXML controls. The
 * constructor registers this controller in CoraContext, and initialize copies most controls into
 * static CoraContext fields so that handlers and utilities can reach them. It then fills choice
 * boxes and check boxes from PrefsUtil and attaches listeners that write user changes back. It
 * also installs the button handlers, table cells and row colouring. Last come startup work (chrome
 * counts, profiles, update check, resources, incognito folder cleanup) and deferred Meta+D and
 * Ctrl+D filters that show or hide the Diagnostics tab.
 */
package cora;

import cora.handlers.CorrelateFactorsButtonEventHandler;
import cora.handlers.DiffButtonHandler;
import cora.handlers.EvaluateHandler;
import cora.handlers.ForceButtonHandler;
import cora.handlers.ForceHTMLButtonHandler;
import cora.handlers.HelpButtonEventHandler;
import cora.handlers.NewSettingsButtonHandler;
import cora.handlers.PopulateHandler;
import cora.handlers.ReplaceResultsButtonHandler;
import cora.handlers.SearchButtonEventHandler;
import cora.handlers.StopButtonEventHandler;
import cora.handlers.SupportButtonHandler;
import cora.handlers.TrendsButtonHandler;
import cora.handlers.UpdateButtonEventHandler;
import cora.handlers.UpdateReportButtonHandler;
import cora.handlers.UrlButtonEventHandler;
import cora.handlers.VolatilityButtonHandler;
import cora.handlers.centerWindowsHandler;
import cora.model.Profile;
import cora.model.SerpCell;
import cora.util.ButtonUtil;
import cora.util.ChromeUtil;
import cora.util.ColorUtil;
import cora.util.CountryLangUtil;
import cora.util.InitUtil;
import cora.util.LocationsUtil;
import cora.util.LogUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;
import cora.util.ProfileUtil;
import cora.util.UpdateUtil;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.web.WebView;

public class MainController {
  /**
   * FXMLLoader fills these fields by matching each fx:id in the layout to the field name. They are
   * set before initialize runs, and most are then published to CoraContext under the same name.
   */
  @FXML
  public Button forceHTMLButton;
  @FXML
  public ChoiceBox forceHTMLChoiceBox;
  @FXML
  public Button updateReportButton;
  /**
   * Published as CoraContext.resources, not under its own field name.
   */
  @FXML
  public Label resourcesX;
  @FXML
  public TextField latitude;
  @FXML
  public TextField longitude;
  @FXML
  public Button volatility;
  @FXML
  public Button diff;
  @FXML
  public Button trends;
  @FXML
  public Tab automationTab;
  @FXML
  public ImageView networkConnection;
  @FXML
  public Button correlateFactorsButton;
  @FXML
  public Button helpButton;
  @FXML
  public Button updateButton;
  @FXML
  public Button stopButton;
  @FXML
  public Button stopWordsButton;
  @FXML
  public Button platformButton;
  @FXML
  public Label actionLabel;
  @FXML
  public ProgressBar progressBar;
  @FXML
  public Button urlButton;
  @FXML
  public AnchorPane webAnchorPane;
  @FXML
  public WebView logWebView;
  @FXML
  public Button nearButton;
  @FXML
  public Button searchButton;
  @FXML
  public TextField searchInput;
  @FXML
  public ChoiceBox searchEngine;
  @FXML
  public ChoiceBox numberOfSearches;
  @FXML
  public AnchorPane chromePane1;
  @FXML
  public ChoiceBox platform;
  @FXML
  public ChoiceBox countryChoiceBox;
  @FXML
  public ChoiceBox languageChoiceBox;
  @FXML
  public Button shareButton;
  @FXML
  public TextArea matchWordTextArea;
  @FXML
  public TableView searchResultTable;
  @FXML
  public TableColumn trackColumn;
  @FXML
  public TableColumn includeColumn;
  @FXML
  public TableColumn rankColumn;
  @FXML
  public TableColumn urlColumn;
  @FXML
  public TextField nearTextField;
  @FXML
  public TextField forceUrlTextField;
  @FXML
  public ChoiceBox profileChoiceBox;
  @FXML
  public TextField diagnosticSearchTerm;
  @FXML
  public TextField diagnosticVariants;
  @FXML
  public TextField diagnosticUrl;
  @FXML
  public ChoiceBox diagnosticFactor;
  @FXML
  public Button diagnosticEvaluate;
  @FXML
  public TextField diagnosticResult;
  @FXML
  public TextArea diagnosticDetails;
  @FXML
  public Button diagnosticPopulate;
  @FXML
  public Tab diagnosticsTab;
  @FXML
  public TabPane searchTabPane;
  /**
   * Offered the strategies Maximum, Average, 1 STDEV, 1.5 STDEV and 2 STDEV; the chosen text is
   * stored as a preference string.
   */
  @FXML
  public ChoiceBox newDeficitStrategy;
  @FXML
  public CheckBox includePage1Average;
  @FXML
  public CheckBox includeSharedAverage;
  @FXML
  public TableColumn competitorColumn;
  @FXML
  public Button supportButton;
  @FXML
  public Button forceButton;
  @FXML
  public Button replaceResultsButton;
  @FXML
  public CheckBox logScrolling;
  @FXML
  public Button centerWindows;
  @FXML
  public ChoiceBox variationType;
  @FXML
  public ChoiceBox locationChoiceBox;
  /**
   * The six phase buttons are handed to CoraContext first and then set up together by
   * PhaseUtil.initPhases.
   */
  @FXML
  public Button searchPhase;
  @FXML
  public Button fetchPhase;
  @FXML
  public Button preprocessPhase;
  @FXML
  public Button measurementPhase;
  @FXML
  public Button reportPhase;
  @FXML
  public Button donePhase;

  private static final Pattern googleHostPat =
      Pattern.compile(
          "https?:\\/\\/(www.google.[a-z\\.]+)",
          Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

  public MainController() {
    CoraContext.mainController = this;
  }

  /**
   * Guards the row click handler so that only http and https addresses reach the external browser
   * launchers; null gives false.
   */
  private static boolean isWebUrl(String url) {
    if (url == null) {
      return false;
    }
    String lower = url.trim().toLowerCase(Locale.ROOT);
    return lower.startsWith("http://") || lower.startsWith("https://");
  }

  public void initialize() {

    try {
      // A US default locale keeps later default-locale formatting and parsing stable, for example
      // 1.5 printing as "1.5" rather than "1,5".
      Locale.setDefault(Locale.US);
    } catch (Exception x) {
    }
    try {
      // Start time for the benchmark logged at the end; it is paired with bench2, which is taken
      // before the deferred key filters and charset logging.
      long bench1 = System.currentTimeMillis();
      // The handlers are built with no arguments, so they can only reach the controls through the
      // CoraContext fields assigned here, and each field is set before its handler is attached.
      CoraContext.updateReportButton = updateReportButton;
      CoraContext.updateReportButton.setOnAction(new UpdateReportButtonHandler());
      CoraContext.diff = diff;
      CoraContext.trends = trends;
      CoraContext.volatility = volatility;
      CoraContext.diff.setOnAction(new DiffButtonHandler());
      CoraContext.trends.setOnAction(new TrendsButtonHandler());
      CoraContext.volatility.setOnAction(new VolatilityButtonHandler());
      CoraContext.searchEngine = searchEngine;
      CoraContext.forceHTMLButton = forceHTMLButton;
      CoraContext.forceHTMLButton.setOnAction(new ForceHTMLButtonHandler());
      CoraContext.forceHTMLChoiceBox = forceHTMLChoiceBox;
      CoraContext.platform = platform;
      // Items must exist before setValue, so the stored platform text ("Desktop" or "Mobile")
      // matches an entry and is shown as selected.
      CoraContext.platform.setItems(
          FXCollections.observableArrayList(new String[] {"Desktop", "Mobile"}));
      // Registered after setValue, like the search engine box below: a choice is stored for the
      // search, which reads the preference.
      CoraContext.platform.setValue(PrefsUtil.getPlatform());
      CoraContext.platform
          .getSelectionModel()
          .selectedIndexProperty()
          .addListener(
              new ChangeListener<Number>() {
                public void changed(
                    ObservableValue<? extends Number> observable,
                    Number oldValue,
                    Number newValue) {
                  // The listener maps the new index back to the item text and stores that text,
                  // not the index, as the preference.
                  String value =
                      CoraContext.platform.getItems().get(newValue.intValue()).toString();
                  PrefsUtil.setPlatform(value);
                }
              });

      // As with the platform box, items come first and the stored engine is restored before the
      // listener is added, so restoring it does not write the preference again.
      CoraContext.searchEngine.setItems(
          FXCollections.observableArrayList(
              new String[] {"Google", "Google Maps", "Bing", "Custom"}));
      CoraContext.searchEngine.setValue(PrefsUtil.getSearchEngine());
      CoraContext.searchEngine
          .getSelectionModel()
          .selectedIndexProperty()
          .addListener(
              new ChangeListener<Number>() {
                public void changed(
                    ObservableValue<? extends Number> observable,
                    Number oldValue,
                    Number newValue) {
                  String value =
                      CoraContext.searchEngine.getItems().get(newValue.intValue()).toString();
                  PrefsUtil.setSearchEngine(value);
                }
              });

      CoraContext.latitude = latitude;
      CoraContext.longitude = longitude;
      // Coordinates are restored as plain text with no listener attached here, so edits to these
      // fields are not saved from this class.
      CoraContext.latitude.setText(PrefsUtil.getLatitude());
      CoraContext.longitude.setText(PrefsUtil.getLongitude());

      CoraContext.resources = resourcesX;

      // No items are set for this box here; any choice the user makes is passed as text to
      // LocationsUtil.setLocation.
      CoraContext.locationChoiceBox = locationChoiceBox;
      CoraContext.locationChoiceBox
          .getSelectionModel()
          .selectedIndexProperty()
          .addListener(
              new ChangeListener<Number>() {
                public void changed(
                    ObservableValue<? extends Number> observable,
                    Number oldValue,
                    Number newValue) {
                  LocationsUtil.setLocation(
                      CoraContext.locationChoiceBox.getItems().get(newValue.intValue()).toString());
                }
              });

      CoraContext.searchPhase = searchPhase;
      CoraContext.fetchPhase = fetchPhase;
      CoraContext.preprocessPhase = preprocessPhase;
      CoraContext.measurementPhase = measurementPhase;
      CoraContext.reportPhase = reportPhase;
      CoraContext.donePhase = donePhase;

      // Runs only after all six phase buttons are in CoraContext, because that is where PhaseUtil
      // would find them.
      PhaseUtil.initPhases();

      CoraContext.numberOfSearches = numberOfSearches;
      CoraContext.numberOfSearches.setItems(
          FXCollections.observableArrayList(
              new String[] {
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
                "16", "17", "18", "19", "20"
              }));
      // The stored Integer is turned into its string so it can match one of the entries "1" to
      // "20"; for example 5 selects "5".
      CoraContext.numberOfSearches.setValue(PrefsUtil.getNumberOfSearches().toString());

      CoraContext.numberOfSearches
          .getSelectionModel()
          .selectedIndexProperty()
          .addListener(
              new ChangeListener<Number>() {
                public void changed(
                    ObservableValue<? extends Number> observable,
                    Number oldValue,
                    Number newValue) {
                  String value =
                      CoraContext.numberOfSearches.getItems().get(newValue.intValue()).toString();
                  // Because every entry is a digit string from "1" to "20", Integer.valueOf always
                  // parses the chosen value, and the preference stays in that range when set
                  // through this box.
                  PrefsUtil.setNumberOfSearches(Integer.valueOf(value));
                }
              });

      CoraContext.variationType = variationType;
      CoraContext.replaceResultsButton = replaceResultsButton;
      CoraContext.replaceResultsButton.setOnAction(new ReplaceResultsButtonHandler());
      CoraContext.forceButton = forceButton;
      CoraContext.forceButton.setOnAction(new ForceButtonHandler());
      CoraContext.centerWindows = centerWindows;
      CoraContext.centerWindows.setOnAction(new centerWindowsHandler());

      CoraContext.variationType.setItems(
          FXCollections.observableArrayList(
              new String[] {"Normal Variations", "Broad Variations"}));
      // Restored before the listener is attached, so the starting value is shown without being
      // saved again.
      CoraContext.variationType.setValue(PrefsUtil.getVariationType());

      CoraContext.variationType
          .getSelectionModel()
          .selectedIndexProperty()
          .addListener(
              new ChangeListener<Number>() {
                public void changed(
                    ObservableValue<? extends Number> observable,
                    Number oldValue,
                    Number newValue) {
                  String value =
                      CoraContext.variationType.getItems().get(newValue.intValue()).toString();
                  PrefsUtil.setVariationType(value);
                }
              });

      CoraContext.supportButton = supportButton;
      CoraContext.newDeficitStrategy = newDeficitStrategy;
      CoraContext.newDeficitStrategy.setItems(
          FXCollections.observableArrayList(
              new String[] {"Maximum", "Average", "1 STDEV", "1.5 STDEV", "2 STDEV"}));
      // Its listener is attached further down, after the check boxes, so this restore does not
      // fire it either.
      CoraContext.newDeficitStrategy.setValue(PrefsUtil.getNewDeficitStrategy());
      CoraContext.includePage1Average = includePage1Average;
      CoraContext.includeSharedAverage = includeSharedAverage;

      // The check boxes start from the stored flags, and the lambdas below then save every toggle
      // straight away as a Boolean.
      CoraContext.includePage1Average.setSelected(PrefsUtil.getIncludePage1Average());
      CoraContext.includeSharedAverage.setSelected(PrefsUtil.getIncludeSharedAverage());
      CoraContext.includePage1Average
          .selectedProperty()
          .addListener(
              (observable, oldValue, newValue) -> {
                PrefsUtil.setIncludePage1Average(newValue);
              });
      CoraContext.includeSharedAverage
          .selectedProperty()
          .addListener(
              (observable, oldValue, newValue) -> {
                PrefsUtil.setIncludeSharedAverage(newValue);
              });
      CoraContext.newDeficitStrategy
          .getSelectionModel()
          .selectedIndexProperty()
          .addListener(
              new ChangeListener<Number>() {
                public void changed(
                    ObservableValue<? extends Number> observable,
                    Number oldValue,
                    Number newValue) {
                  String value =
                      CoraContext.newDeficitStrategy.getItems().get(newValue.intValue()).toString();
                  PrefsUtil.setNewDeficitStrategy(value);
                }
              });

      CoraContext.automationTab = automationTab;
      CoraContext.searchTabPane = searchTabPane;
      CoraContext.diagnosticDetails = diagnosticDetails;
      CoraContext.diagnosticEvaluate = diagnosticEvaluate;
      CoraContext.diagnosticPopulate = diagnosticPopulate;
      CoraContext.diagnosticFactor = diagnosticFactor;
      CoraContext.diagnosticResult = diagnosticResult;
      CoraContext.diagnosticSearchTerm = diagnosticSearchTerm;
      CoraContext.diagnosticUrl = diagnosticUrl;
      CoraContext.diagnosticVariants = diagnosticVariants;
      CoraContext.diagnosticsTab = diagnosticsTab;
      // The Diagnostics tab starts blank and disabled; only the Meta+D or Ctrl+D filters installed
      // at the end of this method reveal it, and they toggle CoraContext.diagnosticState.
      CoraContext.diagnosticsTab.setText("");
      CoraContext.diagnosticsTab.setDisable(true);

      CoraContext.diagnosticEvaluate.setOnAction(new EvaluateHandler());
      CoraContext.diagnosticPopulate.setOnAction(new PopulateHandler());
      // Only plugins that report factor-dump support are listed, in the order of CoraData.plugins;
      // if none do, the factor box stays empty.
      List<String> factors = new CopyOnWriteArrayList<>();
      for (CoraPlugin plugin : CoraData.plugins) {
        if (plugin.getSupportsFactorDump()) {
          // Each entry is the plugin code, a colon and its display name, so code "A" with name
          // "Title" becomes "A: Title".
          String label = plugin.getCode() + ": " + plugin.getNewDisplayName();
          factors.add(label);
        }
      }
      CoraContext.diagnosticFactor.setItems(FXCollections.observableArrayList(factors));

      CoraContext.profileChoiceBox = profileChoiceBox;
      CoraContext.nearTextField = nearTextField;
      CoraContext.forceUrlTextField = forceUrlTextField;

      // Pressing Enter in the force URL field fires forceButton, which runs the same
      // ForceButtonHandler as a mouse click.
      CoraContext.forceUrlTextField.setOnKeyPressed(
          new EventHandler<KeyEvent>() {
            public void handle(KeyEvent ke) {
              if (ke.getCode().equals(KeyCode.ENTER)) {
                CoraContext.forceButton.fire();
              }
            }
          });

      LogUtil.debug("MainController Initializing.");
      CoraContext.matchWordTextArea = matchWordTextArea;
      CoraContext.countryChoiceBox = countryChoiceBox;
      CoraContext.languageChoiceBox = languageChoiceBox;
      CoraContext.rankColumn = rankColumn;
      CoraContext.urlColumn = urlColumn;
      CoraContext.includeColumn = includeColumn;
      CoraContext.trackColumn = trackColumn;
      CoraContext.competitorColumn = competitorColumn;

      // CheckBoxTableCell shows the column's Boolean value as a check box; when the value factory
      // below returns a writable BooleanProperty, toggling the box writes back into the SerpCell.
      CoraContext.includeColumn.setCellFactory(tc -> new CheckBoxTableCell());
      CoraContext.trackColumn.setCellFactory(tc -> new CheckBoxTableCell());
      CoraContext.competitorColumn.setCellFactory(tc -> new CheckBoxTableCell());

      // PropertyValueFactory looks up SerpCell methods by name, such as includeProperty() for
      // "include", so these strings must stay in step with SerpCell's property methods.
      CoraContext.includeColumn.setCellValueFactory((new PropertyValueFactory("include")));
      CoraContext.trackColumn.setCellValueFactory((new PropertyValueFactory("track")));
      CoraContext.competitorColumn.setCellValueFactory((new PropertyValueFactory("competitor")));
      CoraContext.rankColumn.setCellValueFactory(new PropertyValueFactory("rank"));
      CoraContext.urlColumn.setCellValueFactory(new PropertyValueFactory("url"));

      CoraContext.searchResultTable = searchResultTable;

      // Table rows are reused as the table scrolls, so each updateItem call recomputes the row's
      // background colour and click action from the item it now shows.
      CoraContext.searchResultTable.setRowFactory(
          tv ->
              new TableRow<SerpCell>() {

                @Override
                public void updateItem(SerpCell item, boolean empty) {

                  super.updateItem(item, empty);
                  CoraContext.tableRows.add(this);
                  // An empty row has its style cleared so a colour left from a previous item does
                  // not remain.
                  if (item == null) {
                    setStyle("");
                  } else if (item.trackProperty().getValue()) {
                    setStyle(
                        "-fx-background-color: "
                            + ColorUtil.toWebColor(CoraContext.trackedColor.getValue())
                            + ";");
                  } else if (item.competitorProperty().getValue()) {
                    setStyle(
                        "-fx-background-color: "
                            + ColorUtil.toWebColor(CoraContext.competitorColor.getValue())
                            + ";");
                  } else if (!item.includeProperty().getValue()) {
                    setStyle(
                        "-fx-background-color: "
                            + ColorUtil.toWebColor(CoraContext.notIncludedColor.getValue())
                            + ";");
                  } else {
                    setStyle("");
                  }
                  // The click handler captures the item shown at this update; since every update
                  // replaces the handler, a click always opens the URL currently in the row.
                  setOnMouseClicked(
                      me -> {
                        String url = item.urlProperty().getValue();
                        try {
                          // Anything that is not http or https is only logged, so other schemes
                          // never reach rundll32 or Desktop.browse.
                          if (!isWebUrl(url)) {
                            LogUtil.debug("Not opening non-web URL: " + url);
                          } else if ("PC".equalsIgnoreCase(CoraContext.build)) {
                            Runtime.getRuntime()
                                .exec(
                                    new String[] {
                                      "rundll32", "url.dll,FileProtocolHandler", url
                                    });
                          } else {
                            // Other builds use java.awt.Desktop; where it is not supported, the
                            // click is only logged and nothing opens.
                            if (Desktop.isDesktopSupported()) {
                              Desktop.getDesktop().browse(new URI(url));
                            } else {
                              LogUtil.debug("Desktop not supportted for opening default browser.");
                            }
                          }
                        } catch (Exception ex) {

                        }
                      });
                }
              });

      CoraContext.shareButton = shareButton;

      CoraContext.countryChoiceBox.setItems(
          FXCollections.observableArrayList(CountryLangUtil.getCountryDisplayNames()));
      CoraContext.languageChoiceBox.setItems(
          FXCollections.observableArrayList(CountryLangUtil.getLanguageDisplayNames()));
      // Country and language are selected by their stored display names before their listeners are
      // attached further down, so startup neither logs a choice nor saves one again.
      CoraContext.countryChoiceBox.getSelectionModel().select(PrefsUtil.getDefaultCountry());
      CoraContext.languageChoiceBox.getSelectionModel().select(PrefsUtil.getDefaultLanguage());

      CoraContext.logWebView = logWebView;
      // Loading empty content gives the log view a blank document at startup.
      logWebView.getEngine().loadContent("");

      CoraContext.webAnchorPane = webAnchorPane;
      CoraContext.updateButton = updateButton;
      CoraContext.searchButton = searchButton;
      CoraContext.searchInput = searchInput;
      CoraContext.chromePane1 = chromePane1;
      CoraContext.actionLabel = actionLabel;
      CoraContext.stopButton = stopButton;
      CoraContext.progressBar = progressBar;
      CoraContext.urlButton = urlButton;
      CoraContext.platformButton = platformButton;
      CoraContext.correlateFactorsButton = correlateFactorsButton;
      CoraContext.helpButton = helpButton;
      // Each toolbar button gets its own handler instance; all of them read the state they need
      // from CoraContext.
      CoraContext.supportButton.setOnAction(new SupportButtonHandler());
      CoraContext.updateButton.setOnAction(new UpdateButtonEventHandler());
      CoraContext.helpButton.setOnAction(new HelpButtonEventHandler());
      CoraContext.searchButton.setOnAction(new SearchButtonEventHandler());
      CoraContext.stopButton.setOnAction(new StopButtonEventHandler());
      CoraContext.urlButton.setOnAction(new UrlButtonEventHandler());
      CoraContext.platformButton.setOnAction(new NewSettingsButtonHandler());
      CoraContext.correlateFactorsButton.setOnAction(new CorrelateFactorsButtonEventHandler());

      CoraContext.networkConnection = networkConnection;

      // Icons are scaled with their aspect ratio kept: 16 pixels for the re-center button and 27
      // for the toolbar buttons.
      ImageView centerIV = new ImageView(CoraContext.centerImage);
      centerIV.setPreserveRatio(true);
      centerIV.setFitWidth(16);
      centerIV.setFitHeight(16);

      ImageView stopWordsIV = new ImageView(CoraContext.stopWordsImage);
      stopWordsIV.setPreserveRatio(true);
      stopWordsIV.setFitWidth(27);
      stopWordsIV.setFitHeight(27);

      ImageView updateIV = new ImageView(CoraContext.updateImage);
      updateIV.setPreserveRatio(true);
      updateIV.setFitWidth(27);
      updateIV.setFitHeight(27);

      ImageView helpIV = new ImageView(CoraContext.helpImage);
      helpIV.setPreserveRatio(true);
      helpIV.setFitWidth(27);
      helpIV.setFitHeight(27);

      ImageView bannedIV = new ImageView(CoraContext.bannedImage);
      bannedIV.setPreserveRatio(true);
      bannedIV.setFitWidth(27);
      bannedIV.setFitHeight(27);

      ImageView wizardIV = new ImageView(CoraContext.wizardImage);
      wizardIV.setPreserveRatio(true);
      wizardIV.setFitWidth(27);
      wizardIV.setFitHeight(27);

      ImageView toolsIV = new ImageView(CoraContext.toolsImage);
      toolsIV.setPreserveRatio(true);
      toolsIV.setFitWidth(27);
      toolsIV.setFitHeight(27);

      ImageView proxiesIV = new ImageView(CoraContext.proxiesImage);
      proxiesIV.setPreserveRatio(true);
      proxiesIV.setFitWidth(27);
      proxiesIV.setFitHeight(27);

      ImageView domainsIV = new ImageView(CoraContext.domainsImage);
      domainsIV.setPreserveRatio(true);
      domainsIV.setFitWidth(27);
      domainsIV.setFitHeight(27);

      ImageView nearIV = new ImageView(CoraContext.nearImage);
      nearIV.setPreserveRatio(true);
      nearIV.setFitWidth(27);
      nearIV.setFitHeight(27);

      ImageView factorsIV = new ImageView(CoraContext.checkImage);
      factorsIV.setPreserveRatio(true);
      factorsIV.setFitWidth(27);
      factorsIV.setFitHeight(27);

      ImageView googleIV = new ImageView(CoraContext.googleImage);
      googleIV.setPreserveRatio(true);
      googleIV.setFitWidth(27);
      googleIV.setFitHeight(27);

      ImageView getDataIV = new ImageView(CoraContext.getDataImage);
      getDataIV.setPreserveRatio(true);
      getDataIV.setFitWidth(27);
      getDataIV.setFitHeight(27);

      ImageView resetIV = new ImageView(CoraContext.resetImage);
      resetIV.setPreserveRatio(true);
      resetIV.setFitWidth(27);
      resetIV.setFitHeight(27);

      ImageView pageIV = new ImageView(CoraContext.pageImage);
      pageIV.setPreserveRatio(true);
      pageIV.setFitWidth(27);
      pageIV.setFitHeight(27);

      ImageView platformIV = new ImageView(CoraContext.settingsImage);
      platformIV.setPreserveRatio(true);
      platformIV.setFitWidth(27);
      platformIV.setFitHeight(27);

      ImageView backIV = new ImageView(CoraContext.backImage);
      backIV.setPreserveRatio(true);
      backIV.setFitWidth(27);
      backIV.setFitHeight(27);

      ImageView stopIV = new ImageView(CoraContext.stopImage);
      stopIV.setPreserveRatio(true);
      stopIV.setFitWidth(27);
      stopIV.setFitHeight(27);

      ImageView searchIV = new ImageView(CoraContext.searchImage);
      searchIV.setPreserveRatio(true);
      searchIV.setFitWidth(27);
      searchIV.setFitHeight(27);

      ImageView supportIV = new ImageView(CoraContext.supportImage);
      supportIV.setPreserveRatio(true);
      supportIV.setFitWidth(27);
      supportIV.setFitHeight(27);

      // Only the icons passed to setGraphic here appear on buttons; the tooltips below label the
      // icon-only buttons.
      CoraContext.centerWindows.setGraphic(centerIV);
      CoraContext.supportButton.setGraphic(supportIV);
      CoraContext.updateButton.setGraphic(updateIV);
      CoraContext.helpButton.setGraphic(helpIV);
      CoraContext.correlateFactorsButton.setGraphic(getDataIV);
      CoraContext.urlButton.setGraphic(pageIV);
      CoraContext.platformButton.setGraphic(platformIV);
      CoraContext.stopButton.setGraphic(stopIV);

      CoraContext.centerWindows.setTooltip(new Tooltip("Re-center windows"));
      CoraContext.supportButton.setTooltip(new Tooltip("Support"));
      CoraContext.updateButton.setTooltip(new Tooltip("Update"));
      CoraContext.helpButton.setTooltip(new Tooltip("Help"));
      CoraContext.correlateFactorsButton.setTooltip(new Tooltip("Get Data"));
      CoraContext.stopButton.setTooltip(new Tooltip("Stop"));
      CoraContext.urlButton.setTooltip(new Tooltip("Page"));
      CoraContext.platformButton.setTooltip(new Tooltip("Settings"));
      CoraContext.searchButton.setTooltip(new Tooltip("Search"));

      // The re-center button's text is cleared, so only its 16-pixel icon and its tooltip describe
      // it.
      CoraContext.centerWindows.setText("");
      // Enter in the search box fires searchButton, starting the same SearchButtonEventHandler as
      // a click.
      CoraContext.searchInput.setOnKeyPressed(
          new EventHandler<KeyEvent>() {
            public void handle(KeyEvent ke) {
              if (ke.getCode().equals(KeyCode.ENTER)) {
                CoraContext.searchButton.fire();
              }
            }
          });

      // Added beside the Enter handler above; setOnKeyPressed here would replace it.
      CoraContext.forceUrlTextField.addEventHandler(
          KeyEvent.KEY_PRESSED,
          new EventHandler<KeyEvent>() {
            public void handle(KeyEvent ke) {
              // Any key press in the force URL field, Enter included, sets every entry of
              // CoraContext.trackBooleans to false.
              for (BooleanProperty bp : CoraContext.trackBooleans) {
                bp.setValue(Boolean.FALSE);
              }
            }
          });

      // The listener logs the chosen country text and saves it as the default country; the
      // language listener below does the same for language.
      CoraContext.countryChoiceBox
          .getSelectionModel()
          .selectedIndexProperty()
          .addListener(
              new ChangeListener<Number>() {
                public void changed(
                    ObservableValue<? extends Number> observable,
                    Number oldValue,
                    Number newValue) {
                  String value =
                      CoraContext.countryChoiceBox.getItems().get(newValue.intValue()).toString();
                  LogUtil.info("Country Choice: " + value);
                  PrefsUtil.setDefaultCountry(value);
                }
              });

      CoraContext.languageChoiceBox
          .getSelectionModel()
          .selectedIndexProperty()
          .addListener(
              new ChangeListener<Number>() {
                public void changed(
                    ObservableValue<? extends Number> observable,
                    Number oldValue,
                    Number newValue) {
                  String value =
                      CoraContext.languageChoiceBox.getItems().get(newValue.intValue()).toString();
                  LogUtil.info("Language Choice: " + value);

                  PrefsUtil.setDefaultLanguage(value);
                }
              });

      CoraContext.profileChoiceBox
          .getSelectionModel()
          .selectedIndexProperty()
          .addListener(
              new ChangeListener<Number>() {
                public void changed(
                    ObservableValue<? extends Number> observable,
                    Number oldValue,
                    Number newValue) {
                  // The size check skips the case where the profile list is empty while the
                  // selected index changes.
                  if (CoraContext.profileChoiceBox.getItems().size() > 0) {
                    String value =
                        CoraContext.profileChoiceBox.getItems().get(newValue.intValue()).toString();
                    LogUtil.info("Profile Selected: " + value);
                    PrefsUtil.setDefaultProfile(value);

                    // The name is saved as the default profile even when ProfileUtil finds no
                    // matching Profile; settings are applied only when a profile is found.
                    Profile p = ProfileUtil.getProfileByName(value);
                    if (p != null) {
                      ProfileUtil.setCurrentSettings(p);
                    }
                  }
                }
              });
      // The chrome and factor-thread counts are copied into CoraContext before
      // ChromeUtil.updateNumberOfChromes runs, so it sees the stored values.
      CoraContext.numberOfChromes = PrefsUtil.getNumberOfChromes();
      CoraContext.numberOfFactorThreads = PrefsUtil.getNumberOfFactorThreads();

      ChromeUtil.updateNumberOfChromes();
      CoraContext.chromeSleepSecs = PrefsUtil.getChromeSleepSeconds();

      // Profiles are loaded only after the profile box listener is attached, so selecting a
      // profile during loading would save it and apply its settings.
      ProfileUtil.loadProfiles();
      UpdateUtil.checkForUpdates();

      InitUtil.downloadResources();
      CoraContext.setFindTrendsButtonHidden();
      ButtonUtil.setReset();
      // Deferred until after initialize returns: the Settings button is fired through its handler,
      // then the dialog held in CoraContext.newSettingsDialog is closed. This runs on the FX
      // thread outside the catch below.
      Platform.runLater(
          new Runnable() {
            public void run() {
              CoraContext.platformButton.fire();
              CoraContext.newSettingsDialog.close();
            }
          });
      LogUtil.debug("End of MainController Initialization");
      String chome = PrefsUtil.getCoraHome();
      File coraHome = new File(chome);
      // find() matches "incognito" followed by one or more digits anywhere in a name, ignoring
      // case, so "Incognito12" and "old_incognito3" match, but "incognito" alone does not.
      Pattern incog =
          Pattern.compile(
              "incognito\\d+",
              Pattern.CASE_INSENSITIVE
                  | Pattern.MULTILINE
                  | Pattern.DOTALL
                  | Pattern.UNICODE_CHARACTER_CLASS
                  | Pattern.MULTILINE);
      // Only direct children of the home folder are checked; a matching entry may be a file or a
      // whole folder tree.
      for (File f : coraHome.listFiles()) {
        Matcher m = incog.matcher(f.getName());
        if (m.find()) {
          LogUtil.highlight("Deleting past incognito context: " + f.getName());
          try {
            // Deepest paths are deleted first, in reverse order, because File.delete cannot remove
            // a folder that still has entries. Any failure is swallowed, so one locked folder does
            // not stop the loop.
            Files.walk(f.toPath())
                .sorted(Comparator.reverseOrder())
                .map(Path::toFile)
                .forEach(File::delete);
          } catch (Exception x) {
          }
        }
      }
      // The include column stays bound but is hidden after setup.
      CoraContext.includeColumn.setVisible(false);

      // Taken here, so the logged time covers the setup above but not the deferred key filters or
      // the charset check below.
      long bench2 = System.currentTimeMillis();

      // A blank or whitespace-only API key preference produces a highlighted log message asking
      // the user to configure it in the settings.
      if (PrefsUtil.getTextRazorAPIKey().trim().isEmpty()) {
        LogUtil.highlight(
            "PLEASE sign up for a FREE TextRazor Account and configure the API Key in the Other APIs settings. https://www.textrazor.com/plans");
      }

      // The filters are added later on the FX thread, after initialize returns, so primaryStage
      // and its scene are read then rather than during field injection.
      Platform.runLater(
          new Runnable() {
            public void run() {
              CoraContext.primaryStage
                  .getScene()
                  .addEventFilter(
                      KeyEvent.KEY_PRESSED,
                      new EventHandler<KeyEvent>() {
                        // An event filter on the scene sees the key press before the focused
                        // control does. KeyCodeCombination requires the modifiers it does not name
                        // to be up, so Meta+Shift+D does not match.
                        final KeyCombination keyComb =
                            new KeyCodeCombination(KeyCode.D, KeyCombination.META_DOWN);

                        public void handle(KeyEvent ke) {
                          if (keyComb.match(ke)) {
                            // Each match flips diagnosticState: turning it on names, enables and
                            // selects the Diagnostics tab, and turning it off blanks and disables
                            // it again.
                            if (CoraContext.diagnosticState) {
                              CoraContext.diagnosticState = false;
                              CoraContext.diagnosticsTab.setText("");
                              CoraContext.diagnosticsTab.setDisable(true);
                              // Hiding the tab moves the selection to the first tab so the
                              // now-disabled Diagnostics tab is not left showing.
                              CoraContext.searchTabPane.getSelectionModel().select(0);
                            } else {
                              CoraContext.diagnosticState = true;
                              CoraContext.diagnosticsTab.setText("Diagnostics");
                              CoraContext.diagnosticsTab.setDisable(false);

                              if (CoraContext.searchTabPane == null)
                                LogUtil.error("searchTabPane is null.");
                              if (CoraContext.searchTabPane.getSelectionModel() == null)
                                LogUtil.error("searchTabPane.getSelectionModel() is null.");
                              if (CoraContext.diagnosticsTab == null)
                                LogUtil.error("CoraContext.diagnosticsTab is null.");
                              CoraContext.searchTabPane
                                  .getSelectionModel()
                                  .select(CoraContext.diagnosticsTab);
                            }
                            ke.consume(); // <-- stops passing the event to next node
                          }
                        }
                      });
              CoraContext.primaryStage
                  .getScene()
                  .addEventFilter(
                      KeyEvent.KEY_PRESSED,
                      new EventHandler<KeyEvent>() {
                        // The same toggle on Ctrl+D, for keyboards without a Meta key. Neither
                        // filter matches a press holding both Meta and Ctrl, because each requires
                        // the other modifier to be up.
                        final KeyCombination keyComb =
                            new KeyCodeCombination(KeyCode.D, KeyCombination.CONTROL_DOWN);

                        public void handle(KeyEvent ke) {
                          if (keyComb.match(ke)) {
                            if (CoraContext.diagnosticState) {
                              CoraContext.diagnosticState = false;
                              CoraContext.diagnosticsTab.setText("");
                              CoraContext.diagnosticsTab.setDisable(true);
                              CoraContext.searchTabPane.getSelectionModel().select(0);
                            } else {
                              CoraContext.diagnosticState = true;
                              CoraContext.diagnosticsTab.setText("Diagnostics");
                              CoraContext.diagnosticsTab.setDisable(false);

                              CoraContext.searchTabPane
                                  .getSelectionModel()
                                  .select(CoraContext.diagnosticsTab);
                            }
                            ke.consume(); // <-- stops passing the event to next node
                          }
                        }
                      });
            }
          });

      // The default charset is logged because the next lines depend on it: getBytes() encodes with
      // that charset before the bytes are decoded as UTF-8.
      LogUtil.info("Default Charset: " + Charset.defaultCharset());
      // A sample string goes through default-charset bytes and UTF-8 decoding; fixer then replaces
      // its two-character sequence with a single character, and the before and after forms are
      // logged side by side.
      String temp2 = new String("kryptow\u00e3\u00a4hrungen".getBytes(), StandardCharsets.UTF_8);
      Pattern fixer = Pattern.compile("\u00e3\u00a4");
      String temp3 = fixer.matcher(temp2).replaceAll("\u00e4");
      LogUtil.info("Fixer: " + temp2 + " -> " + temp3);

      // The logged time is in seconds; for example, 2350 ms between bench1 and bench2 logs 2.35.
      LogUtil.debug("BENCHMARK: MainController initialize(): " + ((bench2 - bench1) / 1000.0));
    } catch (Exception x) {
      // Any exception above ends initialize at that step, so the controls, listeners and startup
      // tasks that come after it are left unset, and the error is only logged.
      LogUtil.error("MainController", x);
    }
  }
}
