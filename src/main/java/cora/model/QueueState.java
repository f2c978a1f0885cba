/*
 * Moves a queued run's settings between this object and the application's static state in
 * CoraContext and CoraData. captureCurrentState reads the selected choice-box items, text fields
 * and check-box states, plus several CoraData values, into the fields. setQueueState writes the
 * GUI values and three of the CoraData values back. Calling setQueueState before any capture or
 * setters pushes the null defaults into the controls. Fields taken from CoraData share references
 * with it rather than copying, and the getters and setters change only this object, not the GUI or
 * CoraData.
 */
package cora.model;

import cora.CoraContext;
import cora.CoraData;
import cora.util.RapidAPIUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Snapshot of the GUI selections and analysis data for a queued run.
 */
public class QueueState implements Serializable {


	/**
	 * Copies the current GUI selections and CoraData values into this object, overwriting its
	 * fields. Each choice box read calls toString on the selected item, so a box with no selection
	 * throws NullPointerException.
	 */
	public void captureCurrentState() {
		// Choice-box values are kept as the toString text of the selected item, not the item
		// itself, and setQueueState later passes that text back to select.
		this.countryChoiceBox = CoraContext.countryChoiceBox.getSelectionModel().getSelectedItem().toString();
		this.languageChoiceBox = CoraContext.languageChoiceBox.getSelectionModel().getSelectedItem().toString();
		this.searchEngine = CoraContext.searchEngine.getSelectionModel().getSelectedItem().toString();
		this.searchInput = CoraContext.searchInput.getText();
		this.nearTextField = CoraContext.nearTextField.getText();
		this.profileChoiceBox = CoraContext.profileChoiceBox.getSelectionModel().getSelectedItem().toString();
		this.variationType = CoraContext.variationType.getSelectionModel().getSelectedItem().toString();
		this.numberOfSearches = CoraContext.numberOfSearches.getSelectionModel().getSelectedItem().toString();
		this.matchWordsTextArea = CoraContext.matchWordTextArea.getText();
		// These are reference assignments: later in-place changes to these maps and lists through
		// CoraData show up here too, but CoraData assigning a new object to a field does not.
		this.near = CoraData.near;
		this.urlRankingData = CoraData.urlRankingData;
		this.urlAverageRanking = CoraData.urlAverageRanking;
		this.serps = CoraData.serps;
		this.serp = CoraData.serp;
		this.forcedTrackedOrdinal = CoraData.forcedTrackedOrdinal;
		this.firstTrackedDomain = CoraData.firstTrackedDomain;
		// Capturing also writes to shared state: CoraData.competitorDomains is replaced with the
		// RapidAPIUtil result before being copied, so whatever competitor domains CoraData held
		// before are overwritten.
		CoraData.competitorDomains = RapidAPIUtil.getCompetitorDomains();
		this.competitorDomains = CoraData.competitorDomains;
		this.comp = CoraData.comp;
		this.forceUrlTextField = CoraContext.forceUrlTextField.getText();
		this.competitors = CoraData.competitors;
		this.firstTrackedOrdinal = CoraData.firstTrackedOrdinal;
		this.includeSharedAverage = CoraContext.includeSharedAverage.isSelected();
		this.includePage1Average = CoraContext.includePage1Average.isSelected();
		this.newDeficitStrategy = CoraContext.newDeficitStrategy.getSelectionModel().getSelectedItem().toString();

	}

	/**
	 * Restores only the GUI controls plus CoraData.near, competitorDomains and competitors.
	 * urlRankingData, urlAverageRanking, serps, serp, comp, firstTrackedDomain and the two tracked
	 * ordinals are captured but never written back, and remain reachable only through the getters.
	 */
	public void setQueueState() {
		CoraContext.countryChoiceBox.getSelectionModel().select(this.countryChoiceBox);
		CoraContext.languageChoiceBox.getSelectionModel().select(this.languageChoiceBox);
		CoraContext.searchEngine.getSelectionModel().select(this.searchEngine);
		CoraContext.searchInput.setText(this.searchInput);
		CoraContext.nearTextField.setText(this.nearTextField);
		CoraContext.profileChoiceBox.getSelectionModel().select(this.profileChoiceBox);
		CoraContext.variationType.getSelectionModel().select(this.variationType );
		CoraContext.numberOfSearches.getSelectionModel().select(this.numberOfSearches);
		CoraContext.matchWordTextArea.setText(this.matchWordsTextArea);
		CoraData.near = this.near;
		CoraContext.forceUrlTextField.setText(this.forceUrlTextField);
		CoraData.competitorDomains = this.competitorDomains;
		CoraData.competitors = this.competitors;
		CoraContext.includePage1Average.setSelected(this.includePage1Average);
		CoraContext.includeSharedAverage.setSelected(this.includeSharedAverage);
		CoraContext.newDeficitStrategy.getSelectionModel().select(this.newDeficitStrategy);
	}

	/**
	 * The fields from here to matchWordsTextArea hold GUI text, and the rest hold CoraData values
	 * and the two average flags. Each is null until captureCurrentState or its setter runs.
	 */
	private String countryChoiceBox = null;

	private String languageChoiceBox = null;

	private String searchEngine = null;

	private String searchInput = null;

	private String nearTextField = null;

	private String profileChoiceBox = null;

	private  String variationType = null;

	private String numberOfSearches = null;

	private String matchWordsTextArea = null ;

	/**
	 * Filled from CoraData.near, separately from nearTextField, which holds the text of the near
	 * text field; setQueueState restores both.
	 */
	private String near = null ;

	private Map<String,String> urlRankingData = null ;

	private Map<String,Double> urlAverageRanking = null ;

	/**
	 * Default serialization writes these object graphs too, so any GoogleSERP and SearchResult
	 * values held must be serializable for this object to serialize.
	 */
	private  List<GoogleSERP> serps = null ;

	private GoogleSERP serp = null;

	private Double forcedTrackedOrdinal = null ;

	private String firstTrackedDomain = null ;

	private List<String> competitorDomains = null ;

	private SearchResult comp = null ;

	private String forceUrlTextField = null ;

	/**
	 * A numeric list restored to CoraData.competitors, distinct from the String list
	 * competitorDomains.
	 */
	private List<Double> competitors = null;

	private Double firstTrackedOrdinal = null;

	private Boolean includeSharedAverage = null;

	private Boolean includePage1Average = null;

	private String newDeficitStrategy = null	;



	/**
	 * The setters below change only this snapshot; nothing reaches the GUI or CoraData until
	 * setQueueState runs.
	 */
	public void setNear(String near) {
		this.near = near;
	}
	public void setCompetitors(List<Double>  competitors) {
		this.competitors = competitors;
	}

	public String getNear() {
		return near;
	}

	public void setNewDeficitStrategy(String newDeficitStrategy) {
		this.newDeficitStrategy = newDeficitStrategy;
	}



	public void setIncludeSharedAverage(Boolean includeSharedAverage) {
		this.includeSharedAverage = includeSharedAverage;
	}
	public String getNewDeficitStrategy() {
		return newDeficitStrategy;
	}

	public void setIncludePage1Average(Boolean includePage1Average) {
		this.includePage1Average = includePage1Average;
	}
	public Boolean getIncludeSharedAverage() {
		return includeSharedAverage;
	}

	public Boolean getIncludePage1Average() {
		return includePage1Average;
	}

	public Double getFirstTrackedOrdinal() {
		return firstTrackedOrdinal;
	}

	public Double getForcedTrackedOrdinal() {
		return forcedTrackedOrdinal;
	}

	public GoogleSERP getSerp() {
		return serp;
	}

	public List<Double> getCompetitors() {
		return competitors;
	}

	public List<GoogleSERP>  getSerps() {
		return serps;
	}

	public  List<String> getCompetitorDomains() {
		return competitorDomains;
	}

	public  Map<String,Double> getUrlAverageRanking() {
		return urlAverageRanking;
	}

	public  Map<String,String> getUrlRankingData() {
		return urlRankingData;
	}

	public SearchResult getComp() {
		return comp;
	}

	public  String getCountryChoiceBox() {
		return countryChoiceBox;
	}

	public  String getFirstTrackedDomain() {
		return firstTrackedDomain;
	}

	public  String getForceUrlTextField() {
		return forceUrlTextField;
	}

	public  String getLanguageChoiceBox() {
		return languageChoiceBox;
	}

	public  String getMatchWordsTextArea() {
		return matchWordsTextArea;
	}

	public String getNearTextField() {
		return nearTextField;
	}

	public  String getNumberOfSearches() {
		return numberOfSearches;
	}

	public  String getProfileChoiceBox() {
		return profileChoiceBox;
	}

	public  String getSearchEngine() {
		return searchEngine;
	}

	public  String getSearchInput() {
		return searchInput;
	}

	public  String getVariationType() {
		return variationType;
	}

	public void setComp(SearchResult comp) {
		this.comp = comp;
	}

	public void setCompetitorDomains(List<String> competitorDomains) {
		this.competitorDomains = competitorDomains;
	}

	public void setCountryChoiceBox(String countryChoiceBox) {
		this.countryChoiceBox = countryChoiceBox;
	}

	public void setFirstTrackedDomain(String firstTrackedDomain) {
		this.firstTrackedDomain = firstTrackedDomain;
	}

	public void setFirstTrackedOrdinal(Double firstTrackedOrdinal) {
		this.firstTrackedOrdinal = firstTrackedOrdinal;
	}

	public void setForcedTrackedOrdinal(Double forcedTrackedOrdinal) {
		this.forcedTrackedOrdinal = forcedTrackedOrdinal;
	}

	public void setForceUrlTextField(String forceUrlTextField) {
		this.forceUrlTextField = forceUrlTextField;
	}

	public void setMatchWordsTextArea(String matchWordsTextArea) {
		this.matchWordsTextArea = matchWordsTextArea;
	}

	public void setLanguageChoiceBox(String languageChoiceBox) {
		this.languageChoiceBox = languageChoiceBox;
	}

	public void setNearTextField(String nearTextField) {
		this.nearTextField = nearTextField;
	}

	public void setProfileChoiceBox(String profileChoiceBox) {
		this.profileChoiceBox = profileChoiceBox;
	}

	public void setNumberOfSearches(String numberOfSearches) {
		this.numberOfSearches = numberOfSearches;
	}

	public void setSearchEngine(String searchEngine) {
		this.searchEngine = searchEngine;
	}

	public void setSearchInput(String searchInput) {
		this.searchInput = searchInput;
	}

	public void setSerp(GoogleSERP serp) {
		this.serp = serp;
	}

	public void setUrlAverageRanking(Map<String, Double> urlAverageRanking) {
		this.urlAverageRanking = urlAverageRanking;
	}

	public void setSerps(List<GoogleSERP> serps) {
		this.serps = serps;
	}

	public void setUrlRankingData(Map<String, String> urlRankingData) {
		this.urlRankingData = urlRankingData;
	}
	public void setVariationType(String variationType) {
		this.variationType = variationType;
	}




}
