/*
 * Describes one parsed result from a search page: its kind, link text, url variants, summary,
 * rating, price and site links. It also holds a category score map with its best entry, a WebPage
 * object and a free-form data map. The kind is an int taken from the constants, set directly or
 * through the named shortcut setters. Most scalar fields start null, while the collections,
 * webPage and the best-category pair start with non-null defaults.
 */
package cora.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchResult implements Serializable {
	
	/**
	 * Zero is the default value of type and means no kind has been assigned.
	 */
	public static final int UNKNOWN_RESULT_TYPE=0;
	public static final int ORGANIC_WEBSITE=1;
	public static final int GOOGLE_TOP_AD=2;
	public static final int GOOGLE_NEWS=3;
	public static final int GOOGLE_LOCAL=4;
	public static final int GOOGLE_IMAGE=5;
	public static final int VIDEO_RESULT=6;
	
	/**
	 * Each shortcut passes its constant to setType, so a later call simply overwrites the earlier
	 * kind.
	 */
	public void setOrganicWebsite(){ setType(ORGANIC_WEBSITE); }
	public void setGoogleTopAd(){ setType(GOOGLE_TOP_AD); }
	public void setGoogleNews(){ setType(GOOGLE_NEWS); }
	public void setGoogleLocal(){ setType(GOOGLE_LOCAL); }
	public void setGoogleImage(){ setType(GOOGLE_IMAGE); }
	public void setVideoResult(){ setType(VIDEO_RESULT); }
	
	/**
	 * These start as an empty string and 0.0 rather than null, so callers can compare or print
	 * them before they are set.
	 */
	private String bestCategory = "";
	private Double bestScore = 0.0D;
	/**
	 * As a ConcurrentHashMap, this map cannot hold null category names or scores; setCategories
	 * may replace it with any map.
	 */
	private Map<String, Double> categories = new ConcurrentHashMap<String, Double>();
	public Double getBestScore() { return bestScore; }
	public Map<String, Double> getCategories() { return categories; }
	public String getBestCategory() { return bestCategory; }
	
	public void setBestCategory(String bestCategory){ this.bestCategory=bestCategory; }
	public void setBestScore(Double bestScore){ this.bestScore=bestScore; }
	public void setCategories(Map<String, Double> categories){ this.categories=categories; }
	
	/**
	 * The same null restriction as for categories applies to the keys and values of the default
	 * data map.
	 */
	private Map<String,Object> data = new ConcurrentHashMap<String, Object>();
	private String mime = null;
	private int type = 0;
	private List<Link> siteLinks = new CopyOnWriteArrayList<Link>();
	private String linkText = null;
	private String url = null;
	private String availability = null;
	private String summary = null;
	/**
	 * Being a Double, ordinal can hold a fractional position, and it is null until set.
	 */
	private Double ordinal = null;
	private String displayUrl = null;
	private String cacheUrl = null;
	private String similarUrl = null;
	private String brandName = null;
	private Double avgRatingValue = null;
	private Integer avgRatingMax = null;
	private Integer reviews = null;
	private Double price = null;
	private Integer numberOfSiteLinks = null;
	/**
	 * Starts as a fresh WebPage; setWebPage(null) is allowed because getWebPage recreates the
	 * object.
	 */
	private WebPage webPage = new WebPage();
	private String search = null;
	/**
	 * A HashSet, so match words here are unordered, unlike the sorted set in Search.
	 */
	private Set<String> matchWords = new HashSet<String>();
	private String searchUrl = null;
	private String raw = null;
	
	// getters and setters
	
	public String getRaw() { return raw; }
	public void setRaw( String input ){ raw=input; }
	public String getSearchUrl() { return searchUrl; }
	public Map<String, Object> getData() { return data; }
	public Set<String> getMatchWords() {  return matchWords; }
	public String getSearch() { return search; }
	public WebPage getWebPage() { 
		
		// Replaces a null webPage with a new empty one and keeps it, so this getter never returns
		// null and repeated calls return the same instance.
		if( webPage == null ){ webPage = new WebPage(); }
		return webPage;
		
	}
	public int getType() { return type; }
	public String getLinkText() { return linkText; }
	public List<Link> getSiteLinks() { return siteLinks; }
	public String getMime() { return mime; }
	public String getUrl() { return url; }
	public String getAvailability() { return availability; }
	public String getSummary() { return summary; }
	public Double getOrdinal() { return ordinal; }
	public String getDisplayUrl() { return displayUrl; }
	public String getCacheUrl() { return cacheUrl; }
	public String getSimilarUrl() { return similarUrl; }
	public String getBrandName() { return brandName; }
	public Double getAvgRatingValue() { return avgRatingValue; }
	public Integer getAvgRatingMax() { return avgRatingMax; }
	public Integer getReviews() { return reviews; }
	public Double getPrice() { return price; }
	public Integer getNumberOfSiteLinks() { return numberOfSiteLinks; }
	public void setSearchUrl( String input ){ searchUrl=input; }
	public void setData(Map<String,Object> data) { this.data = data; }
	public void setMatchWords(Set<String> matchWords) { this.matchWords = matchWords; }
	public void setSearch(String input) { search = input; }
	public void setWebPage(WebPage webPage) { this.webPage = webPage; }
	public void setType(int type) { this.type = type; }
	public void setLinkText( String input ){ linkText=input; }
	public void setMime(String input) { mime = input; }
	/**
	 * Stores the given list as it is; numberOfSiteLinks is a separate field and is not updated
	 * from the list.
	 */
	public void setSiteLinks(List<Link> siteLinks2) { this.siteLinks = siteLinks2; }
	public void setUrl(String input) { url = input; }
	public void setAvailability(String input) { availability = input; }
	public void setSummary(String input) { summary = input; }
	public void setOrdinal(Double ordinal) { this.ordinal = ordinal; }
	public void setDisplayUrl(String input) { displayUrl = input; }
	public void setCacheUrl(String input) { cacheUrl = input; }
	public void setSimilarUrl(String input) { similarUrl = input; }
	public void setBrandName(String input) { brandName = input; }
	public void setAvgRatingValue(Double avgRatingValue) { this.avgRatingValue = avgRatingValue; }
	public void setAvgRatingMax(Integer avgRatingMax) { this.avgRatingMax = avgRatingMax; }
	public void setReviews(Integer reviews) { this.reviews = reviews; }
	public void setPrice(Double price) { this.price = price; }
	public void setNumberOfSiteLinks(Integer numberOfSiteLinks) { this.numberOfSiteLinks = numberOfSiteLinks; }
	
	public SearchResult(){ }

}
// end of class
