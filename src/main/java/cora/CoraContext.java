/*
 * Holds the application's shared state as static fields: JavaFX control and dialog slots that
 * start null, per-run collections, number and date formats, task status codes and images, plus
 * helpers that act on them. Worker threads change the UI only through methods that queue work onto
 * the JavaFX application thread with Platform.runLater. Per-URL factor values go into the nested
 * map CoraData.urlFactorMap through addUrlFactor and come back through getUrlFactor, which yields
 * 0.0 for anything absent. clearMem empties per-run state, and reset calls it first and then also
 * clears the log buffer and cookies and calls the proxy and network helpers. Static blocks run in
 * text order on first use of the class: they load the images and the alert sound, configure the
 * formats, and install the default HTTPS socket factory and cookie handler.
 */
package cora;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import cora.bots.CoraBot;
import cora.bots.CoraBotTask;
import cora.econobot.ChromeRetry;
import cora.listeners.ChromeLoadListener;
import cora.listeners.WebPageLoadedListener;
import cora.model.CannedReport;
import cora.model.GoogleResult;
import cora.model.GoogleSERP;
import cora.model.QueueState;
import cora.model.SearchResult;
import cora.model.SerpCell;
import cora.model.WindowDim;
import cora.model.content.ContentReport;
import cora.util.LogUtil;
import cora.util.NetworkUtil;
import cora.util.PrefsUtil;
import cora.util.ProxyUtil;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.concurrent.Worker;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every member is static, so one copy exists per class loader and every thread sees the same
 * objects. The static blocks below run top to bottom in the order they appear, interleaved with
 * the field initializers around them.
 */
public class CoraContext {

	public static List<String> highUsageRate = new CopyOnWriteArrayList<String>();

	/**
	 * Passes the fixed name string to LogUtil.killThreads after logging an info line. Nothing in
	 * this class calls it, so a caller decides when lingering threads are ended.
	 */
	public static void killLingeringThreads(){
		LogUtil.discreetInfo("Killing lingering threads...");
		LogUtil.killThreads("FT-HTTP w CR");
	}
	
	/** The official parsed SERP. */
	public static GoogleSERP officialSerp = null;
	
	/** The tracked search result. */ 
	public static SearchResult trackedSearchResult = null;
	
	/** The tracked result from the official Google results. */ 
	public static GoogleResult trackedGoogleResult = null;
	
	/** Whether we are currently running an update run or not. */
	public static boolean isUpdateRun = false;

	public static Label resources = null;
	public static TextField latitude = null;
	public static TextField longitude = null;
	public static TextField noSlowRendersAfter = null;

	/** API Checkin-related fields. */
	public static String apiCheckinStatus = "";
	public static Integer apiUsed = 0;
	public static Integer apiQuota = 0;
	public static Button updateReportButton = null;
	public static Button updateReport = null;
	
	public static ChoiceBox recentRun = null;

	/** Version-related constants. */
	public static String build = "MAC";
	public static final Integer MAJOR_VERSION = 7;
	public static final Integer MINOR_VERSION = 2;
	public static final String RELEASE = "";
	/**
	 * Concatenation of the two integer constants gives "Cora 7.2". Neither RELEASE nor build is
	 * part of it, so changing those does not change this string.
	 */
	public static final String VERSION = "Cora " + MAJOR_VERSION + "." + MINOR_VERSION;

	/** JxBrowser related data structures. */
	public static List<ChromeLoadListener> chromeLoadListeners = new CopyOnWriteArrayList<ChromeLoadListener>();
	/**
	 * The copy-on-write lists let one thread iterate over a snapshot while another adds or
	 * removes. Iteration never throws ConcurrentModificationException, but each write copies the
	 * whole backing array.
	 */
	public static List<Browser> chromeBrowsers = new CopyOnWriteArrayList<Browser>();
	public static List<BrowserView> chromeBrowserViews = new CopyOnWriteArrayList<BrowserView>();

	/** Report codes active for the current run. */
	public static List<String> activeReportCodes = new CopyOnWriteArrayList<String>();
	
	/** The task processing queue. */
	public static List<QueueState> queue = new ArrayList<QueueState>();
	
	public static List<ChromeRetry> disposables = new CopyOnWriteArrayList<ChromeRetry>();
	
	public static List<TableRow> tableRows = new CopyOnWriteArrayList<TableRow>();
	public static List<BooleanProperty> trackBooleans = new ArrayList<BooleanProperty>();
	
	public static List<CoraBot> bots = new CopyOnWriteArrayList<CoraBot>();
	public static List<CoraBotTask> botTasks = new CopyOnWriteArrayList<CoraBotTask>();
	
	public static List<String> myStopWords = new CopyOnWriteArrayList<String>();
	public static List<String> myDomains = new CopyOnWriteArrayList<String>();
	public static List<String> myBannedDomains = new CopyOnWriteArrayList<String>();
	public static List<String> myProxies = new CopyOnWriteArrayList<String>();
	
	public static CopyOnWriteArrayList<IsolatedChrome> isolatedChromes = new CopyOnWriteArrayList<IsolatedChrome>();
	
	public static Button diff = null;
	public static Button trends = null;
	public static Button volatility = null;
	public static Button reportCodesSave = null;
	public static TextArea reportCodes = null;
	
	public static CheckBox enableThemesReport = null;
	
	public static TextField maxOutboundLinks = null;
	public static CheckBox enableWayBackMachineAPI = null;
	public static CheckBox wordpressThemeDetection = null;

	public static ColorPicker trackedColor = null;
	public static ColorPicker variantColor = null;
	public static ColorPicker competitorColor = null;
	public static ColorPicker notIncludedColor = null;
	public static Button saveColors = null;
	public static TextField htmlByteSizeLimit = null;
	
	/** The {@link cora.model.content.ContentReport} for the current run. */
	public static ContentReport contentReport = new ContentReport();

	public static Button encodingSave = null;
	public static TextArea encodingCorrections = null;

	/**
	 * clearMem sets this back to true, so each new run starts with UI updates switched on whatever
	 * the last run left behind.
	 */
	public static Boolean updateUI = true;
	public static TextField nonGoogleUserAgent = null;

	public static Button supportButton = null;

	public static Button saveSentimentWords = null;
	public static Button saveRecencyWords = null;
	public static Button saveQuestionWords = null;
	public static Button saveCommercialIntentWords = null;
	public static TextArea sentimentWordsTextArea = null;
	public static Button locationsSaveButton = null;
	public static TextArea locationsTextArea = null;
	public static ChoiceBox locationChoiceBox = null;

	public static TextArea recencyWordsTextArea = null;
	public static TextArea questionWordsTextArea = null;
	public static TextArea commercialIntentWordsTextArea = null;

	public static TextArea competitorsTextArea = null;
	public static Button saveCompetitors = null;

	public static boolean showPasswords = false;

	public static Button showSerialButton = null;
	public static PasswordField generalSerialPassword = null;
	
	public static Button showAhrefsToken = null;
	public static PasswordField ahrefsTokenPassword = null;
	public static Button showSemrushKey = null;
	public static PasswordField semrushApiPassword = null;
	public static Button showDomDetailerKey = null;
	public static PasswordField domDetailerPassword = null;

	public static Button forceButton = null;
	public static ChoiceBox newDeficitStrategy = null;
	public static ChoiceBox searchEngine = null;
	public static CheckBox weightTimesharing = null;
	public static CheckBox includePage1Average = null;
	public static CheckBox includeSharedAverage = null;
	public static TableColumn competitorColumn = null;
	public static CheckBox filter0 = null;
	
	/** Diagnostic mode. */
	public static Boolean isDiagnosticRun = false;
	public static TextField diagnosticSearchTerm = null;
	public static TextField diagnosticVariants = null;
	public static TextField diagnosticUrl = null;
	public static ChoiceBox diagnosticFactor = null;
	public static Button diagnosticEvaluate = null;
	public static TextField diagnosticResult = null;
	public static TextArea diagnosticDetails = null;
	public static Button diagnosticPopulate = null;
	public static boolean diagnosticState = false;
	public static Tab diagnosticsTab = null;

	public static Button saveForcedEntities = null;
	public static TextArea forcedEntities = null;
	
	public static CheckBox enableSpyFuApi = null;
	public static PasswordField spyFuApiKeyPF = null;
	public static TextField spyFuApiKey = null;
	
	public static CheckBox enableWappalyzer = null;
	public static PasswordField wappalyzerPassword = null;
	public static TextField wappalyzerApiKey = null;

	public static Button profilesImport = null;
	public static Button profilesExport = null;

	public static Stage newSettingsDialog = null;
	public static Stage BulkDialog = null;
	public static Stage forceHTMLDialog = null;
	public static Stage updateReportDialog = null;
	public static Stage diffDialog = null;
	public static Stage trendsDialog = null;
	public static Stage volatilityDialog = null;

	public static TextField generalOutputDirectory = null;
	public static Button generalChooseButton = null;
	public static TextField generalSerialKey = null;
	public static ChoiceBox generalNumberOfThreads = null;
	public static CheckBox generalCalibration = null;
	public static TextField generalChromeDelay = null;
	public static CheckBox generalHyperlinks = null;
	public static TextField generalRegexLimit = null;
	public static ChoiceBox generalDeficitStrategy = null;
	public static ChoiceBox generalMobileStrategy = null;
	public static ChoiceBox generalDesktopStrategy = null;
	public static ChoiceBox generalThreshold = null;
	public static Button generalSave = null;

	public static TextField profilesName = null;
	public static Button profilesSaveCurrent = null;
	public static ChoiceBox profilesAllChoiceBox = null;
	public static Button profilesDeleteSelected = null;
	public static Button profilesSave = null;

	public static CheckBox reportsLSI = null;
	public static TextField reportsNumberResults = null;
	public static TextField reportsNumberPages = null;
	public static CheckBox reportsTopWords = null;
	public static CheckBox reportsKeywordDensity = null;
	public static CheckBox reportsEntityDensity = null;
	public static CheckBox reportsEntities = null;
	public static CheckBox reportsSchema = null;
	public static CheckBox enableDetectedJsonLD = null;
	public static CheckBox enableDetectedRDFa = null;
	public static CheckBox enableDetectedMicrodata = null;
	public static CheckBox enableGenericSchema = null;
	public static CheckBox enableOutboundLinkDetection = null;
	public static CheckBox enableOutboundLinksReport = null;
	public static CheckBox reportsOffPageTunings = null;
	public static PasswordField dataForSEOPasswordPF = null;
	public static PasswordField dataForSEOLoginPF = null;
	public static PasswordField textRazorPassword = null;
	public static TextField dataForSEOsAPIPassword = null;
	public static TextField dataForSEOsAPILogin = null;
	public static Button saveDataForSEOs = null;
	public static CheckBox enableDataForSEOs = null;
	public static CheckBox reportsBasicTunings = null;
	public static CheckBox reportsIntermediateTunings = null;
	public static CheckBox reportsCharts = null;
	public static CheckBox reportsDebug = null;
	public static CheckBox enableTechReport = null;
	public static CheckBox enableDocumentationReport = null;
	public static CheckBox enableQuestionsReport = null;
	public static CheckBox enableSentencesReport = null;
	public static CheckBox reportsFactorDump = null;
	public static CheckBox reportsContentReport = null;
	public static Button reportsSave = null;
	public static TextArea trackedDomainsTextArea = null;
	public static Button trackedDomainsSave = null;
	public static TextArea bannedDomainsTextArea = null;
	public static Button bannedDomainsSave = null;

	public static Button ahrefsSave = null;
	public static Button ahrefsPermit = null;
	public static Button ahrefsRevoke = null;
	public static TextField ahrefsToken = null;
	public static CheckBox ahrefsExtendedMetrics = null;
	public static CheckBox ahrefsRank = null;
	public static CheckBox ahrefsPageInfo = null;
	public static CheckBox ahrefsDomainRating = null;
	public static CheckBox ahrefsEnable = null;

	public static Button semrushSave = null;
	public static Button forceHTMLButton = null;
	public static ChoiceBox forceHTMLChoiceBox = null;
	public static TextField semrushApiKey = null;
	public static TextField semrushDatabase = null;
	public static CheckBox semrushDomainRanks = null;
	public static CheckBox semrushBacklinksOverview = null;
	public static CheckBox semrushAdvertiserRank = null;
	public static CheckBox semrushPublisherRank = null;
	public static CheckBox semrushGeoBacklinks = null;
	public static CheckBox semrushEnable = null;

	public static Button domdetailerSave = null;
	public static CheckBox domdetailerEnable = null;
	public static TextField domdetailerApiKey = null;

	public static TextArea stopWordsTextArea = null;
	public static Button stopWordsSave = null;

	public static TextArea proxiesTextArea = null;
	public static Button proxiesSave = null;

	public static ListView factorsDisabled = null;
	public static Button factorsDisable = null;
	public static ChoiceBox factorsChoiceBox = null;
	public static Button factorsSave = null;

	public static Button sharingSave = null;
	public static CheckBox sharingKeywords = null;
	public static TextField chromeTimeout = null;
	public static CheckBox hideSharedData = null;
	public static CheckBox reportsSharedData = null;
	public static CheckBox sharingEnable = null;
	public static Button slowRenderSave = null;
	public static TextArea slowRenderTextArea = null;

	public static TextArea factorsFactorIds = null;
	public static Button factorsDisableFactors = null;
	public static Button factorsEnableFactor = null;
	public static Button factorsEnableAll = null;
	public static Button factorsDisableAll = null;

	public static CheckBox excludeTop10 = null;

	public static ChoiceBox googleParser = null;

	public static Tab automationTab = null;
	public static boolean allowKraken = false;
	public static Label krakenLabel = null;
	public static CheckBox enableKraken = null;

	public static ChoiceBox fetchMode = null;

	public static ChoiceBox profileChoiceBox = null;
	public static ChoiceBox lsiMode = null;

	public static TextField nearTextField = null;
	public static TextField forceUrlTextField = null;

	public static CheckBox enableTextRazorAPI = null;

	public static String zoneDetails = "";
	
	public static Button centerWindows = null;
	
	public static final int flags = 298;

	public static boolean running = false;
	public static boolean searchRunning = false;
	public static CannedReport cannedReport = null;
	public static CannedReport autoReport = null;
	public static boolean autoReportInitialized = false;
	public static long chromeSleepSecs = 4000l;

	public static Stage settingsDialog = null;
	public static Stage wizardDialog = null;
	public static Stage factorsDialog = null;
	public static Stage domainsDialog = null;
	public static Stage stopWordsDialog = null;
	public static Stage proxiesDialog = null;
	public static Stage bannedDialog = null;
	public static Stage replaceResultsDialog = null;
	public static Stage shareDialog = null;
	public static Stage slowRenderDialog = null;
	public static Button shareButton = null;
	public static Stage pageDialog = null;
	public static Stage nearDialog = null;

	public static Integer numberOfChromes = 1;

	public static Integer numberOfFactorThreads = 1;

	public static Button forceGooglebotSave = null;
	public static TextArea forceGooglebot = null;
	
	/**
	 * Read once from preferences when the class initializes. A later change to the stored
	 * preference is not seen here unless something assigns this field again.
	 */
	public static String pluginDocsOutputDir = PrefsUtil.getPluginDocsOutputDirectory();
	public static String fileSystemPathSeparator = "/";
	
	/**
	 * 24-hour pattern down to the minute. The instance is shared by every caller because it is
	 * static.
	 */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	// Task status codes.
	public static final int PENDING = 0;
	/**
	 * getState turns these codes into text labels. It compares against the same literal numbers,
	 * so renumbering a constant here also needs a matching change there.
	 */
	public static final int PAUSED = 1;
	public static final int RUNNING = 2;
	public static final int FINISHED = 3;
	public static final int ERROR = -1;

	/**
	 * Cleared to false by both clearMem and reset, so an abort from one run does not carry over
	 * into the next.
	 */
	public static Boolean aborted = false;

	// Set up RNG.
	public static SecureRandom sr = new SecureRandom();

	public static Integer successes = 0;

	public static Button helpButton = null;
	public static Button showReportCodes = null;
	public static TextArea forcedHTML = null;
	public static Button forceHTMLFinal = null;

	public static CheckBox enableLocalReport = null;
	public static CheckBox enableLandmarks = null;
	public static CheckBox enableAttractions = null;
	public static CheckBox enableServiceAreas = null;
	
	public static CheckBox enableSimpleResultHtml = null;
	
	public static Integer counter = 0;
	
	public static Boolean crawlMonitorHasSpawned = false;
	/**
	 * Both clearMem and reset set this to false, so it reflects only the run in progress.
	 */
	public static Boolean fetchingComplete = false;
	public static Boolean wizardHasErrors1 = false;
	public static Boolean wizardHasErrors2 = false;
	public static Boolean wizardHasErrors3 = false;

	public static CheckBox alertOnComplete = null;
	public static TextField textRazorAPIKey = null;
	public static Button textRazorSaveButton = null;

	/**
	 * Resolved as a class-path resource in the static block below. This initializer comes earlier
	 * in the text, so the name is already set when that block runs.
	 */
	public static String audibleAlertWavFile = "complete.wav";
	
	public static File audioFile = null;
	
	static{
		// Any failure is swallowed and leaves audioFile null. If the resource is missing,
		// getResource returns null and the following getFile call throws NullPointerException,
		// which the empty catch hides, so code using audioFile must cope with null.
		try{
			ClassLoader classLoader = CoraContext.class.getClassLoader();
			// URL.getFile returns only the path part of the resource URL. The File is a real file
			// on disk only when the resource is not packed inside an archive.
			audioFile = new File(classLoader.getResource(audibleAlertWavFile).getFile());
		} catch(Exception e) {
		}
	}
	
	public static ChoiceBox variationType = null;
	public static ChoiceBox numberOfSearches = null;

	public static Button disableAllButTop200Shared = null;
	public static Button disableAhrefsFactorsButton = null;
	public static Button disableDomDetailerFactorsButton = null;
	public static Button disableSEMRushFactorsButton = null;
	public static Button disableJSONLDFactorsButton = null;
	public static Button disableSchemaFactorsButton = null;
	public static Button disableAffiliateFactorsButton = null;
	public static TextField languageOverride = null;
	public static Button disableTechFactorsButton = null;
	public static CheckBox enableContentCategories = null;
	
	public static Image offImage = null;
	public static Image redImage = null;
	public static Image greenImage = null;
	public static Image yellowImage = null;

	public static Image centerImage = null;
	public static Image helpImage = null;
	public static Image updateImage = null;
	public static Image bannedImage = null;
	public static Image toolsImage = null;
	public static Image wizardImage = null;
	public static Image stopWordsImage = null;
	public static Image domainsImage = null;
	public static Image proxiesImage = null;
	public static Image nearImage = null;
	public static Image searchImage = null;
	public static Image stopImage = null;
	public static Image supportImage = null;
	public static Image googleImage = null;
	public static Image resetImage = null;
	public static Image backImage = null;
	public static Image getDataImage = null;
	public static Image pageImage = null;
	public static Image settingsImage = null;
	public static Image checkImage = null;
	public static Image chromeExample = null;

	// Load the status LED and button images.
	static{
		// All images load in one try. If one constructor throws, the stack trace is printed and
		// every image assigned after it in this block stays null, so a failure on the first line
		// leaves all of them unset.
		try{
			offImage = new Image("https://assets.example/cora-gray-62.png");
			redImage = new Image("https://assets.example/cora-red-62.png");
			greenImage = new Image("https://assets.example/cora-green-62.png");
			yellowImage = new Image("https://assets.example/cora-yellow-62.png");
			centerImage = new Image("https://assets.example/buttons/center.png");
			helpImage = new Image("https://assets.example/buttons/help.png");
			updateImage = new Image("https://assets.example/buttons/new.png");
			bannedImage = new Image("https://assets.example/buttons/banned.png");
			toolsImage = new Image("https://assets.example/buttons/tools.png");
			wizardImage = new Image("https://assets.example/buttons/wizard.png");
			stopWordsImage = new Image("https://assets.example/buttons/stopWords.png");
			domainsImage = new Image("https://assets.example/buttons/domains.png");
			proxiesImage = new Image("https://assets.example/buttons/proxies.png");
			nearImage = new Image("https://assets.example/buttons/geo.png");
			searchImage = new Image("https://assets.example/buttons/search.png");
			stopImage = new Image("https://assets.example/buttons/stop.png");
			supportImage = new Image("https://assets.example/buttons/support.png");
			googleImage = new Image("https://assets.example/buttons/google.png");
			resetImage = new Image("https://assets.example/buttons/reset.png");
			backImage = new Image("https://assets.example/buttons/back.png");
			getDataImage = new Image("https://assets.example/buttons/get_data.png");
			pageImage = new Image("https://assets.example/buttons/page.png");
			settingsImage = new Image("https://assets.example/buttons/settings.png");
			checkImage = new Image("https://assets.example/buttons/check.png");
			chromeExample = new Image("https://assets.example/buttons/chromeExample.png");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static WebPageLoadedListener<Worker.State> changeListener = null;

	public static String checkinStatus = "Unchecked";

	public static Button customSearchSaveButton = null;
	public static TextArea customSearchTextArea = null;

	public static Button updateButton = null;
	
	public static CheckBox logScrolling = null;
	
	public static String defaultForcedURL = null;
	
	/** Whether the current run is a queue bundle. */
	public static Boolean isQueueBundle = false;
	
	public static Button searchPhase = null;
	public static TextField slowRenderBytes = null;
	public static Button fetchPhase = null;
	public static Button preprocessPhase = null;
	public static Button measurementPhase = null;
	public static Button reportPhase = null;
	public static Button donePhase = null;
	
	public static final SimpleDateFormat logsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a zzzz");
	
	public static ChoiceBox proxyCountry = null;
	public static ChoiceBox platform = null;
	public static Button stopButton = null;
	
	public static AnchorPane logAnchorPane = null;
	public static AnchorPane webAnchorPane = null;
	
	public static WebView logWebView = null;
	
	public static ToolBar toolbar = null;
	
	public static Button updateProfileButton = null;
	
	public static CheckBox enableBannedDomains = null;
	
	public static Button replaceResultsButton = null;

	/**
	 * volatile makes a new table assigned by one thread visible to the others without locking.
	 * Changes inside the table object are not covered by this.
	 */
	public static volatile TableView<SerpCell> searchResultTable = null;
	
	public static TableColumn includeColumn = null;
	public static TableColumn trackColumn = null;
	public static TableColumn rankColumn = null;
	public static TableColumn urlColumn = null;
	
	public static TabPane searchTabPane = null;
	public static TextArea matchWordTextArea = null;
	
	public static AnchorPane chromePane1 = null;
	
	public static Button urlButton = null;
	public static Button searchButton = null;
	
	public static TextField searchInput = null;
	public static Button platformButton = null;
	public static Button correlateFactorsButton = null;
	
	public static ImageView networkConnection = null;
	
	public static ChoiceBox countryChoiceBox = null;
	public static ChoiceBox languageChoiceBox = null;
	
	public static WindowDim settingsDim = null;
	public static WindowDim mainWindowDim = null;
	
	public static Label actionLabel = null;
	public static ProgressBar progressBar = null;

	/**
	 * One decimal place, no grouping and at least one integer digit, with US symbols so the
	 * separator is a dot under any default locale. For example, 3 becomes "3.0", 0.25 becomes
	 * "0.2" under the default half-even rounding, and 1234.56 becomes "1234.6".
	 */
	public static final DecimalFormat rankf = new DecimalFormat();
	static{
		rankf.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
		rankf.setGroupingUsed(false);
		rankf.setMaximumFractionDigits(1);
		rankf.setMinimumFractionDigits(1);
		rankf.setMinimumIntegerDigits(1);
	}

	/**
	 * Always exactly two decimals: 0.5 becomes "0.50" rather than ".5" because of the minimum
	 * integer digit, and 1234.5 becomes "1234.50" with no thousands separator.
	 */
	public static final DecimalFormat df = new DecimalFormat();
	static{
		df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
		df.setGroupingUsed(false);
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		df.setMinimumIntegerDigits(1);
	}

	/**
	 * Five fixed decimals for finer values. For example, 0.1 becomes "0.10000" and 2.123456
	 * becomes "2.12346".
	 */
	public static final DecimalFormat regf = new DecimalFormat();
	static{
		regf.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
		regf.setGroupingUsed(false);
		regf.setMaximumFractionDigits(5);
		regf.setMinimumFractionDigits(5);
		regf.setMinimumIntegerDigits(1);
	}

	public static MainController mainController = null;

	public static final int applicationWidth = 1500;
	public static final int applicationHeight = 650;
	public static final int browserWidth = 900;
	public static final int browserHeight = 500;
	public static final String applicationName = "";

	/**
	 * The last static block installs this manager as the JVM-wide CookieHandler, and clearCookies
	 * empties its store. It must be initialized before that block, which its earlier position in
	 * the text ensures; if the block came first it would install null.
	 */
	public static CookieManager cookieManager = new CookieManager();

	public static Stage primaryStage = null;
	public static Parent root = null;

	/**
	 * Resets per-run state: the abort flag, bots and tasks, the canned report, the fetch flag, and
	 * the CoraData collections. It does not touch UI controls, contentReport, the queue, cookies
	 * or the log. Use reset when those must be cleared as well.
	 */
	public static void clearMem(){
		aborted = false;
		bots.clear();
		botTasks.clear();
		// Clear the URL Factor map.
		CoraData.urlFactorMap.clear();
		// Only the listed CoraData collections are cleared. A new per-run collection added to
		// CoraData has to be added here too, or it will keep data from the previous run.
		CoraData.factorDumpData.clear();
		cannedReport = null;
		fetchingComplete = false;
		CoraData.trackedData.clear();
		CoraData.trackedGoal.clear();
		CoraData.trackedDeficit.clear();
		CoraData.factorNames.clear();
		CoraData.zeroFactorIds.clear();
		CoraData.p1as.clear();
		CoraData.goals.clear();
		CoraData.usage.clear();
		updateUI = true;
	}
	
	/**
	 * Stores one factor value under a URL in a two-level map: URL to a map of factor name to
	 * value. Calling it again with the same URL and factor overwrites the earlier value. For
	 * example, putting ("u", "f", 2.0) and then ("u", "f", 3.0) leaves 3.0.
	 */
	public static void addUrlFactor(String url, String factor, Double value){
				
		// Sanity check.
		if(url == null || factor == null || value == null){
			// The early return also protects the inner ConcurrentHashMap, which throws
			// NullPointerException when given a null key or value.
			return;
		}

		Map<String, Double> map = null;

		// The inner map is created on the first factor stored for a URL. It is a
		// ConcurrentHashMap, so factor writes from several threads into the same URL's map are
		// each applied.
		if(CoraData.urlFactorMap.containsKey(url)){
			// Grab the existing map.
			map = CoraData.urlFactorMap.get(url);
		}else{
			// Create a new one and add it.
			map = new ConcurrentHashMap<String, Double>();
			CoraData.urlFactorMap.put(url,  map);
		}
		
		// Add the value to the map.
		map.put(factor, value);
		
	}
	
	/**
	 * Never returns null. A null argument, an unknown URL and an unknown factor all give 0.0, so a
	 * caller cannot tell a stored 0.0 apart from a missing value.
	 */
	public static Double getUrlFactor(String url, String factor){
		
		Double value = 0.0d;
		
		// Sanity check.
		if(url == null || factor == null){
			return value;
		}
		
		// Grab the map for the URL in question.
		Map<String,Double> map = CoraData.urlFactorMap.get(url);
		
		// If it doesn't exist give em a zero.
		if(map == null){
			return value;
		}
		
		// Grab the value from the map.
		value = map.get(factor);
		
		// And we didn't find it. Give em a zero.
		if(value == null){
			// Example: if URL "u" holds only factor "a", asking for "b" returns 0.0 from this
			// branch, while asking for an unknown URL already returned 0.0 above.
			value = 0.0d;
		}
		
		return value;
	}
	
	/**
	 * Writes every URL and each of its factor values to the debug log, one line per URL and one
	 * per factor. It reads the map without changing it.
	 */
	public static void checkUrlFactorMap(){
		
		// Iterate over URLs.
		for(String key:CoraData.urlFactorMap.keySet()){
			
			LogUtil.debug("Factors for " + key);
			
			// Get the map.
			Map<String,Double> map = CoraData.urlFactorMap.get(key);
			
			// Iterate over factors.
			for(String factor:map.keySet()){
				LogUtil.debug(factor + ": " + map.get(factor));
			}
		}
	}

	public static void setUrlButtonDisabled() {
	}

	/**
	 * The change is queued onto the JavaFX application thread, so background threads can call
	 * this. The button is enabled some time after the call returns, not immediately.
	 */
	public static void setUrlButtonEnabled() {
		Platform.runLater(new Runnable(){
			public void run(){
				urlButton.setDisable(false);
			}	
		});
	}
	
	public static void setSettingsButtonEnabled() {
		Platform.runLater(new Runnable(){
			public void run(){
				platformButton.setDisable(false);
			}	
		});
	}	

	public static void setGetDataButtonDisabled() {
	}

	public static void setGetDataButtonEnabled() {
		Platform.runLater(new Runnable(){
			public void run(){
				correlateFactorsButton.setDisable(false);
			}	
		});
	}

	public static void setFindTrendsButtonDisabled() {
	}

	public static void setFindTrendsButtonHidden() {
	}
	
	/**
	 * Safe to call from any thread: both updates run later on the JavaFX thread, and each is in
	 * its own try block, so a failure in the progress bar still lets the label update. The
	 * fraction is progress divided by max, for example 3 of 10 gives 0.3.
	 */
	public static void updateProgressAndMessage(final String message, final int progress, final int max){
		Platform.runLater(new Runnable(){
			public void run(){
				try{
					// Converting both values to double means a zero max does not throw
					// ArithmeticException. 0 of 0 gives NaN and a positive progress over 0 gives
					// Infinity, and both are passed on to the bar.
					progressBar.setProgress(progress * 1.0 / (max * 1.0));
				}catch(Exception e){
					// quiet death.
				}
				try{
					actionLabel.setText(message);
				}catch(Exception e){
					// quiet death.
				}
			}
		});
	}
	
	public static void setWebView1Enabled(){
	}

	/**
	 * Maps a task status code to its display text. For example, 2 gives "running", -1 gives
	 * "error", and any code outside -1 to 3, such as 7, gives "unknown".
	 */
	public static String getState(final int status){
		String result = "unknown";

		if(-1 == status){
			result = "error";
		}else if(0 == status){
			result = "pending";
		}else if(1 == status){
			result = "waiting";
		}else if(2 == status){
			result = "running";
		}else if(3 == status){
			result = "finished";
		}

		return result;
	}	

	/**
	 * This store backs the CookieHandler installed as the JVM default, so emptying it drops the
	 * cookies held for every connection that uses that handler.
	 */
	public static void clearCookies(){
		cookieManager.getCookieStore().removeAll();
	}
	
	/**
	 * A convenience for callers that do not want to handle checked exceptions. An interrupt ends
	 * the wait early and is swallowed, so the caller continues without knowing the full time did
	 * not pass.
	 */
	public static void sleep(long millis){
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
			// quiet death.
		}
	}		
	
	/**
	 * The four LED setters differ only in the image they use. The null check lets them run before
	 * the indicator view has been assigned, in which case they do nothing.
	 */
	public static void setLEDRed() {
		Platform.runLater(new Runnable(){
			public void run(){
				if(networkConnection != null){
					networkConnection.setImage(redImage);
				}
			}	
		});
	}

	public static void setLEDGreen() {
		Platform.runLater(new Runnable(){
			public void run(){
				if(networkConnection != null){
					networkConnection.setImage(greenImage);
				}
			}	
		});
	}
	
	public static void setLEDYellow() {
		Platform.runLater(new Runnable(){
			public void run(){
				if(networkConnection != null){
					networkConnection.setImage(yellowImage);
				}
			}	
		});
	}

	public static void setLEDOff() {
		Platform.runLater(new Runnable(){
			public void run(){
				if(networkConnection != null){
					networkConnection.setImage(offImage);
				}
			}	
		});
	}
	
	/**
	 * Runs the network check, queues the green LED, shows the fatal-error message with the bar at
	 * 0 of 10 (an empty bar), then logs an error. Because the LED and message are queued with
	 * Platform.runLater, they may appear on screen after the log line is written.
	 */
	public static void handleExceptionState(){
		NetworkUtil.doNetworkCheck();
		setLEDGreen();
		updateProgressAndMessage("A fatal exception occurred. Details can be found in cora.log.", 0, 10);
		LogUtil.error("Error: CoraContext.handleExceptionState() called.");
	}	
	
	public static void setStopButtonDisabled(){}

	public static void setStopButtonEnabled(){}
	
	/**
	 * clearMem runs first, so everything it resets is cleared before the location, the comp value,
	 * the log buffer and its row count are cleared. The proxy and network calls come before
	 * cookies are removed, and the abort flag and canned report are cleared again at the end.
	 */
	public static void reset() {
		clearMem();
		CoraData.near = "";
		CoraData.comp = null;
		fetchingComplete = false;
		// Deleting from 0 to the current length empties the shared log buffer in place rather than
		// replacing it, so anything holding a reference to LogUtil.log sees the empty buffer.
		LogUtil.log.delete(0, LogUtil.log.length());
		LogUtil.rows = 0;
		ProxyUtil.setRandomChromeProxy();
		NetworkUtil.doNetworkCheck();
		clearCookies();
		cannedReport = null;
		aborted = false;
		setWebView1Enabled();
	}

	/**
	 * Holds the platform default trust managers from
	 * defaultTrustManagers(). It is an empty array if that lookup failed. The SSL context built
	 * below does not read it.
	 */
	static final TrustManager[] platformTrustManagers = defaultTrustManagers();

	/**
	 * Builds the trust managers from the default trust-manager algorithm. Any exception is logged
	 * and turned into an empty array, so initializing the class never fails at this step.
	 */
	private static TrustManager[] defaultTrustManagers() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Passing a null KeyStore makes the factory use the JRE's default trust store instead
			// of a custom one.
			tmf.init((KeyStore) null);
			return tmf.getTrustManagers();
		} catch (Exception e) {
			// The exception is only logged. Because the method still returns a value, the static
			// field that calls it is initialized and class loading goes on.
			LogUtil.error("CoraContext", e);
			// An empty array, not null, so code indexing into platformTrustManagers fails on length rather
			// than on a null reference.
			return new TrustManager[0];
		}
	}

	static {
		try {
			// Asks for a TLSv1.2 context. If the JRE cannot provide one, the exception skips the
			// rest of the try, so the default socket factory stays unchanged.
			SSLContext sc = SSLContext.getInstance("TLSv1.2");
			// Use the platform's default trust managers.
			sc.init(null, null, new java.security.SecureRandom());
			
			// Every HttpsURLConnection created after this point uses the new factory unless it
			// sets its own, which affects HTTPS calls made anywhere in the JVM.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			// A TLS setup failure is only logged and does not stop the class from loading.
			LogUtil.error("CoraContext", e);
		}

		// This line is outside the try, so the cookie manager becomes the JVM-wide default even
		// when the TLS setup above fails.
		CookieHandler.setDefault(cookieManager);
	}
}
