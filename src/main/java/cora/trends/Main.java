/*
 * Starts the JavaFX app: it loads coratrends.fxml, whose controller fills GlobalContext, sets the
 * versioned title and a 1400 by 650 scene, shows the stage, then initialises logging.
 */
package cora.trends;

import cora.util.LogUtil;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {
    @Override
    public void start(Stage primaryStage) throws Exception{
        Parent root = FXMLLoader.load(getClass().getResource("coratrends.fxml"));
        primaryStage.setTitle("Cora Trends " + GlobalContext.VERSION);
        primaryStage.setScene(new Scene(root, 1400, 650));
        GlobalContext.mainWindow = primaryStage;
        primaryStage.show();
        LogUtil.initLog();
    }
    public static void main(String[] args) {
        launch(args);
    }
}
