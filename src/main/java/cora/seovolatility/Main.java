/*
 * Starts the JavaFX application: it loads the RankStats.fxml layout, sizes the window from saved
 * preferences, shows it, stores the stage in GlobalContext and then watches its size and position.
 */
package cora.seovolatility;

import cora.seovolatility.util.LogUtil;
import cora.seovolatility.util.PositionUtil;
import cora.seovolatility.util.PrefsUtil;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {

	@Override
	public void stop() {
		LogUtil.info("CheckIndex Shutdown.");
		// System.exit ends the JVM right after the log line, along with any worker that is still
		// running.
		System.exit(0);
	}

	@Override
	public void start(Stage primaryStage) throws Exception {
		Parent root = FXMLLoader.load(getClass().getResource("RankStats.fxml"));
		primaryStage.setTitle(GlobalContext.VERSION);
		primaryStage.setScene(new Scene(root, PrefsUtil.getMainWindowW().doubleValue(),
				PrefsUtil.getMainWindowH().doubleValue()));
		try {
			primaryStage.show();
		} catch (Exception e) {
			// failures while showing the stage are ignored
		}
		GlobalContext.primaryStage = primaryStage;
		// Any change to width, height, x or y calls PositionUtil.getMainWindowDims, so dragging or
		// resizing the window fires it many times.
		GlobalContext.primaryStage.widthProperty().addListener((obs, oldVal, newVal) -> PositionUtil.getMainWindowDims());
		GlobalContext.primaryStage.heightProperty().addListener((obs, oldVal, newVal) -> PositionUtil.getMainWindowDims());
		GlobalContext.primaryStage.xProperty().addListener((obs, oldVal, newVal) -> PositionUtil.getMainWindowDims());
		GlobalContext.primaryStage.yProperty().addListener((obs, oldVal, newVal) -> PositionUtil.getMainWindowDims());
	}

	public static void main(String[] args) {
		launch(args);
	}
}
