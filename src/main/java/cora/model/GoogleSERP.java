/*
 * Carries the state of one result page between the steps that fill it and the steps that read it.
 * The getters return the live lists rather than copies, so callers add to them in place and every
 * holder of the page sees the change.
 */
package cora.model;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One search engine result page: the search that asked for it, the results as listed, the
 * fetched SearchResults and the keyword variants the engine showed. The search and the lists
 * exist from construction, so a fresh page can be filled without null checks. The lists are
 * copy-on-write because factor threads read them while others add.
 */
public class GoogleSERP implements Serializable {

	private Search search = new Search();
	private List<GoogleResult> results = new CopyOnWriteArrayList<GoogleResult>();
	private List<SearchResult> searchResults = new CopyOnWriteArrayList<SearchResult>();
	private List<String> variants = new CopyOnWriteArrayList<String>();
	/**
	 * benchmark and error start null, and here they are only stored and returned.
	 */
	private String benchmark = null;
	private String error = null;

	public Search getSearch() {
		return search;
	}

	public void setSearch(Search input) {
		search = input;
	}

	public List<GoogleResult> getResults() {
		return results;
	}

	/**
	 * A setter replaces the list wholesale, so a list passed in keeps the thread-safety of its own
	 * type instead of the copy-on-write default.
	 */
	public void setResults(List<GoogleResult> input) {
		results = input;
	}

	public List<SearchResult> getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(List<SearchResult> input) {
		searchResults = input;
	}

	public List<String> getVariants() {
		return variants;
	}

	public void setVariants(List<String> input) {
		variants = input;
	}

	public String getBenchmark() {
		return benchmark;
	}

	public void setBenchmark(String input) {
		benchmark = input;
	}

	public String getError() {
		return error;
	}

	public void setError(String input) {
		error = input;
	}
}
