/*
 * Runs on-page and search-result plugins directly over pages built in memory, with CoraData.serp
 * set to a GoogleSERP that holds those pages. Each plugin's process call stores a value under the
 * plugin's key in each result's data, and the tests compare these values with fixed numbers.
 */
package cora.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cora.CoraBasePlugin;
import cora.CoraData;
import cora.CoraPluginCache;
import cora.model.GoogleSERP;
import cora.model.Search;
import cora.model.SearchResult;
import cora.plugins3.OnPageIsInnerPage;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Runs real on-page plugins over page/sample.html. The first result's page is filled the way the
 * completion task fills it (every html field the same page); the second only has its html set, as
 * the diagnostic run leaves it, and must be measured the same way.
 */
public class WebPagePluginsTest {

	@AfterEach
	void clear() {
		// The serp is a static field, so each test's results are cleared before the next test
		// starts.
		CoraData.serp = null;
	}

	@Test
	void pluginsMeasureTheSamplePage() throws Exception {
		String html;
		try (InputStream in = getClass().getResourceAsStream("/page/sample.html")) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		SearchResult full = new SearchResult();
		full.setUrl("https://shop.example.com/red-shoes");
		full.getWebPage().setHtml(html);
		full.getWebPage().setRenderedHtml(html);
		full.getWebPage().setBodyNoScripts(html);
		full.getWebPage().setHeadNoScripts(html);
		SearchResult bare = new SearchResult();
		bare.setUrl("https://other.example.org/");
		// bare's html changes two name attributes to "x", so its viewport and keywords meta tags
		// no longer carry those names; it expects 0 for those two plugins where full expects 1 and
		// 3.
		bare.getWebPage().setHtml(html.replace("name=\"viewport\"", "name=\"x\"").replace("name=\"keywords\"", "name=\"x\""));
		CoraData.serp = new GoogleSERP();
		CoraData.serp.getSearchResults().add(full);
		CoraData.serp.getSearchResults().add(bare);

		// Each pair gives the expected value for full, then for bare, in the order of the plugins
		// array.
		int[][] expected = { { 6, 5 }, { 1, 1 }, { 1, 0 }, { 3, 0 }, { 1, 0 } };
		CoraBasePlugin[] plugins = { new OnPageNumberOfExternalLinks(), new OnPageNumberOfImagesWithAltText(), new OnPageHasMetaViewport(),
				new OnPageNumberOfMetaKeywords(), new OnPageIsInnerPage() };
		for (int i = 0; i < plugins.length; i++) {
			plugins[i].process(new Search(), new CoraPluginCache());
			assertEquals(expected[i][0], full.getData().get(plugins[i].getKey()), plugins[i].getKey());
			assertEquals(expected[i][1], bare.getData().get(plugins[i].getKey()), plugins[i].getKey());
		}
	}

	@Test
	void searchTermAndMatchWordsMatchLiterally() {
		SearchResult r = new SearchResult();
		r.getWebPage().setHtml("<html><body><h1>C++ Guide</h1><h1>c++</h1><h1>Guide</h1><h2>C++-guide</h2></body></html>");
		CoraData.serp = new GoogleSERP();
		CoraData.serp.getSearchResults().add(r);
		Search search = new Search();
		search.setSearch("c++ guide");
		// A TreeSet holds the match words in sorted order.
		search.setMatchWords(new TreeSet<>(Set.of("c++", "guide")));
		CoraBasePlugin phrase = new OnPageH1ToH6WholeExactMatches(), words = new OnPageH1WholeMatches();
		phrase.process(search, new CoraPluginCache());
		words.process(search, new CoraPluginCache());
		assertEquals(2, r.getData().get(phrase.getKey()));
		assertEquals(2, r.getData().get(words.getKey()));
	}

	@Test
	void exactMatchFindsMultiWordSearchInLinkTextAndSummary() {
		SearchResult r = new SearchResult();
		r.setLinkText("Best Pizza in Town");
		r.setSummary("The best pizza, baked daily.");
		CoraData.serp = new GoogleSERP();
		CoraData.serp.getSearchResults().add(r);
		Search search = new Search();
		search.setSearch("best pizza");
		for (CoraBasePlugin plugin : new CoraBasePlugin[] { new SearchResultLinkTextExactMatch(), new SearchResultSummaryExactMatch() }) {
			plugin.process(search, new CoraPluginCache());
			assertEquals(1, r.getData().get(plugin.getKey()), plugin.getKey());
		}
	}

	/** Sets a serp of one result per url/html pair, every html field the whole page. */
	private static SearchResult[] results(String... urlHtml) {
		CoraData.serp = new GoogleSERP();
		// Arguments come in url, html pairs; an odd last argument is dropped by the integer
		// division.
		SearchResult[] rs = new SearchResult[urlHtml.length / 2];
		for (int i = 0; i < rs.length; i++) {
			rs[i] = new SearchResult();
			rs[i].setUrl(urlHtml[2 * i]);
			rs[i].getWebPage().setHtml(urlHtml[2 * i + 1]);
			rs[i].getWebPage().setRenderedHtml(urlHtml[2 * i + 1]);
			CoraData.serp.getSearchResults().add(rs[i]);
		}
		return rs;
	}

	@Test
	void pagesWithoutHitsOrLinksStoreZero() {
		SearchResult[] rs = results("https://a.example.com/", "<p>nothing to see here</p>", "https://b.example.com/", "shoes\n<p>best of all</p>\nshoes");
		Search search = new Search();
		// rs[0] has no "shoes" and no links, so every plugin in the list must store 0.0 for it,
		// not leave the key out.
		search.getMatchWords().add("shoes");
		CoraBasePlugin[] plugins = { new OnPageTermFrequency(), new OnPageTFIDF(), new OnPageExactMatchTFIDF(), new OnPageExactMatchTermFrequency(),
				new OnPagePercentageOfDoFollowExternalLinks(), new OnPagePercentageOfDoFollowInternalLinks(), new OnPagePercentageOfDoFollowLinks() };
		for (CoraBasePlugin p : plugins) {
			p.process(search, new CoraPluginCache());
			assertEquals(0.0, rs[0].getData().get(p.getKey()), p.getKey());
		}
		// Both lines that are exactly a match word count.
		assertEquals(1 + Math.log(2), rs[1].getData().get(plugins[3].getKey()));
	}

	@Test
	void domainTitleAndFormFactorsScoreAPlainPage() {
		SearchResult r = results("https://redshoes.com/", "<html><head><title>RedShoes.com somehow cheap</title></head><body><form>\n<input name=q></form></body></html>")[0];
		r.getWebPage().setDomainName("redshoes.com");
		r.getWebPage().setHostName("redshoes.com");
		// The link text is set equal to the page's title, which gives the expected 1 for an
		// unmodified title and 0 for a rewritten one.
		r.setLinkText("RedShoes.com somehow cheap");
		Search search = new Search();
		search.getMatchWords().add("red");
		CoraBasePlugin[] plugins = { new SearchResultDomainLeadingMatches(), new SearchResultHostLeadingMatches(), new OnPageHasForm(),
				new OnPageTitleHasQuestionWords(), new SearchResultHasRewrittenPageTitle(), new SearchResultHasUnmodifiedPageTitle() };
		int[] expected = { 1, 1, 1, 0, 0, 1 };
		for (int i = 0; i < plugins.length; i++) {
			plugins[i].process(search, new CoraPluginCache());
			assertEquals(expected[i], r.getData().get(plugins[i].getKey()), plugins[i].getKey());
		}
	}
}
