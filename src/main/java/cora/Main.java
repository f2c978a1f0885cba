/*
 * Starts the main window: it sets the build flag, prepares the home folder and the log, loads the
 * plugins into CoraData, then loads main.fxml and sizes the stage from saved preferences before
 * showing it. Listeners on the stage's size and position call PositionUtil whenever the window is
 * moved or resized. Once the window is up, either the command-line script is parsed and its first
 * task queued on the FX thread, or the timeline for a legacy job file is started. stop() kills
 * embedded browsers and lingering threads, then exits the JVM.
 */
package cora;

import cora.tasks.LegacyAutoTask;
import cora.util.AutoLog;
import cora.util.AutoUtil;
import cora.util.InitUtil;
import cora.util.KillChromiumUtil;
import cora.util.LocationsUtil;
import cora.util.LogUtil;
import cora.util.PluginUtil;
import cora.util.PositionUtil;
import cora.util.PrefsUtil;
import cora.util.ReportCodeUtil;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * JavaFX entry point of the main Cora window. Arguments, when given, are a CoraScript that is run
 * once the window is up, e.g. "search \"pizza\"; waitForSearch; ...".
 */
public class Main extends Application {

	@Override
	public void start(Stage primaryStage) throws Exception {
		// CoraContext is first touched here, with the FX toolkit up: its static block loads images.
		if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
			// Any os.name starting with "windows", in any letter case, marks a PC build; other
			// systems keep the default.
			CoraContext.build = "PC";
		}
		InitUtil.setupCoraHome();
		LogUtil.initLog();

		// Parameters exist only when the application was started through launch().
		Parameters params = getParameters();
		// Raw arguments are joined with spaces, so a script that the shell split into words
		// becomes one line again.
		String workflow = params == null ? "" : String.join(" ", params.getRaw()).trim();
		// The automation log is opened only when a script is given.
		if (!workflow.isEmpty()) {
			AutoLog.initLog();
		}

		CoraData.plugins = PluginUtil.getPlugins();

		// initialize() defers work that reads the stage, so it must be set before start() returns.
		CoraContext.primaryStage = primaryStage;
		Parent root = FXMLLoader.load(getClass().getResource("/cora/main.fxml"));
		CoraContext.root = root;
		primaryStage.setTitle(CoraContext.VERSION);
		primaryStage.setScene(new Scene(root, PrefsUtil.getMainWindowW(), PrefsUtil.getMainWindowH()));
		primaryStage.setX(PrefsUtil.getMainWindowX());
		primaryStage.setY(PrefsUtil.getMainWindowY());
		LocationsUtil.loadLocationsMenu();
		ReportCodeUtil.initReportCodes();
		primaryStage.show();

		primaryStage.widthProperty().addListener((obs, oldVal, newVal) -> PositionUtil.getMainWindowDims());
		primaryStage.heightProperty().addListener((obs, oldVal, newVal) -> PositionUtil.getMainWindowDims());
		primaryStage.xProperty().addListener((obs, oldVal, newVal) -> PositionUtil.getMainWindowDims());
		primaryStage.yProperty().addListener((obs, oldVal, newVal) -> PositionUtil.getMainWindowDims());

		if (!workflow.isEmpty()) {
			AutoUtil.workflow = workflow;
			AutoUtil.parseCoraScript(workflow);
			// Queued after initialize()'s own deferred work, so the settings controls exist.
			Platform.runLater(AutoUtil::processNextTask);
		} else {
			// An auto.txt job in the output folder, if there is one (the timeline stops itself otherwise).
			LegacyAutoTask.startTimeline();
		}
	}

	@Override
	public void stop() {
		LogUtil.info("Cora Shutdown.");
		// Browsers and threads are cleaned up first, because System.exit below ends the JVM
		// without returning.
		KillChromiumUtil.killEmbeddedChromes();
		CoraContext.killLingeringThreads();
		// Worker threads are not daemons, so the JVM is ended here as the other Cora tools do.
		System.exit(0);
	}

	public static void main(String[] args) {
		launch(args);
	}
}
