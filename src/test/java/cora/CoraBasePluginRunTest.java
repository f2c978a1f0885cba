/*
 * Checks that a plugin run through PluginTask on the ExecUtil pool writes its result into the
 * SearchResult it finds in CoraData.serp. It also checks that plugins sharing a code still get
 * separate data keys. The run test sets one page's HTML as its raw, rendered and script-free body,
 * attaches a Search and a cache, submits the task and polls its status until DONE.
 */
package cora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import cora.bots.PluginTask;
import cora.model.GoogleSERP;
import cora.model.Search;
import cora.model.SearchResult;
import cora.plugins.OnPageNumberOfGoogleAds;
import cora.plugins.OnPageNumberOfLinks;
import cora.plugins.SearchResultHasDomainInLinkText;
import cora.util.ExecUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Runs a listed plugin the way the completion tasks do: setSearch/setCache, PluginTask on the
 * ExecUtil pool, wait for DONE, then read the value stored under its key.
 */
public class CoraBasePluginRunTest {

	@AfterEach
	void clear() {
		CoraData.serp = null;
	}

	@Test
	void pluginTaskRunsPluginOnPage() throws Exception {
		String html = "<html><head><title>t</title></head><body><a href=\"/a\">a</a> <p>x</p>"
				+ "<a href=\"https://b.example/\">b</a><a href=\"#c\">c</a></body></html>";
		SearchResult sr = new SearchResult();
		sr.setUrl("https://a.example/");
		sr.getWebPage().setHtml(html);
		sr.getWebPage().setRenderedHtml(html);
		sr.getWebPage().setBodyNoScripts(html);
		CoraData.serp = new GoogleSERP();
		CoraData.serp.getSearchResults().add(sr);

		OnPageNumberOfLinks plugin = new OnPageNumberOfLinks();
		// A fresh plugin reports DONE, but building the PluginTask moves it off DONE, so the later
		// poll cannot pass before the task has run.
		assertEquals("DONE", plugin.getStatus());
		plugin.setSearch(new Search());
		plugin.setCache(new CoraPluginCache());
		PluginTask task = new PluginTask(plugin);
		assertNotEquals("DONE", plugin.getStatus());
		ExecUtil.execute(task, "test-factor");
		// Polls up to 100 times at 50 ms, about five seconds, then asserts DONE so that a hung
		// task fails the test.
		for (int i = 0; i < 100 && !"DONE".equalsIgnoreCase(plugin.getStatus()); i++) {
			Thread.sleep(50);
		}
		assertEquals("DONE", plugin.getStatus());
		// The page has three anchors (relative, absolute and fragment), and all three are counted.
		assertEquals(3, sr.getData().get(plugin.getKey()));
	}

	@Test
	void pluginsSharingACodeKeepDistinctKeys() {
		// Both use code CP419; their values must not overwrite each other in a result's data.
		String a = new OnPageNumberOfGoogleAds().getKey();
		String b = new SearchResultHasDomainInLinkText().getKey();
		// The first six characters, the shared code prefix, are equal while the full keys differ.
		assertEquals(a.substring(0, 6), b.substring(0, 6));
		assertNotEquals(a, b);
	}
}
