/*
 * Sets up and drives the Cora pipeline for tests. start must run first: it brings up JavaFX and
 * serves numbered pages from a loopback HttpServer on a free port. It also swaps PrefsUtil.prefs
 * for a cleared test node and fills every null public static control on CoraContext; stop undoes
 * these and deletes the temp directories. search, mark and getData then follow the user's order: a
 * Custom search fills the result table, mark flags tracked and competitor rows, and getData starts
 * Fetching2Task on its own thread and waits for the workbook. UI work goes through onFx, and long
 * tasks are awaited by polling with waitFor.
 */
package cora.tasks;

import cora.CoraContext;
import cora.CoraData;
import cora.handlers.CorrelateFactorsButtonEventHandler;
import cora.handlers.ForceButtonHandler;
import cora.handlers.SearchButtonEventHandler;
import cora.model.SerpCell;
import cora.model.content.ContentReport;
import cora.util.ButtonUtil;
import cora.util.EncodingUtil;
import cora.util.PhaseUtil;
import cora.util.PrefsUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Control;
import javafx.scene.image.ImageView;

/**
 * Shared set-up of the pipeline tests: JavaFX, a local server with PAGES small pages (page n holds
 * the phrase "blue widget" 13 - n times, so counts fall with rank), settings in a private
 * preferences node, the main window's controls, a Custom search, and Get Data started at
 * Fetching2Task the way CorrelateFactorsButtonEventHandler starts it after its licence check.
 */
public class Fetching2TaskFixture {

	public static final int PAGES = 12;
	public static HttpServer server;
	/** Requests served, by path. */
	public static final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
	public static File out;
	public static File home;
	private static Preferences savedPrefs;
	private static String savedDocsDir;

	public static void start() throws Exception {
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException e) {
		}
		// Keeps the FX runtime alive when no window is open, so later tests can still post work to
		// it.
		Platform.setImplicitExit(false);
		String template;
		try (InputStream in = Fetching2TaskFixture.class.getResourceAsStream("/pipeline/page.html")) {
			template = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Port 0 lets the system choose a free port, which customLines and the tests read back
		// from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The hit is counted before any response, so redirect requests are counted too.
			hits.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
			if (ex.getRequestURI().getPath().equals("/moved")) {
				ex.getResponseHeaders().set("Location", "a3");
				// The relative Location a3 resolves against /moved to /a3, which is served as page
				// 3. A length of -1 sends no body.
				ex.sendResponseHeaders(307, -1);
				ex.close();
				return;
			}
			// The page number is the path's digits, so /b3.html gives 3, and a path with no digits
			// serves page 1.
			String name = ex.getRequestURI().getPath().replaceAll("\\D", "");
			int n = name.isEmpty() ? 1 : Integer.parseInt(name);
			// The template takes the number and then the body. Page n repeats the sentence 13 - n
			// times: 12 times for page 1, once for page 12, and still once for page 13 and beyond
			// because of the max.
			byte[] body = String.format(template, n, "The blue widget is a small tool. ".repeat(Math.max(1, 13 - n))).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();

		out = Files.createTempDirectory("cora-out").toFile();
		home = Files.createTempDirectory("cora-home").toFile();
		savedPrefs = PrefsUtil.prefs;
		// A separate node keeps test settings out of the program's own, and clearing it drops
		// anything left from an earlier run.
		PrefsUtil.prefs = Preferences.userRoot().node("cora-pipeline-test");
		PrefsUtil.prefs.clear();
		PrefsUtil.prefs.put("outputDirectory", out.getAbsolutePath());
		PrefsUtil.prefs.put("coraHome7", home.getAbsolutePath());
		PrefsUtil.prefs.put("pluginDocsOutputDirectory", out.getAbsolutePath());
		PrefsUtil.prefs.putInt("getNoSlowRendersAfter", 0);
		PrefsUtil.prefs.putInt("chromeTimeout2", 8000);
		PrefsUtil.prefs.putBoolean("DocumentationReport", false);
		savedDocsDir = CoraContext.pluginDocsOutputDir;
		CoraContext.pluginDocsOutputDir = out.getAbsolutePath();

		onFx(() -> {
			// getFields lists only public fields. Of those, each static one that is null, has a
			// concrete type, and is a Control or ImageView gets a no-argument instance; fields
			// already set are kept.
			for (Field f : CoraContext.class.getFields()) {
				Class<?> t = f.getType();
				if (Modifier.isStatic(f.getModifiers()) && f.get(null) == null && !Modifier.isAbstract(t.getModifiers())
						&& (Control.class.isAssignableFrom(t) || t == ImageView.class)) {
					f.set(null, t.getDeclaredConstructor().newInstance());
				}
			}
			// The second argument is the value and the rest are the items; the search engine
			// starts on Custom.
			choose(CoraContext.searchEngine, "Custom", "Google", "Google Maps", "Bing", "Custom");
			choose(CoraContext.fetchMode, "HTTP Requests w/ Chrome Retries", "HTTP Requests w/ Chrome Retries");
			choose(CoraContext.lsiMode, "Competitors Only", "Competitors Only", "Top 10 Results");
			choose(CoraContext.platform, "Desktop", "Desktop", "Mobile");
			choose(CoraContext.variationType, "Normal Variations", "Normal Variations", "Broad Variations");
			choose(CoraContext.newDeficitStrategy, "Maximum", "Maximum", "Average");
			choose(CoraContext.countryChoiceBox, PrefsUtil.getDefaultCountry(), PrefsUtil.getDefaultCountry());
			choose(CoraContext.languageChoiceBox, PrefsUtil.getDefaultLanguage(), PrefsUtil.getDefaultLanguage());
			CoraContext.enableQuestionsReport.setSelected(true);
			CoraContext.enableSentencesReport.setSelected(true);
			// These handlers are wired so that firing searchButton, correlateFactorsButton or
			// forceButton runs them, as the Google test does with the Force button.
			CoraContext.searchButton.setOnAction(new SearchButtonEventHandler());
			CoraContext.correlateFactorsButton.setOnAction(new CorrelateFactorsButtonEventHandler());
			CoraContext.forceButton.setOnAction(new ForceButtonHandler());
			return null;
		});
	}

	public static void stop() throws Exception {
		server.stop(0);
		// The test node is deleted before the previous preferences object is put back.
		PrefsUtil.prefs.removeNode();
		PrefsUtil.prefs = savedPrefs;
		CoraContext.pluginDocsOutputDir = savedDocsDir;
		for (File dir : new File[] { out, home }) {
			try (Stream<Path> paths = Files.walk(dir.toPath())) {
				// Reverse order visits children before their directory, so each directory is empty
				// when its turn comes.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void choose(ChoiceBox box, String value, String... items) {
		box.setItems(FXCollections.observableArrayList(items));
		box.setValue(value);
	}

	/**
	 * Runs the callable on the FX thread and blocks the caller for its result. A throwable comes
	 * back wrapped in ExecutionException, and after 30 seconds get throws TimeoutException. Called
	 * from the FX thread it would wait on itself.
	 */
	public static <T> T onFx(Callable<T> c) throws Exception {
		CompletableFuture<T> f = new CompletableFuture<T>();
		Platform.runLater(() -> {
			try {
				f.complete(c.call());
			} catch (Throwable e) {
				f.completeExceptionally(e);
			}
		});
		return f.get(30, TimeUnit.SECONDS);
	}

	public static String customLines(String path) {
		StringBuilder sb = new StringBuilder();
		for (int n = 1; n <= PAGES; n++) {
			// Each line is tab separated: the loopback URL of page n under path, a title "Blue
			// widget n" and a description "Page n". For example, n = 3 with path /a gives
			// …/a3.html.
			sb.append("http://127.0.0.1:").append(server.getAddress().getPort()).append(path).append(n).append(".html\tBlue widget ").append(n).append("\tPage ").append(n).append('\n');
		}
		return sb.toString();
	}

	/** Runs the Custom search for the keyword through the search button's handler and waits for the table. */
	public static void search(String keyword, String path) throws Exception {
		onFx(() -> {
			CoraContext.searchEngine.setValue("Custom");
			CoraContext.searchInput.setText(keyword);
			CoraContext.matchWordTextArea.setText("");
			CoraContext.customSearchTextArea.setText(customLines(path));
			// The table is emptied first, so the wait below sees only this search's rows.
			CoraContext.searchResultTable.setItems(FXCollections.observableArrayList());
			SearchButtonEventHandler.startSearch();
			return null;
		});
		// ButtonUtil.setSerps enables Get Data at the end of the search
		waitFor(() -> CoraContext.searchResultTable.getItems().size() == PAGES && !CoraContext.correlateFactorsButton.isDisabled(), 60);
		Thread.sleep(2500);
	}

	/** Marks result rows: one tracked rank and competitor ranks. */
	public static void mark(int tracked, int... competitors) throws Exception {
		onFx(() -> {
			for (Object o : CoraContext.searchResultTable.getItems()) {
				SerpCell sc = (SerpCell) o;
				// The rank property holds a number, and intValue makes it comparable with the int
				// marks.
				int rank = sc.rankProperty().getValue().intValue();
				sc.trackProperty().setValue(rank == tracked);
				boolean comp = false;
				// A row is a competitor when its rank equals any listed rank; with no ranks given,
				// no row is.
				for (int c : competitors) comp |= rank == c;
				sc.competitorProperty().setValue(comp);
			}
			return null;
		});
	}

	/**
	 * The steps of CorrelateFactorsButtonEventHandler before and after its licence check, then
	 * Fetching2Task; returns when SaveTask has finished.
	 */
	public static void getData() throws Exception {
		// The count is taken before starting, so the wait recognises a new workbook even when
		// earlier tests left some in out.
		int before = files(".xlsx").length;
		onFx(() -> {
			CoraData.initEachRun();
			CoraContext.defaultForcedURL = null;
			CoraContext.isQueueBundle = Boolean.FALSE;
			PhaseUtil.initPhasesForGetData();
			EncodingUtil.initEncodings();
			CoraContext.contentReport = new ContentReport();
			CoraContext.clearMem();
			ButtonUtil.setRunning();
			CoraData.competitors.clear();
			for (Object o : CoraContext.searchResultTable.getItems()) {
				SerpCell sc = (SerpCell) o;
				// Competitor ranks are read back from the rows flagged by mark.
				if (sc.competitorProperty().getValue()) CoraData.competitors.add(sc.rankProperty().getValue());
			}
			Fetching2Task ft = new Fetching2Task();
			ft.setSearch(CoraData.serp.getSearch());
			Set<String> variants = new HashSet<String>();
			// Each line of the match word area is lower-cased and trimmed. An empty area splits
			// into one empty string, so the set then holds "".
			for (String w : CoraContext.matchWordTextArea.getText().trim().split("\n")) variants.add(w.toLowerCase().trim());
			ft.getSearch().setMatchWords(variants);
			// The worker runs on its own thread, so onFx returns at once and getData waits by
			// polling.
			new Thread(ft.createWorker(), "Fetching2Task").start();
			return null;
		});
		waitForWorkbook(before);
	}

	/** Waits until a workbook more than before is saved and SaveTask has cleared CoraContext.running. */
	public static void waitForWorkbook(int before) throws Exception {
		waitFor(() -> files(".xlsx").length > before && !CoraContext.running, 240);
	}

	public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		// seconds is widened to long before multiplying, so large timeouts cannot overflow int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		// The condition is checked at least once and then every 250 ms. Once the deadline passes
		// it throws AssertionError, and the condition reads FX state from the calling thread.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(250);
		}
	}

	public static File[] files(String suffix) {
		File[] files = out.listFiles((d, n) -> n.endsWith(suffix));
		// listFiles returns null when out cannot be listed, and an empty array keeps callers'
		// length checks working.
		return files == null ? new File[0] : files;
	}
}
