/*
 * Holds the application's shared state as static fields: references to JavaFX controls that stay
 * null until something assigns them, run flags such as aborted and running, copy-on-write lists
 * that worker tasks fill, number and date formats, and a fixed pool of eight daemon threads.
 * Worker tasks read settings and write results here, while the controls belong to the UI thread.
 * The four LED methods bridge the two by posting the logo image change to the JavaFX thread.
 */
package cora.seovolatility;

import cora.CoraContext;
import cora.model.WindowDim;
import cora.seovolatility.model.GoogleSERP;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class GlobalContext {

	/**
	 * Worker tasks check this between steps, and once it is true they log and return early.
	 */
	public static Boolean aborted = false;
	public static ChoiceBox proxyCountry = null;
	public static Integer redirectCount = 0;
	public static Boolean showPasswords = false;
	/**
	 * Copy-on-write lists let worker threads add entries while other threads iterate over a
	 * snapshot without locking.
	 */
	public static List<String> sslStates = new CopyOnWriteArrayList<String>();
	public static List<String> redirectChain = new CopyOnWriteArrayList<String>();
	public static String fileSystemPathSeparator = "/";

	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat logsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a zzzz");

	public static String appName = "SEO Volatility";
	public static Integer majorVersion = 1;
	public static Integer minorVersion = 5;
	public static String release = "";
	public static String build = CoraContext.build;
	public static String checkinStatus = "Unchecked";
	public static String VERSION;

	static {
		// This runs after appName, majorVersion, minorVersion and release are set, because static
		// initializers follow text order; with an empty release it gives "SEO Volatility 1.5".
		VERSION = appName + " " + majorVersion + "." + minorVersion + release;
	}

	public static Stage primaryStage = null;
	public static WindowDim mainWindowDim = null;
	public static List<String> myProxies = new CopyOnWriteArrayList<String>();
	public static PasswordField serialPassword = null;
	public static Button help = null;
	public static Button support = null;

	public static TextArea domains = null;
	public static boolean running = false;
	public static final int MAX_THREADS = 8;
	public static long sleepSecs = 2000;
	public static long sleepSpawn = 1000;

	/**
	 * At most MAX_THREADS tasks run at once and any extra ones queue; daemon threads do not keep
	 * the JVM alive on their own.
	 */
	public static final Executor exec = Executors.newFixedThreadPool(MAX_THREADS, r -> {
		Thread t = new Thread(r, appName);
		t.setDaemon(true);
		return t;
	});

	public static CheckBox showRankingProbabilities = null;
	public static CheckBox showHowToRead = null;
	public static CheckBox showCannibalization = null;
	public static CheckBox showTitleVariance = null;
	public static CheckBox showDescriptionVariance = null;
	public static CheckBox showVariantKeywordVolatility = null;
	public static CheckBox showSearchResultSnapshot = null;

	public static ChoiceBox startAt = null;
	public static String fsURL = "";
	public static String fsTITLE = "";
	public static String fsDESCRIPTION = "";

	public static Integer flags = 298;

	/**
	 * Formats with exactly one decimal, no grouping and at least one integer digit, so 12345.67
	 * gives "12345.7" and 0.25 gives "0.2" under the default half-even rounding.
	 */
	public static final DecimalFormat df = new DecimalFormat();
	static {
		df.setGroupingUsed(false);
		df.setMaximumFractionDigits(1);
		df.setMinimumFractionDigits(1);
		df.setMinimumIntegerDigits(1);
	}
	/**
	 * Formats whole numbers with no grouping, so 1234.6 gives "1235" and 0.4 gives "0".
	 */
	public static final DecimalFormat intf = new DecimalFormat();
	static {
		intf.setGroupingUsed(false);
		intf.setMaximumFractionDigits(0);
		intf.setMinimumFractionDigits(0);
		intf.setMinimumIntegerDigits(1);
	}

	/**
	 * GoogleStatsTask clears this at the start of each run and then adds one SERP per sample.
	 */
	public static List<GoogleSERP> desktopSamples = new CopyOnWriteArrayList<GoogleSERP>();

	public static ChoiceBox mode = null;
	public static CheckBox xNotation = null;
	public static Button animate = null;
	public static Button stop = null;
	public static CheckBox outputCSV = null;
	public static CheckBox mrvGroupings = null;
	public static CheckBox leftJustify = null;
	public static CheckBox cleanCharacters = null;
	public static CheckBox disableHyperlinks = null;
	public static Button runButton = null;

	public static WebView logWebView = null;
	public static Tab inputTab = null;
	public static TextField keywordsTextField = null;
	public static TextField nearTextField = null;
	public static ChoiceBox countryChoiceBox = null;
	public static ChoiceBox samples = null;
	public static ChoiceBox scaling = null;
	public static ChoiceBox languageChoiceBox = null;
	public static TextField serialKey = null;
	public static TextField outputFolder = null;
	public static Button choose = null;
	public static Tab settingsTab = null;
	public static Button show = null;
	public static ImageView logo = null;

	/**
	 * These are loaded once when the class initializes, and the LED methods switch the logo view
	 * between them.
	 */
	public static final Image offImage = new Image("https://assets.example/volatility-150-gray.png");
	public static final Image redImage = new Image("https://assets.example/volatility-150-red.png");
	public static final Image greenImage = new Image("https://assets.example/volatility-150-green.png");
	public static final Image yellowImage = new Image("https://assets.example/volatility-150-yellow.png");

	/**
	 * Platform.runLater queues the change on the JavaFX application thread, so worker threads can
	 * call this; the null check covers calls made before logo is assigned. The other three LED
	 * methods work the same way.
	 */
	public static void setLEDRed() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				if (logo != null) {
					logo.setImage(redImage);
				}
			}
		});
	}

	public static void setLEDGreen() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				if (logo != null) {
					logo.setImage(greenImage);
				}
			}
		});
	}

	public static void setLEDYellow() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				if (logo != null) {
					logo.setImage(yellowImage);
				}
			}
		});
	}

	public static void setLEDOff() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				if (logo != null) {
					logo.setImage(offImage);
				}
			}
		});
	}

}
