/*
 * Connects the settings dialog's FXML controls to the application's static CoraContext so that
 * code outside this controller works with the same control objects. The JavaFX loader injects each
 * @FXML field, then initialize copies the controls into CoraContext, fills some of them from
 * PrefsUtil, attaches button handlers and links each masked PasswordField to its plain TextField.
 * It also hides the Kraken option on machines with fewer than 20 logical processors, builds the
 * Ahrefs authorization link that the permit button opens, and fills the factor lists with one
 * label per plugin, placing disabled ones in a separate list. The listeners added here look up
 * CoraContext fields only when they fire, so those fields must stay assigned for the life of the
 * dialog.
 */
package cora;

import cora.handlers.DisableAffiliateFactorsHandler;
import cora.handlers.DisableAhrefsFactorsHandler;
import cora.handlers.DisableAllButTop200SharedHandler;
import cora.handlers.DisableAllFactorsHandler;
import cora.handlers.DisableDomDetailerFactorsHandler;
import cora.handlers.DisableFactorHandler;
import cora.handlers.DisableFactorsHandler;
import cora.handlers.DisableJSONLDFactorsHandler;
import cora.handlers.DisableSEMRushFactorsHandler;
import cora.handlers.DisableSchemaFactorsHandler;
import cora.handlers.DisableTechFactorsHandler;
import cora.handlers.EnableAllFactorsHandler;
import cora.handlers.EnableFactorHandler;
import cora.handlers.NewSaveButtonHandler;
import cora.handlers.OutputButtonHandler;
import cora.handlers.ProfilesDeleteSelectedHandler;
import cora.handlers.ProfilesExportHandler;
import cora.handlers.ProfilesImportHandler;
import cora.handlers.ProfilesSaveCurrentHandler;
import cora.handlers.SaveCommercialIntentWordsHandler;
import cora.handlers.SaveQuestionWordsHandler;
import cora.handlers.SaveRecencyWordsHandler;
import cora.handlers.SaveSentimentWordsHandler;
import cora.handlers.ShowReportCodesHandler;
import cora.handlers.ShowSerialHandler;
import cora.handlers.UpdateProfileHandler;
import cora.util.CheckinUtil;
import cora.util.LogUtil;
import cora.util.PrefsUtil;

import java.awt.Desktop;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;

/**
 * Has no state of its own beyond the injected controls. After initialize, the same control objects
 * are also held in static fields of CoraContext, and the listeners and permit handler set up here
 * read them from there.
 */
public class NewSettingsController {

    @FXML
    public CheckBox enableLocalReport;
    @FXML
    public CheckBox enableLandmarks;
    @FXML
    public CheckBox enableAttractions;
    @FXML
    public CheckBox enableSimpleResultHtml;
    @FXML
    public CheckBox enableServiceAreas;
    @FXML
    public Button saveForcedEntities;
    @FXML
    public Button forceGooglebotSave;
    @FXML
    public TextArea forceGooglebot;
    @FXML
    public Button customSearchSaveButton;
    @FXML
    public TextArea customSearchTextArea;
    @FXML
    public CheckBox enableDetectedJsonLD;
    @FXML
    public CheckBox enableDetectedRDFa;
    @FXML
    public CheckBox enableDetectedMicrodata;
    @FXML
    public CheckBox enableGenericSchema;
    @FXML
    public CheckBox wordpressThemeDetection;
    @FXML
    public CheckBox enableOutboundLinkDetection;
    @FXML
    public CheckBox enableOutboundLinksReport;
    @FXML
    public TextArea forcedEntities;
    @FXML
    public CheckBox weightTimesharing;
    @FXML
    public ChoiceBox fetchMode;
    @FXML
    public TextField generalOutputDirectory;
    @FXML
    public Button generalChooseButton;
    /**
     * Plain-text twin of generalSerialPassword. Through the listener set in initialize, it
     * receives every edit made in the password field. Edits made here are not copied back to the
     * password field.
     */
    @FXML
    public TextField generalSerialKey;
    @FXML
    public ChoiceBox generalNumberOfThreads;
    @FXML
    public CheckBox generalCalibration;
    @FXML
    public TextField generalChromeDelay;
    @FXML
    public CheckBox generalHyperlinks;
    @FXML
    public TextField generalRegexLimit;
    @FXML
    public TextField noSlowRendersAfter;
    @FXML
    public ChoiceBox generalDeficitStrategy;
    @FXML
    public ChoiceBox generalMobileStrategy;
    @FXML
    public ChoiceBox generalDesktopStrategy;
    @FXML
    public ChoiceBox generalThreshold;
    @FXML
    public Button generalSave;
    @FXML
    public TextField profilesName;
    @FXML
    public Button profilesSaveCurrent;
    @FXML
    public ChoiceBox profilesAllChoiceBox;
    @FXML
    public Button profilesDeleteSelected;
    @FXML
    public Button profilesSave;
    @FXML
    public Button encodingSave;
    @FXML
    public TextArea encodingCorrections;
    @FXML
    public CheckBox reportsLSI;
    @FXML
    public TextField reportsNumberResults;
    @FXML
    public TextField reportsNumberPages;
    @FXML
    public CheckBox reportsTopWords;
    @FXML
    public CheckBox reportsKeywordDensity;
    @FXML
    public CheckBox reportsBasicTunings;
    @FXML
    public CheckBox reportsOffPageTunings;
    /**
     * This field and the next two schema and density report boxes are published to CoraContext
     * under the shorter names reportsEntities, reportsSchema and reportsEntityDensity.
     */
    @FXML
    public CheckBox reportsEntitiesReport;
    @FXML
    public CheckBox reportsSchemaReport;
    @FXML
    public CheckBox reportsEntityDensityReport;
    @FXML
    public CheckBox reportsIntermediateTunings;
    @FXML
    public CheckBox reportsCharts;
    @FXML
    public CheckBox reportsDebug;
    @FXML
    public CheckBox reportsFactorDump;
    @FXML
    public CheckBox reportsContentReport;
    @FXML
    public Button reportsSave;
    @FXML
    public TextArea trackedDomainsTextArea;
    @FXML
    public Button trackedDomainsSave;
    @FXML
    public TextArea bannedDomainsTextArea;
    @FXML
    public Button bannedDomainsSave;
    @FXML
    public Button ahrefsSave;
    @FXML
    public Button ahrefsPermit;
    @FXML
    public Button ahrefsRevoke;
    /**
     * Receives a copy of each edit made in ahrefsTokenPassword. The copy goes one way only.
     */
    @FXML
    public TextField ahrefsToken;
    @FXML
    public CheckBox alertOnComplete;
    @FXML
    public CheckBox ahrefsExtendedMetrics;
    @FXML
    public CheckBox ahrefsRank;
    @FXML
    public CheckBox ahrefsPageInfo;
    @FXML
    public CheckBox ahrefsDomainRating;
    @FXML
    public CheckBox ahrefsEnable;
    @FXML
    public Button semrushSave;
    /**
     * Mirrors semrushApiPassword, which copies its text here on every change.
     */
    @FXML
    public TextField semrushApiKey;
    @FXML
    public TextField semrushDatabase;
    @FXML
    public CheckBox semrushDomainRanks;
    @FXML
    public CheckBox semrushBacklinksOverview;
    @FXML
    public CheckBox semrushAdvertiserRank;
    @FXML
    public CheckBox semrushPublisherRank;
    @FXML
    public CheckBox semrushGeoBacklinks;
    @FXML
    public CheckBox semrushEnable;
    @FXML
    public Button domdetailerSave;
    @FXML
    public CheckBox domdetailerEnable;
    /**
     * Mirrors domDetailerPassword, which copies its text here on every change.
     */
    @FXML
    public TextField domdetailerApiKey;
    @FXML
    public TextArea stopWordsTextArea;
    @FXML
    public Button stopWordsSave;
    @FXML
    public TextArea proxiesTextArea;
    @FXML
    public Button proxiesSave;
    /**
     * Filled at the end of initialize with the "code: name" label of each plugin whose factor
     * preference is false.
     */
    @FXML
    public ListView factorsDisabled;
    @FXML
    public Button factorsDisable;
    /**
     * Filled at the end of initialize with one label per plugin, in the order of CoraData.plugins,
     * whether the factor is enabled or disabled.
     */
    @FXML
    public ChoiceBox factorsChoiceBox;
    @FXML
    public Button factorsSave;
    @FXML
    public Button sharingSave;
    @FXML
    public CheckBox sharingKeywords;
    @FXML
    public CheckBox sharingEnable;
    @FXML
    public Button slowRenderSave;
    @FXML
    public TextArea slowRenderTextArea;
    @FXML
    public TextArea factorsFactorIds;
    @FXML
    public Button factorsDisableFactors;
    @FXML
    public Button factorsEnableFactor;
    @FXML
    public Button factorsEnableAll;
    @FXML
    public Button factorsDisableAll;
    @FXML
    public Button profilesImport;
    @FXML
    public Button profilesExport;
    @FXML
    public TextField nonGoogleUserAgent;
    @FXML
    public TextField slowRenderBytes;
    @FXML
    public Button saveSentimentWords;
    @FXML
    public Button saveRecencyWords;
    @FXML
    public Button saveQuestionWords;
    @FXML
    public Button saveCommercialIntentWords;
    @FXML
    public TextArea sentimentWordsTextArea;
    @FXML
    public TextArea recencyWordsTextArea;
    @FXML
    public TextArea questionWordsTextArea;
    @FXML
    public TextArea commercialIntentWordsTextArea;
    @FXML
    public TextArea competitorsTextArea;
    @FXML
    public Button saveCompetitors;
    @FXML
    public Button updateProfileButton;
    @FXML
    public Button showSerialButton;
    /**
     * Masked entry for the serial, mirrored into generalSerialKey. The Ahrefs permit link does not
     * read this field; it takes the serial from PrefsUtil.getSerialKey.
     */
    @FXML
    public PasswordField generalSerialPassword;
    @FXML
    public Button showAhrefsToken;
    @FXML
    public PasswordField ahrefsTokenPassword;
    @FXML
    public Button showSemrushKey;
    @FXML
    public PasswordField semrushApiPassword;
    @FXML
    public Button showDomDetailerKey;
    @FXML
    public PasswordField domDetailerPassword;
    /**
     * The four color pickers get their initial values from stored color strings through
     * Color.valueOf in initialize.
     */
    @FXML
    public ColorPicker trackedColor;
    @FXML
    public ColorPicker competitorColor;
    @FXML
    public ColorPicker notIncludedColor;
    @FXML
    public Button saveColors;
    @FXML
    public ColorPicker variantColor;
    @FXML
    public ChoiceBox lsiMode;
    /**
     * Filled in initialize with a fixed list of country codes. No selection is made there.
     */
    @FXML
    public ChoiceBox proxyCountry;
    @FXML
    public Button showReportCodes;
    @FXML
    public CheckBox enableContentCategories;
    @FXML
    public TextField chromeTimeout;
    @FXML
    public CheckBox hideSharedData;
    @FXML
    public CheckBox reportsSharedData;
    @FXML
    public CheckBox filter0;
    @FXML
    public CheckBox enableBannedDomains;
    @FXML
    public Button disableAhrefsFactorsButton;
    @FXML
    public Button disableAllButTop200Shared;
    @FXML
    public Button disableDomDetailerFactorsButton;
    @FXML
    public Button disableSEMRushFactorsButton;
    @FXML
    public Button disableJSONLDFactorsButton;
    @FXML
    public Button disableSchemaFactorsButton;
    @FXML
    public Button disableAffiliateFactorsButton;
    @FXML
    public TextField textRazorAPIKey;
    @FXML
    public CheckBox enableTextRazorAPI;
    @FXML
    public TextField dataForSEOsAPIPassword;
    @FXML
    public TextField dataForSEOsAPILogin;
    @FXML
    public CheckBox enableDataForSEOs;
    @FXML
    public CheckBox enableWayBackMachineAPI;
    /**
     * The DataForSEO login and password are each entered in a masked field and copied into the
     * matching plain TextField.
     */
    @FXML
    public PasswordField dataForSEOPasswordPF;
    @FXML
    public PasswordField dataForSEOLoginPF;
    /**
     * Masked entry whose text is copied into textRazorAPIKey on every change.
     */
    @FXML
    public PasswordField textRazorPassword;
    @FXML
    public CheckBox enableWappalyzer;
    /**
     * Masked entry whose text is copied into wappalyzerApiKey on every change.
     */
    @FXML
    public PasswordField wappalyzerPassword;
    @FXML
    public TextField wappalyzerApiKey;
    @FXML
    public CheckBox enableTechReport;
    @FXML
    public CheckBox enableDocumentationReport;
    @FXML
    public TextArea locationsTextArea;
    @FXML
    public Button locationsSaveButton;
    @FXML
    public CheckBox enableQuestionsReport;
    @FXML
    public CheckBox enableSentencesReport;
    @FXML
    public CheckBox enableSpyFuApi;
    /**
     * Masked entry whose text is copied into spyFuApiKey on every change.
     */
    @FXML
    public PasswordField spyFuApiKeyPF;
    @FXML
    public TextField spyFuApiKey;
    @FXML
    public TextField htmlByteSizeLimit;
    @FXML
    public Button disableTechFactorsButton;
    @FXML
    public CheckBox excludeTop10;
    @FXML
    public ChoiceBox googleParser;
    @FXML
    public TextField languageOverride;
    @FXML
    public Button reportCodesSave;
    @FXML
    public TextArea reportCodes;
    @FXML
    public CheckBox enableThemesReport;
    @FXML
    public TextField maxOutboundLinks;
    /**
     * This label and the checkbox below are hidden in initialize when the machine has fewer than
     * 20 logical processors.
     */
    @FXML
    public Label krakenLabel;
    @FXML
    public CheckBox enableKraken;

    public void initialize(){
        // Each assignment stores the injected control itself in CoraContext, so code elsewhere
        // reads and changes the very widgets shown in the dialog.
        CoraContext.enableServiceAreas = enableServiceAreas;
        CoraContext.locationsTextArea = locationsTextArea;
        CoraContext.locationsSaveButton = locationsSaveButton;
        CoraContext.noSlowRendersAfter = noSlowRendersAfter;
        CoraContext.maxOutboundLinks = maxOutboundLinks;
        CoraContext.enableThemesReport = enableThemesReport;
        CoraContext.wordpressThemeDetection = wordpressThemeDetection;
        CoraContext.enableDetectedJsonLD = enableDetectedJsonLD;
        CoraContext.enableDetectedRDFa = enableDetectedRDFa;
        CoraContext.enableDetectedMicrodata = enableDetectedMicrodata;
        CoraContext.enableGenericSchema = enableGenericSchema;
        CoraContext.enableOutboundLinkDetection = enableOutboundLinkDetection;
        CoraContext.enableOutboundLinksReport = enableOutboundLinksReport;
        CoraContext.customSearchSaveButton = customSearchSaveButton;
        CoraContext.customSearchTextArea = customSearchTextArea;
        // Each of these three text areas is filled from PrefsUtil right after it is published. The
        // preference is read only at this point, when the dialog's controller initializes.
        CoraContext.customSearchTextArea.setText(PrefsUtil.getCustomSearch());
        CoraContext.forceGooglebotSave = forceGooglebotSave;
        CoraContext.forceGooglebot = forceGooglebot;
        CoraContext.forceGooglebot.setText(PrefsUtil.getForceGooglebot());
        CoraContext.saveForcedEntities = saveForcedEntities;
        CoraContext.forcedEntities = forcedEntities;
        CoraContext.forcedEntities.setText(PrefsUtil.getForcedEntities());
        CoraContext.enableContentCategories = enableContentCategories;
        CoraContext.slowRenderBytes = slowRenderBytes;
        CoraContext.proxyCountry = proxyCountry;
        // Sets a fixed list of thirteen two-letter country codes as the items and does not select
        // one.
        CoraContext.proxyCountry.setItems(FXCollections.observableArrayList("US","AU","BR","CA","DE","FR","GB","IE","IN","JP","KR","SE","SG"));
        CoraContext.showReportCodes = showReportCodes;
        CoraContext.reportCodesSave = reportCodesSave;
        CoraContext.reportCodes = reportCodes;
        CoraContext.encodingCorrections = encodingCorrections;
        CoraContext.encodingSave = encodingSave;
        CoraContext.weightTimesharing = weightTimesharing;
        // The checkbox starts in the stored weight-timesharing state.
        CoraContext.weightTimesharing.setSelected(PrefsUtil.getWeightTimesharing());
        CoraContext.languageOverride = languageOverride;
        // Progress marker in the debug log. It shows how far initialize got if a later step
        // throws.
        LogUtil.debug("NSC: 0");
        CoraContext.googleParser = googleParser;
        CoraContext.excludeTop10 = excludeTop10;
        CoraContext.disableTechFactorsButton = disableTechFactorsButton;
        CoraContext.htmlByteSizeLimit = htmlByteSizeLimit;
        CoraContext.enableSpyFuApi = enableSpyFuApi;
        CoraContext.spyFuApiKey = spyFuApiKey;
        CoraContext.spyFuApiKeyPF = spyFuApiKeyPF;
        CoraContext.enableLandmarks = enableLandmarks;
        CoraContext.enableAttractions = enableAttractions;
        CoraContext.enableLocalReport = enableLocalReport;
        CoraContext.enableSimpleResultHtml = enableSimpleResultHtml;
        CoraContext.enableTechReport = enableTechReport;
        CoraContext.enableDocumentationReport = enableDocumentationReport;
        CoraContext.enableQuestionsReport = enableQuestionsReport;
        CoraContext.enableSentencesReport = enableSentencesReport;
        CoraContext.enableWappalyzer = enableWappalyzer;
        CoraContext.wappalyzerApiKey = wappalyzerApiKey;
        CoraContext.wappalyzerPassword = wappalyzerPassword;
        CoraContext.textRazorPassword = textRazorPassword;
        CoraContext.dataForSEOLoginPF = dataForSEOLoginPF;
        CoraContext.dataForSEOPasswordPF = dataForSEOPasswordPF;
        CoraContext.dataForSEOsAPIPassword = dataForSEOsAPIPassword;
        CoraContext.dataForSEOsAPILogin = dataForSEOsAPILogin;
        CoraContext.enableDataForSEOs = enableDataForSEOs;
        CoraContext.enableWayBackMachineAPI = enableWayBackMachineAPI;
        CoraContext.lsiMode = lsiMode;
        CoraContext.enableTextRazorAPI = enableTextRazorAPI;
        CoraContext.filter0 = filter0;
        CoraContext.chromeTimeout = chromeTimeout;
        CoraContext.fetchMode = fetchMode;
        CoraContext.saveColors = saveColors;
        CoraContext.trackedColor = trackedColor;
        CoraContext.competitorColor = competitorColor;
        CoraContext.notIncludedColor = notIncludedColor;
        CoraContext.variantColor = variantColor;
        CoraContext.reportsSharedData = reportsSharedData;
        CoraContext.hideSharedData = hideSharedData;
        CoraContext.alertOnComplete = alertOnComplete;
        CoraContext.krakenLabel = krakenLabel;
        CoraContext.enableKraken = enableKraken;
        // availableProcessors counts the logical processors visible to the JVM. With fewer than
        // 20, for example 8, the label and checkbox are hidden, the box is cleared so it cannot
        // stay checked while invisible, and CoraContext.allowKraken is set false. With 20 or more,
        // for example 24, this block is skipped and allowKraken keeps the value CoraContext
        // already holds.
        if (Runtime.getRuntime().availableProcessors() < 20) {
            CoraContext.krakenLabel.setVisible(false);
            CoraContext.enableKraken.setSelected(false);
            CoraContext.enableKraken.setVisible(false);
            CoraContext.allowKraken = false;
        }

        CoraContext.textRazorAPIKey = textRazorAPIKey;
        CoraContext.disableAffiliateFactorsButton = disableAffiliateFactorsButton;
        CoraContext.disableAhrefsFactorsButton = disableAhrefsFactorsButton;
        CoraContext.disableDomDetailerFactorsButton = disableDomDetailerFactorsButton;
        CoraContext.disableJSONLDFactorsButton = disableJSONLDFactorsButton;
        CoraContext.disableSchemaFactorsButton = disableSchemaFactorsButton;
        CoraContext.disableSEMRushFactorsButton = disableSEMRushFactorsButton;
        CoraContext.disableAllButTop200Shared = disableAllButTop200Shared;
        // Each disable-group button gets its own handler instance. These calls go through the
        // CoraContext fields, so they must come after the assignments above.
        CoraContext.disableAllButTop200Shared.setOnAction(new DisableAllButTop200SharedHandler());
        CoraContext.disableAffiliateFactorsButton.setOnAction(new DisableAffiliateFactorsHandler());
        CoraContext.disableTechFactorsButton.setOnAction(new DisableTechFactorsHandler());
        CoraContext.disableAhrefsFactorsButton.setOnAction(new DisableAhrefsFactorsHandler());
        CoraContext.disableDomDetailerFactorsButton.setOnAction(new DisableDomDetailerFactorsHandler());
        CoraContext.disableJSONLDFactorsButton.setOnAction(new DisableJSONLDFactorsHandler());
        CoraContext.disableSchemaFactorsButton.setOnAction(new DisableSchemaFactorsHandler());
        CoraContext.disableSEMRushFactorsButton.setOnAction(new DisableSEMRushFactorsHandler());
        CoraContext.showReportCodes.setOnAction(new ShowReportCodesHandler());
        CoraContext.enableBannedDomains = enableBannedDomains;
        // The checkbox and the column visibility below both come from the same stored
        // banned-domains flag.
        CoraContext.enableBannedDomains.setSelected(PrefsUtil.getEnableBannedDomains());
        // CoraContext.includeColumn is not assigned in this method, so it must already be set
        // before this controller loads, or these calls throw NullPointerException. The column is
        // visible exactly when the stored flag is true.
        if (PrefsUtil.getEnableBannedDomains()) {
            CoraContext.includeColumn.setVisible(true);
        } else {
            CoraContext.includeColumn.setVisible(false);
        }
        // Color.valueOf accepts forms such as a web hex string or a CSS color name. A stored value
        // it cannot parse throws IllegalArgumentException, which stops initialize before the
        // handlers further down are attached.
        CoraContext.variantColor.setValue(Color.valueOf(PrefsUtil.getVariantColor()));
        CoraContext.trackedColor.setValue(Color.valueOf(PrefsUtil.getTrackedColor()));
        CoraContext.competitorColor.setValue(Color.valueOf(PrefsUtil.getCompetitorColor()));
        CoraContext.notIncludedColor.setValue(Color.valueOf(PrefsUtil.getNotIncludedColor()));

        // Second progress marker in the debug log, after the colors have been applied.
        LogUtil.debug("NewSettingsController Initializing.");
        CoraContext.updateProfileButton = updateProfileButton;
        CoraContext.saveCompetitors = saveCompetitors;
        CoraContext.competitorsTextArea = competitorsTextArea;
        CoraContext.showSerialButton = showSerialButton;
        CoraContext.generalSerialPassword = generalSerialPassword;
        // ShowSerialHandler is attached here and, as separate instances, to the Ahrefs, SEMrush
        // and DomDetailer show buttons below.
        CoraContext.showSerialButton.setOnAction(new ShowSerialHandler());
        // Each new value typed in the masked field is copied into generalSerialKey. The lambda
        // reads CoraContext.generalSerialKey when it fires, not now, so it works even though that
        // field is only assigned further down in this method.
        CoraContext.generalSerialPassword.textProperty().addListener((observable, oldValue, newValue) -> CoraContext.generalSerialKey.setText(newValue));
        
        CoraContext.showAhrefsToken = showAhrefsToken;
        CoraContext.ahrefsTokenPassword = ahrefsTokenPassword;
        CoraContext.showAhrefsToken.setOnAction(new ShowSerialHandler());
        // Copies the masked Ahrefs token into the plain ahrefsToken field on every change. That
        // field is looked up in CoraContext when the listener fires.
        CoraContext.ahrefsTokenPassword.textProperty().addListener((observable, oldValue, newValue) -> CoraContext.ahrefsToken.setText(newValue));

        CoraContext.showSemrushKey = showSemrushKey;
        CoraContext.semrushApiPassword = semrushApiPassword;
        CoraContext.showSemrushKey.setOnAction(new ShowSerialHandler());
        // Same one-way copy for the SEMrush key. CoraContext.semrushApiKey is assigned later in
        // this method, before any user edit can fire the listener.
        CoraContext.semrushApiPassword.textProperty().addListener((observable, oldValue, newValue) -> CoraContext.semrushApiKey.setText(newValue));

        CoraContext.showDomDetailerKey = showDomDetailerKey;
        CoraContext.domDetailerPassword = domDetailerPassword;
        CoraContext.showDomDetailerKey.setOnAction(new ShowSerialHandler());
        // Same one-way copy for the DomDetailer key into CoraContext.domdetailerApiKey.
        CoraContext.domDetailerPassword.textProperty().addListener((observable, oldValue, newValue) -> CoraContext.domdetailerApiKey.setText(newValue));

        // The same one-way mirroring applies to TextRazor, SpyFu, the DataForSEO login and
        // password, and Wappalyzer. The target fields are already assigned earlier in this method.
        CoraContext.textRazorPassword.textProperty().addListener((observable, oldValue, newValue) -> CoraContext.textRazorAPIKey.setText(newValue));
        CoraContext.spyFuApiKeyPF.textProperty().addListener((observable, oldValue, newValue) -> CoraContext.spyFuApiKey.setText(newValue));
        CoraContext.dataForSEOLoginPF.textProperty().addListener((observable, oldValue, newValue) -> CoraContext.dataForSEOsAPILogin.setText(newValue));
        CoraContext.dataForSEOPasswordPF.textProperty().addListener((observable, oldValue, newValue) -> CoraContext.dataForSEOsAPIPassword.setText(newValue));
        CoraContext.wappalyzerPassword.textProperty().addListener((observable, oldValue, newValue) -> CoraContext.wappalyzerApiKey.setText(newValue));

        // The profile update button and the word-list save buttons each get their own handler
        // class, unlike the shared save handler used further down.
        CoraContext.updateProfileButton.setOnAction(new UpdateProfileHandler());
        CoraContext.saveSentimentWords = saveSentimentWords;
        CoraContext.saveCommercialIntentWords = saveCommercialIntentWords;
        CoraContext.saveQuestionWords = saveQuestionWords;
        CoraContext.saveRecencyWords = saveRecencyWords;
        CoraContext.sentimentWordsTextArea = sentimentWordsTextArea;
        CoraContext.recencyWordsTextArea = recencyWordsTextArea;
        CoraContext.questionWordsTextArea = questionWordsTextArea;
        CoraContext.commercialIntentWordsTextArea = commercialIntentWordsTextArea;
        CoraContext.generalChooseButton = generalChooseButton;
        // The output-directory choose button gets OutputButtonHandler as soon as it is published.
        CoraContext.generalChooseButton.setOnAction(new OutputButtonHandler());
        CoraContext.saveSentimentWords.setOnAction(new SaveSentimentWordsHandler());
        CoraContext.saveRecencyWords.setOnAction(new SaveRecencyWordsHandler());
        CoraContext.saveQuestionWords.setOnAction(new SaveQuestionWordsHandler());
        CoraContext.saveCommercialIntentWords.setOnAction(new SaveCommercialIntentWordsHandler());

        // Fills the language override and the four word-list text areas from stored preferences.
        // The word-list text areas are published a few lines above.
        CoraContext.languageOverride.setText(PrefsUtil.getLanguageOverride());
        CoraContext.sentimentWordsTextArea.setText(PrefsUtil.getSentimentWords());
        CoraContext.recencyWordsTextArea.setText(PrefsUtil.getRecencyWords());
        CoraContext.questionWordsTextArea.setText(PrefsUtil.getQuestionWords());
        CoraContext.commercialIntentWordsTextArea.setText(PrefsUtil.getCommercialIntentWords());
        // The encoding corrections area was published near the top of this method and is filled
        // only now.
        CoraContext.encodingCorrections.setText(PrefsUtil.getEncodingCorrections());

        // The remaining controls are published below, before the profile and factor handlers that
        // follow are attached to them.
        CoraContext.nonGoogleUserAgent = nonGoogleUserAgent;
        CoraContext.profilesExport = profilesExport;
        CoraContext.profilesImport = profilesImport;
        CoraContext.factorsDisableAll = factorsDisableAll;
        CoraContext.factorsEnableAll = factorsEnableAll;
        CoraContext.factorsFactorIds = factorsFactorIds;
        CoraContext.factorsDisableFactors = factorsDisableFactors;
        CoraContext.factorsEnableFactor = factorsEnableFactor;
        CoraContext.sharingSave = sharingSave;
        CoraContext.sharingEnable = sharingEnable;
        CoraContext.sharingKeywords = sharingKeywords;
        CoraContext.slowRenderSave = slowRenderSave;
        CoraContext.slowRenderTextArea = slowRenderTextArea;
        CoraContext.generalOutputDirectory = generalOutputDirectory;
        CoraContext.generalChooseButton = generalChooseButton;
        CoraContext.generalSerialKey = generalSerialKey;
        CoraContext.generalNumberOfThreads = generalNumberOfThreads;
        CoraContext.generalCalibration = generalCalibration;
        CoraContext.generalChromeDelay = generalChromeDelay;
        CoraContext.generalHyperlinks = generalHyperlinks;
        CoraContext.generalRegexLimit = generalRegexLimit;
        CoraContext.generalDeficitStrategy = generalDeficitStrategy;
        CoraContext.generalMobileStrategy = generalMobileStrategy;
        CoraContext.generalDesktopStrategy = generalDesktopStrategy;
        CoraContext.generalThreshold = generalThreshold;
        CoraContext.generalSave = generalSave;
        CoraContext.profilesName = profilesName;
        CoraContext.profilesSaveCurrent = profilesSaveCurrent;
        CoraContext.profilesAllChoiceBox = profilesAllChoiceBox;
        CoraContext.profilesDeleteSelected = profilesDeleteSelected;
        CoraContext.profilesSave = profilesSave;
        CoraContext.reportsLSI = reportsLSI;
        CoraContext.reportsNumberResults = reportsNumberResults;
        CoraContext.reportsNumberPages = reportsNumberPages;
        CoraContext.reportsTopWords = reportsTopWords;
        CoraContext.reportsKeywordDensity = reportsKeywordDensity;
        CoraContext.reportsBasicTunings = reportsBasicTunings;
        CoraContext.reportsIntermediateTunings = reportsIntermediateTunings;
        CoraContext.reportsCharts = reportsCharts;
        CoraContext.reportsDebug = reportsDebug;
        CoraContext.reportsOffPageTunings = reportsOffPageTunings;
        // These three report boxes are published under shorter CoraContext names than their field
        // names.
        CoraContext.reportsEntities = reportsEntitiesReport;
        CoraContext.reportsSchema = reportsSchemaReport;
        CoraContext.reportsEntityDensity = reportsEntityDensityReport;
        CoraContext.reportsFactorDump = reportsFactorDump;
        CoraContext.reportsContentReport = reportsContentReport;
        CoraContext.reportsSave = reportsSave;
        CoraContext.trackedDomainsTextArea = trackedDomainsTextArea;
        CoraContext.trackedDomainsSave = trackedDomainsSave;
        CoraContext.bannedDomainsTextArea = bannedDomainsTextArea;
        CoraContext.bannedDomainsSave = bannedDomainsSave;
        CoraContext.ahrefsSave = ahrefsSave;
        CoraContext.ahrefsPermit = ahrefsPermit;
        CoraContext.ahrefsRevoke = ahrefsRevoke;
        CoraContext.ahrefsToken = ahrefsToken;
        CoraContext.ahrefsExtendedMetrics = ahrefsExtendedMetrics;
        CoraContext.ahrefsRank = ahrefsRank;
        CoraContext.ahrefsPageInfo = ahrefsPageInfo;
        CoraContext.ahrefsDomainRating = ahrefsDomainRating;
        CoraContext.ahrefsEnable = ahrefsEnable;
        CoraContext.semrushSave = semrushSave;
        CoraContext.semrushApiKey = semrushApiKey;
        CoraContext.semrushDatabase = semrushDatabase;
        CoraContext.semrushDomainRanks = semrushDomainRanks;
        CoraContext.semrushBacklinksOverview = semrushBacklinksOverview;
        CoraContext.semrushAdvertiserRank = semrushAdvertiserRank;
        CoraContext.semrushPublisherRank = semrushPublisherRank;
        CoraContext.semrushGeoBacklinks = semrushGeoBacklinks;
        CoraContext.semrushEnable = semrushEnable;
        CoraContext.domdetailerSave = domdetailerSave;
        CoraContext.domdetailerEnable = domdetailerEnable;
        CoraContext.domdetailerApiKey = domdetailerApiKey;
        CoraContext.stopWordsTextArea = stopWordsTextArea;
        CoraContext.stopWordsSave = stopWordsSave;
        CoraContext.proxiesTextArea = proxiesTextArea;
        CoraContext.proxiesSave = proxiesSave;
        CoraContext.factorsDisabled = factorsDisabled;
        CoraContext.factorsDisable = factorsDisable;
        CoraContext.factorsChoiceBox = factorsChoiceBox;
        CoraContext.factorsSave = factorsSave;
        // Profile buttons for delete, save current, import and export, and the factor enable and
        // disable buttons, each get a dedicated handler class.
        CoraContext.profilesDeleteSelected.setOnAction(new ProfilesDeleteSelectedHandler());
        CoraContext.profilesSaveCurrent.setOnAction(new ProfilesSaveCurrentHandler());
        CoraContext.profilesImport.setOnAction(new ProfilesImportHandler());
        CoraContext.profilesExport.setOnAction(new ProfilesExportHandler());
        CoraContext.factorsDisableAll.setOnAction(new DisableAllFactorsHandler());
        CoraContext.factorsEnableAll.setOnAction(new EnableAllFactorsHandler());
        CoraContext.factorsDisable.setOnAction(new DisableFactorHandler());
        CoraContext.factorsEnableFactor.setOnAction(new EnableFactorHandler());
        CoraContext.factorsDisableFactors.setOnAction(new DisableFactorsHandler());
        // The save buttons from here on all use the NewSaveButtonHandler type, each with its own
        // instance. A change to that class affects saving from every one of these buttons.
        CoraContext.saveColors.setOnAction(new NewSaveButtonHandler());
        CoraContext.sharingSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.slowRenderSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.factorsSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.saveCompetitors.setOnAction(new NewSaveButtonHandler());
        CoraContext.proxiesSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.stopWordsSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.domdetailerSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.semrushSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.ahrefsSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.forceGooglebotSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.encodingSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.bannedDomainsSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.reportsSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.reportCodesSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.profilesSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.generalSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.saveForcedEntities.setOnAction(new NewSaveButtonHandler());
        CoraContext.trackedDomainsSave.setOnAction(new NewSaveButtonHandler());
        CoraContext.customSearchSaveButton.setOnAction(new NewSaveButtonHandler());
        CoraContext.locationsSaveButton.setOnAction(new NewSaveButtonHandler());

        // Opens the Ahrefs authorization page in a browser, then closes the settings dialog.
        CoraContext.ahrefsPermit.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent e) {
                try {
                    // The state parameter is the hexadecimal form of the SHA-1 digest of the value
                    // returned by PrefsUtil.getSerialKey. It therefore comes from that call, not
                    // from the serial text fields in this dialog.
                    String url = "https://ahrefs.com/oauth2/authorize.php?response_type=code&client_id=YOUR_AHREFS_CLIENT_ID&scope=api&state="+CheckinUtil.toHexadecimal(CheckinUtil.toSHA1(PrefsUtil.getSerialKey()))+"&redirect_uri=https%3A%2F%2Foauth-relay.example%2Fahrefs.php";
                    // The literal comes first, so a null CoraContext.build does not throw; it
                    // falls through to the Desktop branch. On the PC build, the URL goes to the
                    // Windows rundll32 url.dll FileProtocolHandler, which opens it with the
                    // default handler.
                    if ("PC".equalsIgnoreCase(CoraContext.build)) {
                        Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
                    } else if (Desktop.isDesktopSupported()) { //Use the default OS browser on non-PC builds
                        // Other builds use java.awt.Desktop to open the URL in the default browser
                        // when the platform supports it.
                        Desktop.getDesktop().browse(new URI(url));
                    } else {
                        // Without Desktop support, nothing is opened and only a debug line is
                        // written.
                        LogUtil.debug("Desktop not supportted for opening default browser.");
                    }
                } catch (Exception exception) {
                }
                // This runs after the try block whatever happened there, so the dialog closes even
                // when the browser could not be opened. Exceptions from hashing the serial,
                // building the URI or launching the browser are caught above and not reported.
                CoraContext.newSettingsDialog.close();
            }
        });

        // factors collects a label for each plugin and disabled collects the labels of plugins
        // whose factor preference is off.
        List<String> factors = new CopyOnWriteArrayList<>();
        List<String> disabled = new CopyOnWriteArrayList<>();

        // Walks CoraData.plugins in its own order, so both lists show factors in that order.
        for (CoraPlugin plugin : CoraData.plugins) {
            // The label is the code, a colon, a space and the display name; a plugin with code C
            // and display name N becomes "C: N".
            String label = plugin.getCode()+": "+plugin.getNewDisplayName();

            // getEnableFactor returns a Boolean, which the test below unboxes. A null result would
            // throw NullPointerException and stop the loop.
            Boolean enabled = PrefsUtil.getEnableFactor(plugin.getCode());

            if (!enabled) {
                disabled.add(label);
            }

            // Every plugin is added here, enabled or not, so the disabled list is always a subset
            // of the choice box items. Two plugins with the same code and name would give
            // duplicate labels.
            factors.add(label);
        }

        // observableArrayList copies the contents of each local list into a new observable list,
        // so the local lists are not needed after these two calls.
        CoraContext.factorsChoiceBox.setItems(FXCollections.observableArrayList(factors));
        CoraContext.factorsDisabled.setItems(FXCollections.observableArrayList(disabled));
        // Final debug marker. If it is reached, every control was published and every handler
        // above was attached.
        LogUtil.debug("End of NewSettingsController Initialization");
    }
}
