/*
 * Holds one search's query, target url, fetched html, result blocks, matched words, a free-form
 * data map, query-kind flags and the recommendations built for it. The collections start empty
 * rather than null, but the setters swap in whatever collection the caller passes.
 * addOrUpdateRecommendation keeps one entry per plugin for recommendations added only through it,
 * updating an existing object in place rather than replacing it.
 */
package cora.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Search implements Serializable {
	
	private String url = null;
	private String search = null;
	private String html = null;
	/**
	 * CopyOnWriteArrayList makes the loop in addOrUpdateRecommendation iterate over a snapshot, so
	 * adds made meanwhile do not throw ConcurrentModificationException.
	 */
	private List<String> resultBlocks = new CopyOnWriteArrayList<String>();
	private String matchesString = null;
	/**
	 * A TreeSet keeps match words sorted and rejects null elements.
	 */
	private Set<String> matchWords = new TreeSet<String>();
	/**
	 * ConcurrentHashMap rejects null keys and values, so nothing null may be stored here unless
	 * setData has replaced the map.
	 */
	private Map<String,Object> data = new ConcurrentHashMap<String, Object>();
	private String userAgent = null;
	private List<Recommendation> recommendations = new CopyOnWriteArrayList<Recommendation>();
	private int searchType = 0;
	
	public int getSearchType() { return searchType; }
	public String getUserAgent() { return userAgent; }
	public String getUrl() { return url; }
	public String getSearch() { return search; }
	public String getHtml() { return html; }
	public List<String> getResultBlocks() { return resultBlocks; }
	public String getMatchesString() {
		return matchesString;
	}
	public Set<String> getMatchWords() {
		return matchWords;
	}
	public Map<String, Object> getData() {
		return data;
	}
	
	public List<Recommendation> getRecommendations() { return recommendations; }
	
	/**
	 * Finds the first stored recommendation whose plugin equals the incoming one and copies every
	 * field onto it, so references already held to that object see the new values. With no match,
	 * the incoming object itself is appended. Each stored recommendation needs a non-null plugin,
	 * since equals is called on it.
	 */
	public void addOrUpdateRecommendation(Recommendation recommendation) {
		
		// look if factor already is a recommendation
		boolean found = false;
		for(Recommendation rec: recommendations) {
			if( rec.getPlugin().equals(recommendation.getPlugin()) ) {
				// factor already exists, update
				found = true;
				rec.setConfidence(recommendation.getConfidence());
				rec.setFactor(recommendation.getFactor());
				rec.setFirstFiveAverage(recommendation.getFirstFiveAverage());
				rec.setFirstFiveMaximum(recommendation.getFirstFiveMaximum());
				rec.setText(recommendation.getText());
				rec.setFirstFiveAverageGreater(recommendation.getFirstFiveAverageGreater());
				rec.setFirstFiveMinimum(recommendation.getFirstFiveMinimum());
				rec.setInverseCorrelation(recommendation.getInverseCorrelation());
				rec.setOutliers(recommendation.getOutliers());
				rec.setPageAverages(recommendation.getPageAverages());
				rec.setPageCount(recommendation.getPageCount());
				rec.setPearsonsCorrelation(recommendation.getPearsonsCorrelation());
				rec.setPearsonsCorrelationByPage(recommendation.getPearsonsCorrelationByPage());
				// The plugin is set again even though it already equals the incoming plugin, so
				// the stored reference becomes the incoming instance.
				rec.setPlugin(recommendation.getPlugin());
				rec.setResultCount(recommendation.getResultCount());
				rec.setSecondFiveAverage(recommendation.getSecondFiveAverage());
				rec.setSpearmansCorrelation(recommendation.getSpearmansCorrelation());
				rec.setSpearmansCorrelationByPage(recommendation.getSpearmansCorrelationByPage());
				rec.setValues(recommendation.getValues());
				rec.setWeight(recommendation.getWeight());
				// Stops at the first match, so if a plugin appears more than once only the
				// earliest entry is updated.
				break;
			}
		}
		
		if( !found ) {
			recommendations.add(recommendation);
		}
	
	}
	
	public void setSearchType(int input) { searchType = input; }
	public void setUserAgent(String input) {  userAgent = input; }
	public void setUrl(String input) { url = input; }
	public void setSearch(String input) { search = input; }
	public void setHtml(String input) { html = input; }
	public void setResultBlocks(List<String> input) { resultBlocks = input; }
	public void setMatchesString(String input) { matchesString = input; }
	public void setMatchWords(Set<String> input) { matchWords = input; }
	public void setData(Map<String, Object> input) { data = input; }
	public void setRecommendations(List<Recommendation> input) { recommendations = input; }
	
	public Search(){ }
	
	/**
	 * The query-kind flags default to false rather than null, unlike most other fields here.
	 */
	private Boolean questionQuery = false;
	private Boolean sentimentQuery = false;
	private Boolean commercialQuery = false;
	private Boolean directoryQuery = false;
	
	public Boolean getQuestionQuery() { return questionQuery; }
	public Boolean getSentimentQuery() { return sentimentQuery; }
	public Boolean getCommercialQuery() { return commercialQuery; }
	public Boolean getDirectoryQuery() { return directoryQuery; }
	
	public void setQuestionQuery(Boolean input) { questionQuery = input; }
	public void setSentimentQuery(Boolean input) { sentimentQuery = input; }
	public void setCommercialQuery(Boolean input) { commercialQuery = input; }
	public void setDirectoryQuery(Boolean input) { directoryQuery = input; }
	
}
// end of class
