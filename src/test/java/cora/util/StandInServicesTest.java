/*
 * Exercises the program's Google, Bing and Maps searches, off-page counts, SEMrush, SpyFu,
 * DomDetailer, Wappalyzer and TextRazor calls, image loading and licence check against local HTTP
 * and HTTPS servers that StandIn.start opens on ports 80 and 443. The start hook brings up the
 * JavaFX toolkit, records every public static control field of CoraContext, and puts fresh
 * controls in the fields the search code reads; stop restores those fields and the saved platform
 * preference. Several tests save the preference, CoraContext or CoraData value they change and put
 * it back or clear it in a finally block.
 */
package cora.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cora.CoraContext;
import cora.CoraData;
import cora.econobot.SEMRushGeoBacklinks;
import cora.model.Attraction;
import cora.model.GoogleResult;
import cora.model.GoogleSERP;
import cora.model.SearchResult;
import cora.tasks.SearchTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Control;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandIn;

/**
 * Search (Google desktop and mobile, Bing, Google Maps), the off-page counts, the Wappalyzer and
 * TextRazor lookups, the maker's placeholder images and the licence check,
 * through the program's own calls, against the stand-in servers started here on ports 80 and 443.
 * The JVM needs -Djdk.net.hosts.file=stubs/hosts and -Djavax.net.ssl.trustStore=stubs/truststore.jks.
 */
class StandInServicesTest {

	/**
	 * The field is static and mutable so the error test can stop the servers and store a new
	 * instance here, which stop then shuts down.
	 */
	static StandIn standIn;
	static String platform;
	/**
	 * Filled before any field is replaced; each key is a Field and each value is the control it
	 * held, which is null for a field never set.
	 */
	static Map<Field, Object> controls = new HashMap<>(); // the main window's controls, put back afterwards

	@BeforeAll
	static void start() throws Exception {
		try {
			// Platform.startup throws IllegalStateException when the toolkit is already running,
			// for example when another test class in the same JVM started it; that case is
			// ignored.
			Platform.startup(() -> {});
		} catch (IllegalStateException e) {
		}
		// getFields returns only public fields, and only static ones of a Control type are kept,
		// so fields the tests swap later, such as searchEngine and searchResultTable, are also
		// restored if their declared type is a Control.
		for (Field f : CoraContext.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) && Control.class.isAssignableFrom(f.getType())) controls.put(f, f.get(null));
		}
		standIn = StandIn.start(80, 443);
		// The platform preference is saved because tests switch it between Desktop and Mobile
		// without restoring it.
		platform = PrefsUtil.getPlatform();
		// Fresh controls replace the window's in the fields the search code reads; latitude and
		// longitude start with fixed text values.
		CoraContext.searchInput = new TextField();
		CoraContext.nearTextField = new TextField();
		CoraContext.variationType = new ChoiceBox<String>(FXCollections.observableArrayList("Variations", "Broad Variations"));
		CoraContext.variationType.getSelectionModel().select(0);
		CoraContext.latitude = new TextField("45.52");
		CoraContext.longitude = new TextField("-122.68");
	}

	@AfterAll
	static void stop() throws Exception {
		standIn.stop();
		PrefsUtil.setPlatform(platform);
		// Field.set with a null target writes a static field, so each recorded control goes back
		// into place.
		for (Map.Entry<Field, Object> c : controls.entrySet()) c.getKey().set(null, c.getValue());
	}

	/**
	 * Gives the result URLs in SERP order, used to compare rankings across platforms and against
	 * the table.
	 */
	static List<String> urls(GoogleSERP serp) {
		return serp.getResults().stream().map(GoogleResult::getUrl).collect(Collectors.toList());
	}

	/** Runs the Search button's task for Google with one search a run, and waits for the table. */
	static void search(String query) throws Exception {
		// Only the query and an empty match-word area are set here; the engine, platform and the
		// other controls come from the caller.
		CoraContext.searchInput.setText(query);
		CoraContext.matchWordTextArea.setText("");
		// The worker runs on the test thread, so the search has finished when run returns; get
		// then rethrows any failure wrapped in an ExecutionException.
		javafx.concurrent.Task<?> task = new SearchTask().createWorker();
		task.run();
		task.get(); // throws what the task threw
		// Platform.runLater runs its actions in order, so once this latch counts down, any updates
		// the task posted to the FX thread have been applied; the test fails if that takes more
		// than 10 seconds.
		CountDownLatch fx = new CountDownLatch(1);
		Platform.runLater(fx::countDown);
		assertTrue(fx.await(10, TimeUnit.SECONDS));
	}

	@Test
	void googleSearchFillsTheResultTableAndRetriesWhenTooFewResultsCome() throws Exception {
		Integer searches = PrefsUtil.getNumberOfSearches();
		try {
			// With one search a run, each call to the service counts as one attempt: 1 for coffee
			// beans and 4 for green tea.
			PrefsUtil.setNumberOfSearches(1);
			PrefsUtil.setPlatform("Desktop");
			// Index 0 selects Google from the listed engines.
			CoraContext.searchEngine = new ChoiceBox<String>(FXCollections.observableArrayList("Google", "Google Maps", "Bing", "Custom"));
			CoraContext.searchEngine.getSelectionModel().select(0);
			CoraContext.numberOfSearches = new ChoiceBox<String>(FXCollections.observableArrayList("1"));
			CoraContext.numberOfSearches.getSelectionModel().select(0);
			CoraContext.weightTimesharing = new CheckBox();
			CoraContext.searchResultTable = new TableView<>();
			CoraContext.matchWordTextArea = new TextArea();
			CoraContext.forceHTMLChoiceBox = new ChoiceBox<String>();
			CoraContext.searchPhase = new Button();
			CoraContext.fetchPhase = new Button();
			String service = "serp-services.example/services/serp-service.php";

			// served counts the requests made to one service path, and the count is compared
			// before and after each search.
			int before = standIn.served(service);
			search("coffee beans");
			assertEquals(before + 1, standIn.served(service));
			assertTrue(CoraData.serp.getResults().size() >= 10);
			// The table must list exactly the SERP's URLs, in the same order.
			assertEquals(urls(CoraData.serp),
					CoraContext.searchResultTable.getItems().stream().map(c -> c.urlProperty().getValue()).collect(Collectors.toList()));
			assertTrue(CoraContext.matchWordTextArea.getText().contains("coffee beans"));

			before = standIn.served(service);
			search("green tea"); // the sample web holds fewer than 10 pages for it: three retries
			assertEquals(before + 4, standIn.served(service));
			assertEquals("http://www.teahouse.example/green-tea/", CoraContext.searchResultTable.getItems().get(0).urlProperty().getValue());
		} finally {
			PrefsUtil.setNumberOfSearches(searches);
		}
	}

	@Test
	void mobileSearchRanksPagesWithoutAMobileViewportLower() {
		CoraContext.searchInput.setText("espresso");
		// The same query is sent under each platform setting, and the desktop SERP is the baseline
		// for the mobile ranking.
		PrefsUtil.setPlatform("Desktop");
		GoogleSERP desktop = RapidAPIUtil.getGoogleSERP();
		PrefsUtil.setPlatform("Mobile");
		GoogleSERP mobile = RapidAPIUtil.getGoogleSERP();
		assertNull(mobile.getError());
		String noViewport = "http://www.harborespresso.example/";
		// The page without a mobile viewport must have a larger index in the mobile results than
		// in the desktop ones.
		assertTrue(urls(mobile).indexOf(noViewport) > urls(desktop).indexOf(noViewport));
	}

	@Test
	void bingSearchRanksTheSamplePages() {
		CoraContext.searchInput.setText("green tea");
		GoogleSERP serp = RapidAPIUtil.getBingSERP();
		assertNull(serp.getError());
		assertEquals("http://www.teahouse.example/green-tea/", serp.getResults().get(0).getUrl());
	}

	@Test
	void anErrorReplyAndAnEmptyReplyBecomeTheSerpError() throws Exception {
		PrefsUtil.setPlatform("Desktop");
		// An empty query gets an error reply whose text is kept with an Error: prefix; with the
		// servers stopped, the missing reply gives the fixed empty-response message.
		CoraContext.searchInput.setText("");
		assertTrue(RapidAPIUtil.getGoogleSERP().getError().startsWith("Error:"));
		CoraContext.searchInput.setText("coffee");
		standIn.stop();
		try {
			assertEquals("Empty Response from Google API", RapidAPIUtil.getGoogleSERP().getError());
		} finally {
			// New servers are started in finally so the remaining tests and the stop hook have
			// them again.
			standIn = StandIn.start(80, 443);
		}
	}

	@Test
	void mapsSearchListsMatchingBusinessesNearestFirst() {
		CoraContext.searchInput.setText("coffee shop");
		GoogleSERP serp = GoogleMapsAPI.search();
		assertEquals("http://www.citycafe.example/", serp.getResults().get(0).getUrl());
		assertTrue(CoraData.mapsTokens.size() > serp.getResults().size()); // places without a website are no results
		// These three calls fill the landmark, attraction and service-area lists in CoraData that
		// are checked below.
		GoogleMapsAPI.getLandmarks();
		GoogleMapsAPI.getTouristAttractions();
		GoogleMapsAPI.getServiceAreas();
		for (List<Attraction> found : List.of(CoraData.mapsTokens, CoraData.historicLandmarks, CoraData.touristAttractions)) {
			assertTrue(found.size() > 1);
			// Each pair is checked from index 1: every distance must be no smaller than the one
			// before, so 0.4, 1.2, 1.2 passes and 1.2, 0.4 fails.
			for (int i = 1; i < found.size(); i++) {
				assertTrue(found.get(i - 1).getDistanceInKilometers() <= found.get(i).getDistanceInKilometers());
			}
		}
		assertEquals("Portland", CoraData.serviceAreas.get(0).getCity());
	}

	@Test
	void offPageCountsComeFromTheLinksBetweenSamplePages() {
		// CoraData.serp is replaced by a SERP of just these two results so getData looks up only
		// them; afterwards it is put back and offpageMap is emptied.
		GoogleSERP saved = CoraData.serp;
		try {
			CoraData.serp = new GoogleSERP();
			for (String url : List.of("http://www.beanroasters.example/", "http://www.espressoworks.example/machines/")) {
				GoogleResult gr = new GoogleResult();
				gr.setUrl(url);
				CoraData.serp.getResults().add(gr);
			}
			BacklinkUtil.getData();
			// Figures are kept per URL in offpageMap: 4 referring domains and 1 gov link for the
			// first page, and 1 nofollow link for the second.
			assertEquals(4, CoraData.offpageMap.get("http://www.beanroasters.example/").getRefdomains());
			assertEquals(1, CoraData.offpageMap.get("http://www.beanroasters.example/").getGov());
			assertEquals(1, CoraData.offpageMap.get("http://www.espressoworks.example/machines/").getNofollows());
		} finally {
			CoraData.serp = saved;
			CoraData.offpageMap.clear();
		}
	}

	@Test
	void semrushLookupsOfGetDataStoreFiguresOfTheSampleWeb() throws Exception {
		Preferences saved = PrefsUtil.prefs;
		try {
			// A separate user preferences node takes the API key and switches, so the user's own
			// settings are untouched; removeNode in finally deletes it.
			PrefsUtil.prefs = Preferences.userRoot().node("cora-semrush-test");
			PrefsUtil.setSEMRushAPIKey("k-1");
			PrefsUtil.setSEMRushDomainRanks(true);
			PrefsUtil.setSEMRushBacklinksOverview(true);
			PrefsUtil.setSEMRushAdvertiserRank(true);
			PrefsUtil.setSEMRushPublisherRank(true);
			PrefsUtil.setSEMRushGeoBacklinks(true);
			String[] urls = { "http://www.beanroasters.example/", "http://www.teahouse.example/", "http://www.espressoworks.example/" };
			for (String url : urls) {
				SearchResult sr = new SearchResult();
				sr.setUrl(url);
				// Each call stores figures in urlFactorMap under the URL, and the presence of
				// semr_rank shows the lookup ran.
				SEMRushUtil.processSearchResult(sr);
				assertTrue(CoraData.urlFactorMap.get(url).containsKey("semr_rank"), url);
			}
			// linked from other sample sites, from none, and advertised by a sponsored link
			assertTrue(CoraContext.getUrlFactor(urls[0], "semr_domains_num") > CoraContext.getUrlFactor(urls[1], "semr_domains_num"));
			assertTrue(CoraContext.getUrlFactor(urls[0], "semr_us_backlinks") > 0);
			assertEquals(1.0, CoraContext.getUrlFactor(urls[2], "semr_ads_overall"));
			// For a site with no sponsored link, the ads figure is absent rather than zero.
			assertNull(CoraData.urlFactorMap.get(urls[0]).get("semr_ads_overall"));
		} finally {
			PrefsUtil.prefs.removeNode();
			PrefsUtil.prefs = saved;
			CoraData.urlFactorMap.clear();
		}
	}

	@Test
	void semrushGeoRepliesAddUpEveryCountryRow() {
		// Worked example: the us row gives usDomains 12 and usBacklinks 340, and the other rows
		// add up to intlDomains 3 + 1 = 4 and intlBacklinks 10 + 2 = 12, so the us row is left out
		// of the international totals.
		String reply = "country;domains_num;backlinks_num\nde;3;10\nus;12;340\nfr;1;2";
		// The SEMRushUtil parser and the SEMRushGeoBacklinks parser must both give the same four
		// totals as Doubles.
		for (Map<String, Object> geo : List.of(SEMRushUtil.parseSpecialResults(reply), new SEMRushGeoBacklinks().parseSpecialResults(reply))) {
			assertEquals(12.0, geo.get("usDomains"));
			assertEquals(340.0, geo.get("usBacklinks"));
			assertEquals(4.0, geo.get("intlDomains"));
			assertEquals(12.0, geo.get("intlBacklinks"));
		}
	}

	@Test
	void wappalyzerNamesTheTechnologiesInASamplePagesHtml() {
		Boolean enabled = PrefsUtil.getEnableWappalyzer();
		String key = PrefsUtil.getWappalyzerAPIKey();
		try {
			PrefsUtil.setEnableWappalyzer(true);
			PrefsUtil.setWappalyzerAPIKey("test-key");
			// run is called directly, so both lookups finish on the test thread before the
			// asserts.
			new WappalyzerUtil("http://coffeeblog.example/").run();
			new WappalyzerUtil("http://www.beanroasters.example/").run();
			// Every technology name is followed by a comma and a space, the last one included.
			assertEquals("WordPress, jQuery, ", CoraData.tech.get("http://coffeeblog.example/"));
			assertEquals("Bootstrap, jQuery, ", CoraData.tech.get("http://www.beanroasters.example/"));
		} finally {
			PrefsUtil.setEnableWappalyzer(enabled);
			PrefsUtil.setWappalyzerAPIKey(key);
			CoraData.tech.clear();
			CoraData.wappalyzerData.clear();
		}
	}

	@Test
	void spyFuEstimatesComeFromWhatASamplePageRanksFor() {
		String key = PrefsUtil.getSpyFuAPIKey();
		String a = "http://www.beanroasters.example/", b = "http://www.teahouse.example/green-tea/";
		try {
			PrefsUtil.setSpyFuAPIKey("key");
			// serial looks up one URL at a time and stores the reply in spyFuAPIData under that
			// URL.
			SpyFuUtil.serial(a);
			SpyFuUtil.serial(b);
			assertTrue(CoraData.spyFuAPIData.get(a).getOrganicResults() > CoraData.spyFuAPIData.get(b).getOrganicResults());
			// Page a must have more organic results and a smaller domain ranking number than page
			// b.
			assertTrue(CoraData.spyFuAPIData.get(a).getOrganicDomainRanking() < CoraData.spyFuAPIData.get(b).getOrganicDomainRanking());
		} finally {
			PrefsUtil.setSpyFuAPIKey(key);
			CoraData.spyFuAPIData.clear();
		}
	}

	@Test
	void textRazorLinksTheEntitiesOfTheTextToTheSamplePagesThatNameThem() {
		String key = PrefsUtil.getTextRazorAPIKey();
		try {
			PrefsUtil.setTextRazorAPIKey("test-key");
			CoraContext.enableTextRazorAPI = new CheckBox();
			CoraContext.enableTextRazorAPI.setSelected(true);
			CoraContext.languageOverride = new TextField();
			CoraContext.forcedEntities = new TextArea();
			CoraContext.preprocessPhase = new Button();
			// The first phrase appears twice and the second once; the entities are keyed in lower
			// case and mapped to the pages that name them.
			CoraData.entityText = "Cold Brew Coffee Recipe Cold Brew Coffee Recipe Espresso at Home";
			TextRazorAPI.getEntities2();
			assertEquals("http://www.brewguide.example/cold-brew/", CoraData.wikilinks.get("cold brew coffee recipe"));
			assertEquals("http://www.brewguide.example/espresso/", CoraData.wikilinks.get("espresso at home"));
			// The entity written twice must get a higher relevance than the one written once.
			assertTrue(CoraData.relevances.get("cold brew coffee recipe") > CoraData.relevances.get("espresso at home"));
		} finally {
			PrefsUtil.setTextRazorAPIKey(key);
			CoraData.entityMatches.clear();
			// All six per-entity maps are cleared along with entityMatches, so no entity carries
			// over into other tests.
			for (Map<String, ?> m : List.of(CoraData.wikilinks, CoraData.relevances, CoraData.confidences, CoraData.types,
					CoraData.freebaseIds, CoraData.wikidataIds)) m.clear();
		}
	}

	@Test
	void domDetailerFiguresComeFromTheLinksBetweenSamplePages() {
		String key = PrefsUtil.getDomDetailerAPIKey();
		String a = "http://www.beanroasters.example/", b = "http://www.teahouse.example/green-tea/";
		try {
			PrefsUtil.setDomDetailerAPIKey("key");
			for (String url : List.of(a, b)) {
				SearchResult sr = new SearchResult();
				sr.setUrl(url);
				DomDetailerUtil.processSearchResult(sr);
			}
			// Factors are read as Doubles: 4.0 for the page other sample pages link to, and 0.0,
			// not absent, for the one they do not.
			assertEquals(4.0, CoraContext.getUrlFactor(a, "dd_majesticRefDomains"));
			assertEquals(0.0, CoraContext.getUrlFactor(b, "dd_majesticRefDomains"));
		} finally {
			PrefsUtil.setDomDetailerAPIKey(key);
			CoraData.urlFactorMap.clear();
		}
	}

	@Test
	void theMakersIconsLoadAsPlaceholderImages() {
		// The Image(String) constructor loads synchronously, so isError and getWidth already hold
		// their final values when read.
		Image icon = new Image("https://assets.example/buttons/search.png");
		assertFalse(icon.isError());
		assertTrue(icon.getWidth() > 0);
	}

	@Test
	void theLicenceCheckAnswersInvalid() {
		String saved = CoraContext.checkinStatus;
		try {
			// Starting from Unchecked shows that doCheckin itself wrote INVALID.
			CoraContext.checkinStatus = "Unchecked";
			CheckinUtil.doCheckin();
			assertEquals(CheckinUtil.INVALID, CoraContext.checkinStatus);
		} finally {
			CoraContext.checkinStatus = saved;
		}
	}
}
