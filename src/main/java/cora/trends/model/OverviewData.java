/*
 * Plain holder for one table of string data plus descriptive text fields: version, user agent,
 * date, search terms, result counts, keywords, and Spearman and Pearson crit values, both overall
 * and by page. Setters store the given object itself, so a list passed to setData or setHeaders
 * stays shared with the caller.
 */
package cora.trends.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OverviewData {

    /**
     * Each row is a map from string to string; the list starts empty, so getData returns null only
     * after setData(null).
     */
    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    public List<Map<String, String>> getData() { return this.data; }
    public void setData(List<Map<String, String>> data) { this.data = data; }

    /**
     * Starts empty like data; nothing in this class checks that the headers match the row keys.
     */
    private List<String> headers = new ArrayList<String>();
    public List<String> getHeaders() { return this.headers; }
    public void setHeaders(List<String> headers) { this.headers = headers; }

    /**
     * All metadata is held as text and stays null until set, so counts and crit values need
     * parsing before any arithmetic.
     */
    private String version = null;
    private String userAgent = null;
    private String date = null;
    private String searchTerms = null;
    private String resultsOnPage = null;
    private String estimatedResults = null;
    private String keywords = null;
    private String spearmansCritValue = null;
    private String pearsonsCritValue = null;
    private String spearmansByPageCritValue = null;
    private String pearsonsByPageCritValue = null;

    public String getVersion() { return this.version; }
    public String getUserAgent() { return this.userAgent; }
    public String getDate() { return this.date; }
    public String getSearchTerms() { return this.searchTerms; }
    public String getResultsOnPage() { return this.resultsOnPage; }
    public String getEstimatedResults() { return this.estimatedResults; }
    public String getKeywords() { return this.keywords; }
    public String getSpearmansCritValue() { return this.spearmansCritValue; }
    public String getPearsonsCritValue() { return this.pearsonsCritValue; }
    public String getSpearmansByPageCritValue() { return this.spearmansByPageCritValue; }
    public String getPearsonsByPageCritValue() { return this.pearsonsByPageCritValue; }

    public void setVersion(String input) { this.version = input; }
    public void setUserAgent(String input) { this.userAgent = input; }
    public void setDate(String input) { this.date = input; }
    public void setSearchTerms(String input) { this.searchTerms = input; }
    public void setResultsOnPage(String input) { this.resultsOnPage = input; }
    public void setEstimatedResults(String input) { this.estimatedResults = input; }
    public void setKeywords(String input) { this.keywords = input; }
    public void setSpearmansCritValue(String input) { this.spearmansCritValue = input; }
    public void setPearsonsCritValue(String input) { this.pearsonsCritValue = input; }
    public void setSpearmansByPageCritValue(String input) { this.spearmansByPageCritValue = input; }
    public void setPearsonsByPageCritValue(String input) { this.pearsonsByPageCritValue = input; }
}
