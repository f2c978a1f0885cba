/*
 * Starts the JavaFX application by loading coradiff.fxml from this class's package, then shows it
 * in a 1400 by 650 window titled with GlobalContext.VERSION.
 */
package cora.diff;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {

	@Override
	public void start(Stage primaryStage) throws Exception{
		Parent root = FXMLLoader.load(getClass().getResource("coradiff.fxml"));
        primaryStage.setTitle("Cora Diff " + GlobalContext.VERSION);
		primaryStage.setScene(new Scene(root, 1400, 650));
		// Stored only after the FXML load, so later dialogs can use it as their owner.
		GlobalContext.mainWindow = primaryStage;
        primaryStage.show();
	}


	public static void main(String[] args) {
		launch(args);
	}
}
