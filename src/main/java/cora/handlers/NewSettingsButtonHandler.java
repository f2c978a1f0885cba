/*
 * Builds the settings window from newSettings.fxml and fills it from the stored preferences
 * through two helpers: choice() merges option lists and selects the stored value, and check() maps
 * a nullable Boolean to a check box. After show(), four geometry listeners send every move or
 * resize to keepDims, which acts only for the stage currently held in
 * CoraContext.newSettingsDialog. The load must come before populate, since populate writes into
 * the controls of the view just loaded.
 */
package cora.handlers;

import cora.CoraContext;
import cora.CoraData;
import cora.util.LogUtil;
import cora.util.MyDomainsUtil;
import cora.util.PositionUtil;
import cora.util.PrefsUtil;
import cora.util.ProfileUtil;
import cora.util.ProxyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Opens the settings dialog (Settings button). It builds a new dialog, stores it in
 * CoraContext.newSettingsDialog, fills every control from the preferences so that a save writes
 * them back unchanged, restores the dialog's position and size, and keeps them in the preferences
 * while it is moved. It uses show(), so it returns at once: MainController fires it once at
 * start-up and closes the dialog straight away.
 */
public class NewSettingsButtonHandler implements EventHandler<ActionEvent> {

	@Override
	public void handle(ActionEvent e) {
		try {
			LogUtil.debug("Settings Button Pressed.");

			// Closing the earlier window first keeps a single settings window open; its listeners
			// stay attached, but keepDims ignores them once the field points to the new stage.
			if (CoraContext.newSettingsDialog != null) {
				CoraContext.newSettingsDialog.close();
			}

			// The view is read from the class path on every press, so each window gets fresh
			// controls.
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/cora/newSettings.fxml"));
			Parent root1 = (Parent) fxmlLoader.load();
			CoraContext.newSettingsDialog = new Stage();
			CoraContext.newSettingsDialog.initModality(Modality.WINDOW_MODAL);
			CoraContext.newSettingsDialog.initStyle(StageStyle.UTILITY);
			CoraContext.newSettingsDialog.setTitle("Settings");
			CoraContext.newSettingsDialog.setScene(new Scene(root1));

			// Runs before populate and show(), so the stored geometry is in place before the
			// listeners below could record anything.
			PositionUtil.setSettingsDims(PositionUtil.getSettingsDimsFromPrefs());

			populate();

			// show() returns at once, and the listeners are attached only afterwards, so the
			// placement done while showing is not recorded by them.
			CoraContext.newSettingsDialog.show();

			// Each lambda captures this stage, which keepDims compares with whatever stage
			// CoraContext holds when the event fires.
			Stage dialog = CoraContext.newSettingsDialog;
			dialog.xProperty().addListener((o, a, b) -> keepDims(dialog));
			dialog.yProperty().addListener((o, a, b) -> keepDims(dialog));
			dialog.widthProperty().addListener((o, a, b) -> keepDims(dialog));
			dialog.heightProperty().addListener((o, a, b) -> keepDims(dialog));
		} catch (Exception ex) {
			LogUtil.error("NewSettingsButtonHandler Error: ", ex);
			// Any failure in loading, filling or showing is logged and reported, so no exception
			// leaves handle.
			CoraContext.handleExceptionState();
		}
	}

	/** Saves the geometry of the current settings dialog only, not of one closed since. */
	private static void keepDims(Stage dialog) {
		// Both tests are needed: a replaced stage fails the identity check, and the current one
		// fails isShowing once it is closed.
		if (dialog == CoraContext.newSettingsDialog && dialog.isShowing()) {
			PositionUtil.getSettingsDims();
		}
	}

	/**
	 * Fills the controls that NewSettingsController.initialize leaves as loaded from the view with
	 * the stored preferences and lists. Each control is written back by NewSaveButtonHandler.
	 */
	static void populate() {
		// There are no fixed options for the proxy country, so the box keeps what the view loaded
		// and adds the stored value if it is missing.
		choice(CoraContext.proxyCountry, null, PrefsUtil.getProxyCountry());
		// Deficit strategy offers one fixed option; a stored value with another name is appended
		// and selected rather than lost.
		choice(CoraContext.generalDeficitStrategy, Arrays.asList("Practical Maximum"), PrefsUtil.getDeficitStrategy());
		choice(CoraContext.generalDesktopStrategy, Arrays.asList("Google Match Words", "LSI Match Words", "Search Term Matches"),
				PrefsUtil.getDesktopMatchWordStrategy());
		choice(CoraContext.generalMobileStrategy, Arrays.asList("Desktop Google Match Words", "LSI Match Words", "Search Term Matches"),
				PrefsUtil.getMobileMatchWordStrategy());
		// Numbers are compared as text: a stored threshold of 5 selects "5", and a stored 75 is
		// appended after "50" and selected.
		choice(CoraContext.generalThreshold, numbers(1, 50), String.valueOf(PrefsUtil.getMatchWordThreshold()));
		// The top is at least 64: with 8 processors the list is 1 to 64, and with 80 it is 1 to
		// 82.
		choice(CoraContext.generalNumberOfThreads, numbers(1, Math.max(64, Runtime.getRuntime().availableProcessors() + 2)),
				String.valueOf(PrefsUtil.getNumberOfFactorThreads()));
		// Fetch mode follows the same rule: the single listed mode, plus the stored one if it
		// differs.
		choice(CoraContext.fetchMode, Arrays.asList("HTTP Requests w/ Chrome Retries"), PrefsUtil.getFetchMode());
		// Options from the view come first; these are added only where they are missing.
		choice(CoraContext.lsiMode, Arrays.asList("Competitors Only", "Top 50 Results", "Top 20 Results", "Top 10 Results"),
				PrefsUtil.getLsiMode());
		choice(CoraContext.googleParser, Arrays.asList("Parser 1", "Parser 2", "Parser 3"), PrefsUtil.getGoogleParser());

		CoraContext.locationsTextArea.setText(PrefsUtil.getLocations());
		CoraContext.noSlowRendersAfter.setText(String.valueOf(PrefsUtil.getNoSlowRendersAfter()));
		CoraContext.htmlByteSizeLimit.setText(String.valueOf(PrefsUtil.getHtmlByteSizeLimit()));
		CoraContext.slowRenderBytes.setText(String.valueOf(PrefsUtil.getSlowRenderBytes()));
		CoraContext.generalChromeDelay.setText(String.valueOf(PrefsUtil.getChromeSleepSeconds()));
		CoraContext.generalRegexLimit.setText(String.valueOf(PrefsUtil.getRegexWildcardLimit()));
		CoraContext.generalOutputDirectory.setText(PrefsUtil.getOutputDirectory());
		CoraContext.chromeTimeout.setText(String.valueOf(PrefsUtil.getChromeTimeout()));
		CoraContext.maxOutboundLinks.setText(String.valueOf(PrefsUtil.getMaxOutboundLinks()));
		CoraContext.reportsNumberPages.setText(String.valueOf(PrefsUtil.getLsiPagesPerWord()));
		CoraContext.reportsNumberResults.setText(String.valueOf(PrefsUtil.getLsiTopResults()));
		CoraContext.semrushDatabase.setText(PrefsUtil.getSEMRushDatabase());
		CoraContext.competitorsTextArea.setText(PrefsUtil.getCompetitors());
		CoraContext.reportCodes.setText(PrefsUtil.getReportCodes());
		CoraContext.nonGoogleUserAgent.setText(PrefsUtil.getNonGoogleUserAgent());

		// The key fields mirror their password field, so setting the password field sets both.
		CoraContext.generalSerialPassword.setText(PrefsUtil.getSerialKey());
		CoraContext.ahrefsTokenPassword.setText(PrefsUtil.getAhrefsToken());
		CoraContext.semrushApiPassword.setText(PrefsUtil.getSEMRushAPIKey());
		CoraContext.domDetailerPassword.setText(PrefsUtil.getDomDetailerAPIKey());
		CoraContext.textRazorPassword.setText(PrefsUtil.getTextRazorAPIKey());
		CoraContext.spyFuApiKeyPF.setText(PrefsUtil.getSpyFuAPIKey());
		CoraContext.wappalyzerPassword.setText(PrefsUtil.getWappalyzerAPIKey());
		CoraContext.dataForSEOLoginPF.setText(PrefsUtil.getDataForSEOsAPILogin());
		CoraContext.dataForSEOPasswordPF.setText(PrefsUtil.getDataForSEOsAPIPassword());

		// The list files are reloaded first, so the text areas show what is stored, not lists
		// changed in memory since.
		MyDomainsUtil.loadSlowRenderDomains();
		MyDomainsUtil.loadMyDomains();
		MyDomainsUtil.loadMyBannedDomains();
		MyDomainsUtil.loadMyStopWords();
		ProxyUtil.loadMyProxies();
		// Entries are joined with newlines, one entry a line, the same form the list dialogs edit.
		CoraContext.slowRenderTextArea.setText(String.join("\n", CoraData.slowRenderDomains));
		CoraContext.proxiesTextArea.setText(String.join("\n", CoraContext.myProxies));
		CoraContext.trackedDomainsTextArea.setText(String.join("\n", CoraContext.myDomains));
		CoraContext.bannedDomainsTextArea.setText(String.join("\n", CoraContext.myBannedDomains));
		CoraContext.stopWordsTextArea.setText(String.join("\n", CoraContext.myStopWords));

		// Kraken shows checked only when it is both allowed and enabled; otherwise the box is
		// unchecked, and a save writes that state back.
		check(CoraContext.enableKraken, CoraContext.allowKraken && Boolean.TRUE.equals(PrefsUtil.getEnableKraken()));
		// Every other box follows its stored flag, with an unset flag showing unchecked.
		check(CoraContext.enableContentCategories, PrefsUtil.getEnableContentCategories());
		check(CoraContext.alertOnComplete, PrefsUtil.getBeepOnComplete());
		check(CoraContext.generalCalibration, PrefsUtil.getAutocalibration());
		check(CoraContext.generalHyperlinks, PrefsUtil.getEnableHyperlinks());
		check(CoraContext.filter0, PrefsUtil.getFilter0());
		check(CoraContext.enableWayBackMachineAPI, PrefsUtil.getEnableWayBackMachineAPI());
		check(CoraContext.excludeTop10, PrefsUtil.getExcludeTop10());
		check(CoraContext.enableOutboundLinksReport, PrefsUtil.getEnableOutboundLinksReport());
		check(CoraContext.enableThemesReport, PrefsUtil.getEnableThemesReport());
		check(CoraContext.enableDetectedJsonLD, PrefsUtil.getEnableDetectJsonLD());
		check(CoraContext.enableDetectedRDFa, PrefsUtil.getEnableDetectRDFa());
		check(CoraContext.enableDetectedMicrodata, PrefsUtil.getEnableDetectMicrodata());
		check(CoraContext.enableGenericSchema, PrefsUtil.getEnableGenericSchema());
		check(CoraContext.enableOutboundLinkDetection, PrefsUtil.getEnableOutboundLinksDetection());
		check(CoraContext.wordpressThemeDetection, PrefsUtil.getWordPressThemeDetection());
		check(CoraContext.reportsContentReport, PrefsUtil.getEnableContentReport());
		check(CoraContext.reportsCharts, PrefsUtil.getEnableCharts());
		check(CoraContext.enableLocalReport, PrefsUtil.getEnableLocalReport());
		check(CoraContext.enableLandmarks, PrefsUtil.getEnableLandmarks());
		check(CoraContext.enableAttractions, PrefsUtil.getEnableAttractions());
		check(CoraContext.enableServiceAreas, PrefsUtil.getEnableServiceAreas());
		check(CoraContext.enableSimpleResultHtml, PrefsUtil.getEnableSimpleResultHtml());
		check(CoraContext.reportsKeywordDensity, PrefsUtil.getEnableDensityReport());
		check(CoraContext.reportsIntermediateTunings, PrefsUtil.getEnableIntermediateTuningsReport());
		check(CoraContext.reportsLSI, PrefsUtil.getEnableLSI());
		check(CoraContext.reportsBasicTunings, PrefsUtil.getEnableBasicTuningsReport());
		check(CoraContext.reportsOffPageTunings, PrefsUtil.getOffPageTuningsReport());
		check(CoraContext.reportsEntities, PrefsUtil.getEnableEntitiesReport());
		check(CoraContext.reportsSchema, PrefsUtil.getEnableSchemaReport());
		check(CoraContext.reportsEntityDensity, PrefsUtil.getEnableEntityDensityReport());
		check(CoraContext.reportsTopWords, PrefsUtil.getEnableTopWordsReport());
		check(CoraContext.reportsDebug, PrefsUtil.getEnableDebugReport());
		check(CoraContext.reportsFactorDump, PrefsUtil.getEnableFactorDumpReport());
		check(CoraContext.enableTechReport, PrefsUtil.getEnableTechReport());
		check(CoraContext.enableDocumentationReport, PrefsUtil.getEnableDocumentationReport());
		check(CoraContext.enableQuestionsReport, PrefsUtil.getEnableQuestionsReport());
		check(CoraContext.enableSentencesReport, PrefsUtil.getEnableSentencesReport());
		check(CoraContext.reportsSharedData, PrefsUtil.getEnableSharedDataReport());
		check(CoraContext.hideSharedData, PrefsUtil.getHideSharedData());
		check(CoraContext.ahrefsEnable, PrefsUtil.getEnableAhrefs());
		check(CoraContext.ahrefsDomainRating, PrefsUtil.getAhrefsDomainRating());
		check(CoraContext.ahrefsExtendedMetrics, PrefsUtil.getAhrefsExtendedMetrics());
		check(CoraContext.ahrefsPageInfo, PrefsUtil.getAhrefsPageInfo());
		check(CoraContext.ahrefsRank, PrefsUtil.getAhrefsRank());
		check(CoraContext.enableDataForSEOs, PrefsUtil.getEnableDataForSEOs());
		check(CoraContext.semrushEnable, PrefsUtil.getEnableSemrush());
		check(CoraContext.semrushDomainRanks, PrefsUtil.getSEMRushDomainRanks());
		check(CoraContext.semrushGeoBacklinks, PrefsUtil.getSEMRushGeoBacklinks());
		check(CoraContext.semrushBacklinksOverview, PrefsUtil.getSEMRushBacklinksOverview());
		check(CoraContext.semrushAdvertiserRank, PrefsUtil.getSEMRushAdvertiserRank());
		check(CoraContext.semrushPublisherRank, PrefsUtil.getSEMRushPublisherRank());
		check(CoraContext.enableTextRazorAPI, PrefsUtil.getEnableTextRazorAPI());
		check(CoraContext.enableSpyFuApi, PrefsUtil.getEnableSpyFu());
		check(CoraContext.enableWappalyzer, PrefsUtil.getEnableWappalyzer());
		check(CoraContext.domdetailerEnable, PrefsUtil.getEnableDomDetailer());
		check(CoraContext.sharingEnable, PrefsUtil.getSharing());
		check(CoraContext.sharingKeywords, PrefsUtil.getShareSearchTerms());

		// Fills the profile list of the dialog (and the main window's) from the saved profiles.
		ProfileUtil.loadProfiles();
	}

	/**
	 * Boolean.TRUE.equals turns null, as well as false, into an unchecked box.
	 */
	private static void check(CheckBox box, Boolean value) {
		box.setSelected(Boolean.TRUE.equals(value));
	}

	/** Shows the items (keeping any already there) and selects the value, adding it if it is not listed. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void choice(ChoiceBox box, List<String> items, String value) {
		// Starts from the items the view already holds, so options defined there are kept ahead of
		// the added ones.
		List<Object> all = new ArrayList<>(box.getItems());
		if (items != null) {
			// Items already present are not added twice, and order is kept: view items first, then
			// new items, then the stored value.
			for (String item : items) {
				if (!all.contains(item)) all.add(item);
			}
		}
		// A null value adds nothing, and setValue(null) then leaves no selection.
		if (value != null && !all.contains(value)) all.add(value);
		// setItems replaces the whole list with the merged copy before setValue, so a non-null
		// stored value is always among the items when it is selected.
		box.setItems(FXCollections.observableArrayList(all));
		box.setValue(value);
	}

	/**
	 * Both ends are inclusive: numbers(1, 3) gives "1", "2", "3", and a start above the end gives
	 * an empty list.
	 */
	private static List<String> numbers(int from, int to) {
		List<String> result = new ArrayList<>();
		for (int i = from; i <= to; i++) result.add(String.valueOf(i));
		return result;
	}
}
