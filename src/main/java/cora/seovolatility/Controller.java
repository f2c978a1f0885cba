/*
 * Acts as the JavaFX controller for the main window. Its initialize method copies every injected
 * control into static GlobalContext fields for other code to read. It fills the choice boxes from
 * fixed lists, a sample list fetched over HTTP, and CountryLangUtil. It restores each control from
 * PrefsUtil and then attaches listeners that write later changes back to PrefsUtil, so restoring a
 * value doesn't save it again. It also binds buttons to handler classes, runs the licence check-in
 * and starts with Stop disabled.
 */
package cora.seovolatility;

import cora.seovolatility.handlers.AnimateButtonHandler;
import cora.seovolatility.handlers.HelpButtonEventHandler;
import cora.seovolatility.handlers.OutputButtonHandler;
import cora.seovolatility.handlers.RunButtonHandler;
import cora.seovolatility.handlers.ShowSerialHandler;
import cora.seovolatility.handlers.SkypeButtonEventHandler;
import cora.seovolatility.handlers.StopButtonHandler;
import cora.seovolatility.util.CheckinUtil;
import cora.seovolatility.util.HttpUtil;
import cora.seovolatility.util.LogUtil;
import cora.seovolatility.util.PrefsUtil;
import cora.util.CountryLangUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.web.WebView;

public class Controller {

	@FXML
	public Button runButton;

	@FXML
	public WebView logWebView;

	@FXML
	public Tab inputTab;

	@FXML
	public TextField keywordsTextField;

	@FXML
	public TextField nearTextField;

	@FXML
	public TextArea domains;

	@FXML
	public ChoiceBox countryChoiceBox;

	@FXML
	public ChoiceBox samples;

	@FXML
	public ChoiceBox scaling;

	@FXML
	public ChoiceBox proxyCountry;

	@FXML
	public ChoiceBox languageChoiceBox;

	@FXML
	public TextField serialKey;

	@FXML
	public PasswordField serialPassword;

	@FXML
	public TextField outputFolder;

	@FXML
	public Button choose;

	@FXML
	public Button animate;

	@FXML
	public Button show;

	@FXML
	public ImageView logo;

	@FXML
	public Button help;

	@FXML
	public Button support;

	@FXML
	public Button stop;

	@FXML
	public CheckBox outputCsv;

	@FXML
	public CheckBox xNotation;

	@FXML
	public CheckBox mrvGroupings;

	@FXML
	public CheckBox disableLinks;

	@FXML
	public CheckBox cleanCharacters;

	@FXML
	public ChoiceBox mode;

	@FXML
	public CheckBox leftJustify;

	@FXML
	public ChoiceBox startAt;

	@FXML
	public CheckBox showRankingProbabilities;

	@FXML
	public CheckBox showHowToRead;

	@FXML
	public CheckBox showCannibalization;

	@FXML
	public CheckBox showTitleVariance;

	@FXML
	public CheckBox showDescriptionVariance;

	@FXML
	public CheckBox showVariantKeywordVolatility;

	@FXML
	public CheckBox showSearchResultSnapshot;
	
	@FXML
	public Tab settingsTab;

	/**
	 * FXMLLoader calls this public no-argument method once injection is complete.
	 */
	public void initialize() {

		// One try covers all the wiring, so an exception at any step, such as the HTTP fetch,
		// skips every later step.
		try {

			GlobalContext.startAt = startAt;
			GlobalContext.startAt.setItems(FXCollections.observableArrayList("0", "100", "200", "300"));
			GlobalContext.startAt.getSelectionModel().select(PrefsUtil.getStartAt().toString());
			// Registered after the saved value is selected, so the restore isn't saved back; the
			// chosen item is parsed to an Integer, so "200" is stored as 200.
			GlobalContext.startAt.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
					Integer value = Integer.valueOf(GlobalContext.startAt.getItems().get(newValue.intValue()).toString());
					PrefsUtil.setStartAt(value);
				}
			});

			GlobalContext.proxyCountry = proxyCountry;
			// These codes are a fixed list; the saved code is selected from it and the newly
			// chosen item's text is saved on change.
			GlobalContext.proxyCountry.setItems(FXCollections.observableArrayList("US", "AU", "BR", "CA", "DE", "FR", "GB", "IE", "IN", "JP", "KR", "SE", "SG"));
			GlobalContext.proxyCountry.getSelectionModel().select(PrefsUtil.getProxyCountry());
			GlobalContext.proxyCountry.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
					String value = GlobalContext.proxyCountry.getItems().get(newValue.intValue()).toString();
					PrefsUtil.setProxyCountry(value);
				}
			});

			GlobalContext.showCannibalization = showCannibalization;
			GlobalContext.showDescriptionVariance = showDescriptionVariance;
			GlobalContext.showRankingProbabilities = showRankingProbabilities;
			GlobalContext.showSearchResultSnapshot = showSearchResultSnapshot;
			GlobalContext.showVariantKeywordVolatility = showVariantKeywordVolatility;
			GlobalContext.showHowToRead = showHowToRead;
			GlobalContext.showTitleVariance = showTitleVariance;
			GlobalContext.xNotation = xNotation;
			GlobalContext.mrvGroupings = mrvGroupings;
			GlobalContext.animate = animate;
			GlobalContext.animate.setOnAction(new AnimateButtonHandler());
			GlobalContext.cleanCharacters = cleanCharacters;

			GlobalContext.domains = domains;
			GlobalContext.domains.setText(PrefsUtil.getDomains());
			// The text is set before this listener exists, so only later edits are saved, and each
			// one saves the whole text.
			GlobalContext.domains.textProperty().addListener(new ChangeListener<String>() {
				@Override
				public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					PrefsUtil.setDomains(newValue);
				}
			});

			// The web view goes into GlobalContext before LogUtil.initLog and the first log calls.
			GlobalContext.logWebView = logWebView;

			GlobalContext.logo = logo;

			GlobalContext.serialPassword = serialPassword;

			logWebView.getEngine().loadContent("");
			LogUtil.initLog();

			LogUtil.log("MainController Initializing.");

			LogUtil.log("mapping globals.");

			GlobalContext.runButton = runButton;
			GlobalContext.inputTab = inputTab;
			GlobalContext.help = help;
			GlobalContext.mode = mode;
			GlobalContext.support = support;
			GlobalContext.stop = stop;
			GlobalContext.stop.setOnAction(new StopButtonHandler());
			GlobalContext.disableHyperlinks = disableLinks;
			GlobalContext.outputCSV = outputCsv;
			GlobalContext.keywordsTextField = keywordsTextField;
			GlobalContext.settingsTab = settingsTab;

			GlobalContext.countryChoiceBox = countryChoiceBox;
			GlobalContext.languageChoiceBox = languageChoiceBox;
			GlobalContext.nearTextField = nearTextField;
			GlobalContext.outputFolder = outputFolder;
			GlobalContext.choose = choose;
			GlobalContext.show = show;
			GlobalContext.samples = samples;
			GlobalContext.scaling = scaling;
			GlobalContext.serialKey = serialKey;
			GlobalContext.leftJustify = leftJustify;

			LogUtil.log("populating data.");

			// simpleGet returns a String, so initialize waits for the response before the sample
			// list exists.
			String text = HttpUtil.simpleGet("http://tool-vendor.example/samples.txt");
			text = text.trim();
			List<String> samps = new ArrayList<>();
			// Takes one value per line and drops blank lines after trimming, so "10\n\n20\n"
			// yields ["10", "20"].
			for(String t:text.split("\n")){
				t = t.trim();
				if(!t.isEmpty()){
					samps.add(t);
				}
			}
			GlobalContext.samples.setItems(FXCollections.observableArrayList(samps));
			GlobalContext.samples.getSelectionModel().select(PrefsUtil.getSamples().toString());
			GlobalContext.samples.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
					String value = GlobalContext.samples.getItems().get(newValue.intValue()).toString();
					// Integer.valueOf requires each sample line to be a whole number.
					PrefsUtil.setSamples(Integer.valueOf(value));
				}
			});

			GlobalContext.scaling.setItems(FXCollections.observableArrayList("60%", "70%", "80%", "90%", "100%"));
			// The saved scaling is an integer, so the "%" is appended to match an item: 80 selects
			// "80%".
			GlobalContext.scaling.getSelectionModel().select(PrefsUtil.getScaling() + "%");
			GlobalContext.scaling.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
					String value = GlobalContext.scaling.getItems().get(newValue.intValue()).toString();
					// Stripping the sign reverses that mapping, so "70%" is saved as 70.
					value = value.replaceAll("%", "");
					PrefsUtil.setScaling(Integer.valueOf(value));
				}
			});

			// Mode always starts at Desktop and is neither restored from nor saved to preferences.
			GlobalContext.mode.setItems(FXCollections.observableArrayList("Desktop", "Mobile"));
			GlobalContext.mode.getSelectionModel().select("Desktop");

			// The items must be loaded before the saved country and language names can be
			// selected.
			GlobalContext.countryChoiceBox.setItems(FXCollections.observableArrayList(CountryLangUtil.getCountryDisplayNames()));
			GlobalContext.languageChoiceBox.setItems(FXCollections.observableArrayList(CountryLangUtil.getLanguageDisplayNames()));

			GlobalContext.countryChoiceBox.getSelectionModel().select(PrefsUtil.getDefaultCountry());
			GlobalContext.languageChoiceBox.getSelectionModel().select(PrefsUtil.getDefaultLanguage());

			// As with the other choice boxes, the listener comes after the restore, so the initial
			// selection is not logged or saved.
			GlobalContext.countryChoiceBox.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
				public void changed(ObservableValue<? extends Number> ov, Number old_val, Number new_val) {
					String value = GlobalContext.countryChoiceBox.getItems().get(new_val.intValue()).toString();
					LogUtil.info("Country Choice: " + value);
					PrefsUtil.setDefaultCountry(value);
				};
			});

			GlobalContext.languageChoiceBox.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
				public void changed(ObservableValue<? extends Number> ov, Number old_val, Number new_val) {
					String value = GlobalContext.languageChoiceBox.getItems().get(new_val.intValue()).toString();
					LogUtil.info("Language Choice: " + value);
					PrefsUtil.setDefaultLanguage(value);
				};
			});

			GlobalContext.nearTextField.setText(PrefsUtil.getNear());
			// Saved from key-typed events rather than a text-property listener, reading the
			// field's text when the event arrives.
			GlobalContext.nearTextField.setOnKeyTyped(new EventHandler<KeyEvent>() {
				public void handle(KeyEvent ke) {
					PrefsUtil.setNear(GlobalContext.nearTextField.getText());

				};
			});

			GlobalContext.keywordsTextField.setText(PrefsUtil.getKeywords());
			GlobalContext.keywordsTextField.setOnKeyTyped(new EventHandler<KeyEvent>() {
				public void handle(KeyEvent ke) {
					PrefsUtil.setKeywords(GlobalContext.keywordsTextField.getText());
				};
			});

			GlobalContext.serialKey.setText(PrefsUtil.getSerialKey());
			GlobalContext.serialKey.setOnKeyTyped(new EventHandler<KeyEvent>() {
				public void handle(KeyEvent ke) {
					PrefsUtil.setSerialKey(GlobalContext.serialKey.getText());
				};
			});
			// Besides saving, every change of the key text runs a check-in and applies its
			// response, including changes made by setText.
			GlobalContext.serialKey.textProperty().addListener((observable, oldValue, newValue) -> {
				PrefsUtil.setSerialKey(newValue);
				CheckinUtil.doCheckin();
				CheckinUtil.enforceCheckinResponse();
			});

			GlobalContext.help.setOnAction(new HelpButtonEventHandler());
			GlobalContext.support.setOnAction(new SkypeButtonEventHandler());
			GlobalContext.runButton.setOnAction(new RunButtonHandler());
			GlobalContext.show.setOnAction(new ShowSerialHandler());

			// The password field mirrors into serialKey, so typing there also saves the key and
			// triggers a check-in through the listener above.
			GlobalContext.serialPassword.textProperty().addListener((observable, oldValue, newValue) -> {
					GlobalContext.serialKey.setText(newValue);
			});

			GlobalContext.choose.setOnAction(new OutputButtonHandler());
			GlobalContext.outputFolder.setText(PrefsUtil.getOutputDirectory());

			LogUtil.log("MainController Initialized.");

			// Check boxes are restored before their listeners are added below, so restoring does
			// not write the same values back.
			GlobalContext.mrvGroupings.setSelected(PrefsUtil.getMrvGroupings());
			GlobalContext.xNotation.setSelected(PrefsUtil.getXNotation());
			GlobalContext.leftJustify.setSelected(PrefsUtil.getLeftJustify());
			GlobalContext.disableHyperlinks.setSelected(PrefsUtil.getDisableLinks());
			GlobalContext.outputCSV.setSelected(PrefsUtil.getOutputCsv());
			GlobalContext.cleanCharacters.setSelected(PrefsUtil.getCleanCharacters());

			GlobalContext.showCannibalization.setSelected(PrefsUtil.getShowCannibalization());
			GlobalContext.showRankingProbabilities.setSelected(PrefsUtil.getShowRankingProbabilities());
			GlobalContext.showDescriptionVariance.setSelected(PrefsUtil.getShowDescriptionVariance());
			GlobalContext.showSearchResultSnapshot.setSelected(PrefsUtil.getShowSearchResultSnapshot());
			GlobalContext.showTitleVariance.setSelected(PrefsUtil.getShowTitleVariance());
			GlobalContext.showHowToRead.setSelected(PrefsUtil.getShowHowToRead());
			GlobalContext.showVariantKeywordVolatility.setSelected(PrefsUtil.getShowVariantKeywordVolatility());

			GlobalContext.showTitleVariance.selectedProperty().addListener(
					(observable, oldValue, newValue) -> {
						PrefsUtil.setShowTitleVariance(newValue);
					});
			GlobalContext.showHowToRead.selectedProperty().addListener(
					(observable, oldValue, newValue) -> {
						PrefsUtil.setShowHowToRead(newValue);
					});
			GlobalContext.showVariantKeywordVolatility.selectedProperty().addListener(
					(observable, oldValue, newValue) -> {
						PrefsUtil.setShowVariantKeywordVolatility(newValue);
					});
			GlobalContext.showSearchResultSnapshot.selectedProperty().addListener(
					(observable, oldValue, newValue) -> {
						PrefsUtil.setShowSearchResultSnapshot(newValue);
					});
			GlobalContext.showDescriptionVariance.selectedProperty().addListener(
					(observable, oldValue, newValue) -> {
						PrefsUtil.setShowDescriptionVariance(newValue);
					});
			GlobalContext.showRankingProbabilities.selectedProperty().addListener(
					(observable, oldValue, newValue) -> {
						PrefsUtil.setShowRankingProbabilities(newValue);
					});
			GlobalContext.showCannibalization.selectedProperty().addListener(
					(observable, oldValue, newValue) -> {
						PrefsUtil.setShowCannibalization(newValue);
					});
	
			GlobalContext.leftJustify.selectedProperty().addListener(
					(observable, oldValue, newValue) -> {
						PrefsUtil.setLeftJustify(newValue);
					});
			
			GlobalContext.xNotation.selectedProperty().addListener(
					(observable, oldValue, newValue) -> {
						PrefsUtil.setXNotation(newValue);
					});
			GlobalContext.mrvGroupings.selectedProperty().addListener(
					(observable, oldValue, newValue) -> {
						PrefsUtil.setMrvGroupings(newValue);
					});
			GlobalContext.disableHyperlinks.selectedProperty().addListener(
					(observable, oldValue, newValue) -> {
						PrefsUtil.setDisableLinks(newValue);
					});
			GlobalContext.outputCSV.selectedProperty().addListener(
					(observable, oldValue, newValue) -> {
						PrefsUtil.setOutputCsv(newValue);
					});
			GlobalContext.cleanCharacters.selectedProperty().addListener(
					(observable, oldValue, newValue) -> {
						PrefsUtil.setCleanCharacters(newValue);
					});

			// The key already holds this stored value, and a ChangeListener fires only when the
			// text differs, so usually neither call triggers a check-in. Setting the password
			// copies the same value back into serialKey.
			GlobalContext.serialKey.setText(PrefsUtil.getSerialKey());
			GlobalContext.serialPassword.setText(PrefsUtil.getSerialKey());

			// This explicit check-in makes sure the check runs at startup even when setting the
			// key fired no change event.
			CheckinUtil.doCheckin();
			CheckinUtil.enforceCheckinResponse();

			// Stop starts disabled.
			GlobalContext.stop.setDisable(true);

		} catch (Exception e) {
			// The exception is only printed, so controls after the failing step stay unwired and
			// unrestored.
			e.printStackTrace();
		}
	}
}
