package cora.diff.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the overview of one report, meaning the table rows plus header metadata. Every value is a
 * plain String, including counts and critical values, so callers parse what they need as numbers.
 * Setters store the reference they are given without copying.
 */
public class OverviewData {
    /**
     * One map per row. The list starts empty rather than null, but setData can replace it with
     * null.
     */
    private List<Map<String, String>> data = new ArrayList<>();

    /**
     * @return the data
     */
    public List<Map<String, String>> getData() {
        // This returns the live list, so callers that add or remove rows change this object.
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }

    /**
     * Like data, this starts empty and is handed out and replaced by reference.
     */
    private List<String> headers = new ArrayList<>();

    /**
     * @return the headers
     */
    public List<String> getHeaders() {
        return headers;
    }

    /**
     * @param headers the headers to set
     */
    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    /**
     * These metadata fields start null and stay null until set. They are kept exactly as given,
     * with no parsing or trimming.
     */
    private String version = null;
    private String userAgent = null;
    private String date = null;
    private String searchTerms = null;
    private String resultsOnPage = null;
    private String estimatedResults = null;
    private String keywords = null;
    /**
     * Critical values are held as text. Any comparison with a computed statistic has to parse them
     * first.
     */
    private String spearmansCritValue = null;
    private String pearsonsCritValue = null;
    private String spearmansByPageCritValue = null;
    private String pearsonsByPageCritValue = null;

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @return the userAgent
     */
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }

    /**
     * @return the searchTerms
     */
    public String getSearchTerms() {
        return searchTerms;
    }

    /**
     * @return the resultsOnPage
     */
    public String getResultsOnPage() {
        return resultsOnPage;
    }

    /**
     * @return the estimatedResults
     */
    public String getEstimatedResults() {
        return estimatedResults;
    }

    /**
     * @return the keywords
     */
    public String getKeywords() {
        return keywords;
    }

    /**
     * @return the spearmansCritValue
     */
    public String getSpearmansCritValue() {
        return spearmansCritValue;
    }

    /**
     * @return the pearsonsCritValue
     */
    public String getPearsonsCritValue() {
        return pearsonsCritValue;
    }

    /**
     * @return the spearmansByPageCritValue
     */
    public String getSpearmansByPageCritValue() {
        return spearmansByPageCritValue;
    }

    /**
     * @return the pearsonsByPageCritValue
     */
    public String getPearsonsByPageCritValue() {
        return pearsonsByPageCritValue;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @param userAgent the userAgent to set
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * @param date the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @param searchTerms the searchTerms to set
     */
    public void setSearchTerms(String searchTerms) {
        this.searchTerms = searchTerms;
    }

    /**
     * @param resultsOnPage the resultsOnPage to set
     */
    public void setResultsOnPage(String resultsOnPage) {
        this.resultsOnPage = resultsOnPage;
    }

    /**
     * @param estimatedResults the estimatedResults to set
     */
    public void setEstimatedResults(String estimatedResults) {
        this.estimatedResults = estimatedResults;
    }

    /**
     * @param keywords the keywords to set
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * @param spearmansCritValue the spearmansCritValue to set
     */
    public void setSpearmansCritValue(String spearmansCritValue) {
        this.spearmansCritValue = spearmansCritValue;
    }

    /**
     * @param pearsonsCritValue the pearsonsCritValue to set
     */
    public void setPearsonsCritValue(String pearsonsCritValue) {
        this.pearsonsCritValue = pearsonsCritValue;
    }

    /**
     * @param spearmansByPageCritValue the spearmansByPageCritValue to set
     */
    public void setSpearmansByPageCritValue(String spearmansByPageCritValue) {
        this.spearmansByPageCritValue = spearmansByPageCritValue;
    }

    /**
     * @param pearsonsByPageCritValue the pearsonsByPageCritValue to set
     */
    public void setPearsonsByPageCritValue(String pearsonsByPageCritValue) {
        this.pearsonsByPageCritValue = pearsonsByPageCritValue;
    }

}
