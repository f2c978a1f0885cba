/*
 * Wraps a CoraBot fetch in a JavaFX Task so it runs off the FX thread; each call() makes a new
 * bot, which registers itself.
 */
package cora.bots;

import cora.model.SearchResult;
import cora.model.WebPage;

import javafx.concurrent.Task;

/**
 * Runs one CoraBot request for a search result on its own thread; the page is the task's value.
 */
public class CoraBotTask extends Task<WebPage> {

	private final SearchResult searchResult;
	private final String url;

	public CoraBotTask(SearchResult sr, String url) {
		this.searchResult = sr;
		this.url = url;
	}

	@Override
	protected WebPage call() throws Exception {
		return new CoraBot(searchResult).get(url);
	}
}
