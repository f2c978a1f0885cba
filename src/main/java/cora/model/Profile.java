/*
 * Serializable settings holder in which each setting is a private field with a getter that returns
 * it and a setter that replaces it, with no validation, defaults or derived values. All fields
 * except disabledFactors start null, so a fresh profile reports every setting as unset, and
 * callers must treat null as a state distinct from false, zero or empty. Values are held by
 * reference, so objects passed in, such as the factor list or window dimensions, stay shared with
 * the caller. The fields are the serialized state, so each non-null value stored must itself be
 * serializable.
 */
package cora.model;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field or a non-private method changes it, and objects written by default serialization before
 * such a change fail to read back afterwards.
 */
public class Profile implements Serializable {


	/**
	 * Both window dimensions stay null until their setters run. A WindowDim stored here is written
	 * out with the profile, so its class must be serializable.
	 */
	private WindowDim mainWindowDim = null;
	private WindowDim settingsDim = null;

	/**
	 * Returns the stored reference itself, so changes made to the returned WindowDim are changes
	 * to this profile's value.
	 */
	public WindowDim getMainWindowDim() {
		return this.mainWindowDim;
	}

	public WindowDim getSettingsDim() {
		return this.settingsDim;
	}

	/**
	 * Stores the caller's object without copying; passing null returns the setting to unset.
	 */
	public void setMainWindowDim(WindowDim input) {
		this.mainWindowDim = input;
	}

	public void setSettingsDim(WindowDim input) {
		this.settingsDim = input;
	}

	/**
	 * fetchMode and several other fields used by these accessors are declared further down; a
	 * method body can refer to fields declared later in the class.
	 */
	public String getFetchMode() {
		return fetchMode;
	}

	public String getLsiMode() {
		return lsiMode;
	}

	public void setFetchMode (String fetchMode) {
		this.fetchMode = fetchMode;
	}

	public void setLsiMode (String lsiMode) {
		this.lsiMode = lsiMode;
	}

	/**
	 * Wrapper types let a setting be absent: a caller assigning this result to an int unboxes it
	 * and throws NullPointerException while the thread count is unset.
	 */
	public Integer getNumberOfThreads() {
		return numberOfThreads;
	}

	public void setNumberOfThreads(Integer numberOfThreads) {
		this.numberOfThreads = numberOfThreads;
	}

	/**
	 * The same null rule holds for the Boolean flags: using the result directly in an if test
	 * throws NullPointerException when the flag was never set, so check for null or compare with
	 * Boolean.TRUE.
	 */
	public Boolean getHideSharedData() {
		return hideSharedData;
	}

	public Boolean getSharedDataReport() {
		return sharedDataReport;
	}

	public void setHideSharedData(Boolean hideSharedData) {
		this.hideSharedData = hideSharedData;
	}

	public void setSharedDataReport(Boolean sharedDataReport) {
		this.sharedDataReport = sharedDataReport;
	}

	public Boolean getFilter0() {
		return filter0;
	}

	public void setFilter0(Boolean filter0) {
		this.filter0 = filter0;
	}

	/**
	 * The only field with a non-null default. A CopyOnWriteArrayList copies its array on every
	 * write, so a thread iterating the list does not get ConcurrentModificationException while
	 * another thread adds or removes entries.
	 */
	private List<String> disabledFactors = new CopyOnWriteArrayList<String>();

	/**
	 * Each field below starts null and stays null until its setter is called.
	 */
	private Integer numberOfThreads = null;

	private String language = null;

	private String index = null;

	private String lsiMode = null;

	private Boolean filter0 = null;

	private String fetchMode = null;

	private String country = null;

	private String near = null;

	private String forcedUrl = null;

	private String searchTerms = null;

	private Boolean autoCalibration = null;

	private String deficitStrategy = null;

	/**
	 * The only Long setting. Its setter takes Long, so a plain int literal does not compile as an
	 * argument; pass a long literal or a Long.
	 */
	private Long chromeSleepSeconds = null;

	private String desktopStrategy = null;

	private Boolean hyperlinks = null;

	private Integer regexLimit = null;
	
	private Integer chromeTimeout = null;

	private String outputDirectory = null;

	private String mobileStrategy = null;

	private Integer threshold = null;

	private Boolean charts = null;
	
	private Boolean densityReport = null ;

	private Boolean intermediateTuningsReport = null;

	private Boolean basicTuningsReport = null;

	private Boolean lsiReport = null;

	private Boolean topWordsReport = null;

	private Boolean sharedDataReport = null;

	private Boolean hideSharedData = null;

	private Integer lsiNumberPages = null;

	private Integer lsiNumberResults = null;

	private Boolean ahrefsEnable = null;

	/**
	 * The field name ahrefsDomaingRating is matched by getAhrefsDomaingRating and
	 * setAhrefsDomaingRating, so renaming it means renaming both accessors and updating their
	 * callers.
	 */
	private Boolean ahrefsDomaingRating = null;

	private Boolean ahrefsExtendedMetrics = null;

	private Boolean ahrefsPageInfo = null;

	private Boolean ahrefsRank = null;

	private Boolean semrushEnable = null;

	private String semrushDatabase = null;

	private Boolean semrushDomainRanks = null;

	private Boolean semrushAdvertiserRank = null;

	private Boolean semrushPublisherRank = null;

	private Boolean semrushBacklinksOverview = null;

	private Boolean semrushGeoBacklinks = null;

	private Boolean domdetailerEnable = null;

	private Boolean sharingEnable = null;

	private Boolean sharingKeywords = null;

	/**
	 * slowRender, trackedDomains, bannedDomains and stopWords are each kept as a single String.
	 * This class does no splitting or parsing, so any list structure lives in the text and in the
	 * code that reads it.
	 */
	private String slowRender = null;

	private String trackedDomains = null;

	private String bannedDomains = null;

	private String stopWords = null;

	private String nonGoogleUserAgent = null ;

	/**
	 * This declaration runs onto the next line, which holds its semicolon.
	 */
	private String newDeficitStrategy = null 
			;
	public Integer getChromeTimeout() {
		return chromeTimeout;
	}

	public void setChromeTimeout(Integer chromeTimeout) {
		this.chromeTimeout = chromeTimeout;
	}

	/**
	 * Placement among the methods does not matter; like the other fields here, these start null.
	 */
	private Boolean includeSharedAverage = null;
	
	private Boolean includePage1Average = null;
	
	public Boolean getIncludePage1Average() {
		return includePage1Average;
	}

	public Boolean getIncludeSharedAverage() {
		return includeSharedAverage;
	}

	public void setIncludePage1Average(Boolean includePage1Average) {
		this.includePage1Average = includePage1Average;
	}

	public String getNewDeficitStrategy() {
		return newDeficitStrategy;
	}

	public void setIncludeSharedAverage(Boolean includeSharedAverage) {
		this.includeSharedAverage = includeSharedAverage;
	}

	public void setNewDeficitStrategy(String newDeficitStrategy) {
		this.newDeficitStrategy = newDeficitStrategy;
	}

	public Boolean getDensityReport() {
		return densityReport;
	}

	public void setDensityReport(Boolean densityReport) {
		this.densityReport = densityReport;
	}

	public String getNonGoogleUserAgent() {return nonGoogleUserAgent;}

	/**
	 * Returns the live list, not a copy, so adding or removing through the result changes this
	 * profile. The copy-on-write iteration behavior holds only while setDisabledFactors has not
	 * replaced the default list.
	 */
	public List<String> getDisabledFactors() {
		return disabledFactors;
	}

	public String getLanguage() {
		return language;
	}

	public String getIndex() {
		return index;
	}

	public String getCountry() {
		return country;
	}

	public String getNear() {
		return near;
	}

	public String getForcedUrl() {
		return forcedUrl;
	}

	public String getSearchTerms() {
		return searchTerms;
	}

	public Boolean getAutoCalibration() {
		return autoCalibration;
	}

	public String getDeficitStrategy() {
		return deficitStrategy;
	}

	public Long getChromeSleepSeconds() {
		return chromeSleepSeconds;
	}

	public String getDesktopStrategy() {
		return desktopStrategy;
	}

	public Boolean getHyperlinks() {
		return hyperlinks;
	}

	public Integer getRegexLimit() {
		return regexLimit;
	}

	public String getOutputDirectory() {
		return outputDirectory;
	}

	public String getMobileStrategy() {
		return mobileStrategy;
	}

	public Integer getThreshold() {
		return threshold;
	}

	public Boolean getCharts() {
		return charts;
	}

	public Boolean getIntermediateTuningsReport() {
		return intermediateTuningsReport;
	}

	public Boolean getBasicTuningsReport() {
		return basicTuningsReport;
	}

	public Boolean getLsiReport() {
		return lsiReport;
	}

	public Boolean getTopWordsReport() {
		return topWordsReport;
	}

	public Integer getLsiNumberPages() {
		return lsiNumberPages;
	}

	public Integer getLsiNumberResults() {
		return lsiNumberResults;
	}

	public Boolean getAhrefsEnable() {
		return ahrefsEnable;
	}

	public Boolean getAhrefsDomaingRating() {
		return ahrefsDomaingRating;
	}

	public Boolean getAhrefsExtendedMetrics() {
		return ahrefsExtendedMetrics;
	}

	public Boolean getAhrefsPageInfo() {
		return ahrefsPageInfo;
	}

	public Boolean getAhrefsRank() {
		return ahrefsRank;
	}

	public Boolean getSemrushEnable() {
		return semrushEnable;
	}

	public String getSemrushDatabase() {
		return semrushDatabase;
	}

	public Boolean getSemrushDomainRanks() {
		return semrushDomainRanks;
	}

	public Boolean getSemrushAdvertiserRank() {
		return semrushAdvertiserRank;
	}

	public Boolean getSemrushPublisherRank() {
		return semrushPublisherRank;
	}

	public Boolean getSemrushBacklinksOverview() {
		return semrushBacklinksOverview;
	}

	public Boolean getSemrushGeoBacklinks() {
		return semrushGeoBacklinks;
	}

	public Boolean getDomdetailerEnable() {
		return domdetailerEnable;
	}

	public Boolean getSharingEnable() {
		return sharingEnable;
	}

	public Boolean getSharingKeywords() {
		return sharingKeywords;
	}

	public String getSlowRender() {
		return slowRender;
	}

	public String getTrackedDomains() {return this.trackedDomains;}

	public String getBannedDomains() {return this.bannedDomains;}

	public String getStopWords() { return this.stopWords; }

	public void setNonGoogleUserAgent(String input) {
		this.nonGoogleUserAgent = input ;
	}

	/**
	 * Replaces the list reference with the caller's list, which then becomes shared and may be any
	 * List type. Passing null makes getDisabledFactors return null, and a list that is not
	 * serializable makes serializing the profile fail.
	 */
	public void setDisabledFactors(List<String> input) {
		this.disabledFactors = input;
	}

	public void setLanguage(String input) {
		this.language = input;
	}

	public void setIndex(String input) {
		this.index = input;
	}

	public void setCountry(String input) {
		this.country = input;
	}

	public void setNear(String input) {
		this.near = input;
	}

	public void setForcedUrl(String input) {
		this.forcedUrl = input;
	}

	public void setSearchTerms(String input) {
		this.searchTerms = input;
	}

	public void setAutoCalibration(Boolean input) {
		this.autoCalibration = input;
	}

	public void setDeficitStrategy(String input) {
		this.deficitStrategy = input;
	}

	public void setChromeSleepSeconds(Long input) {
		this.chromeSleepSeconds = input;
	}

	public void setDesktopStrategy(String input) {
		this.desktopStrategy = input;
	}

	public void setHyperlinks(Boolean input) {
		this.hyperlinks = input;
	}

	public void setRegexLimit(Integer input) {
		this.regexLimit = input;
	}

	public void setOutputDirectory(String input) {
		this.outputDirectory = input;
	}

	public void setMobileStrategy(String input) {
		this.mobileStrategy = input;
	}

	/**
	 * No range check: any Integer, including zero, a negative value or null, is stored as given.
	 */
	public void setThreshold(Integer input) {
		this.threshold = input;
	}

	public void setCharts(Boolean input) {
		this.charts = input;
	}

	public void setIntermediateTuningsReport(Boolean input) {
		this.intermediateTuningsReport = input;
	}

	public void setBasicTuningsReport(Boolean input) {
		this.basicTuningsReport = input;
	}

	public void setLsiReport(Boolean input) {
		this.lsiReport = input;
	}

	public void setTopWordsReport(Boolean input) {
		this.topWordsReport = input;
	}

	/**
	 * Stored unchecked like every setter here; a zero or negative page count is accepted, and
	 * handling it is left to readers of the profile.
	 */
	public void setLsiNumberPages(Integer input) {
		this.lsiNumberPages = input;
	}

	public void setLsiNumberResults(Integer input) {
		this.lsiNumberResults = input;
	}

	public void setAhrefsEnable(Boolean input) {
		this.ahrefsEnable = input;
	}

	public void setAhrefsDomaingRating(Boolean input) {
		this.ahrefsDomaingRating = input;
	}

	public void setAhrefsExtendedMetrics(Boolean input) {
		this.ahrefsExtendedMetrics = input;
	}

	public void setAhrefsPageInfo(Boolean input) {
		this.ahrefsPageInfo = input;
	}

	public void setAhrefsRank(Boolean input) {
		this.ahrefsRank = input;
	}

	public void setSemrushEnable(Boolean input) {
		this.semrushEnable = input;
	}

	public void setSemrushDatabase(String input) {
		this.semrushDatabase = input;
	}

	public void setSemrushDomainRanks(Boolean input) {
		this.semrushDomainRanks = input;
	}

	public void setSemrushAdvertiserRank(Boolean input) {
		this.semrushAdvertiserRank = input;
	}

	public void setSemrushPublisherRank(Boolean input) {
		this.semrushPublisherRank = input;
	}

	public void setSemrushBacklinksOverview(Boolean input) {
		this.semrushBacklinksOverview = input;
	}

	public void setSemrushGeoBacklinks(Boolean input) {
		this.semrushGeoBacklinks = input;
	}

	public void setDomdetailerEnable(Boolean input) {
		this.domdetailerEnable = input;
	}

	public void setSharingEnable(Boolean input) {
		this.sharingEnable = input;
	}

	public void setSharingKeywords(Boolean input) {
		this.sharingKeywords = input;
	}

	public void setSlowRender(String input) {
		this.slowRender = input;
	}

	public void setTrackedDomains(String input) {
		this.trackedDomains = input;
	}

	public void setBannedDomains(String input) {
		this.bannedDomains = input;
	}

	/**
	 * A null argument clears the stop words back to unset, while an empty string is stored as an
	 * empty string, distinct from null.
	 */
	public void setStopWords(String input) {this.stopWords = input;}

	
}
